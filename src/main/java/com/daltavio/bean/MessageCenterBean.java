/*
 * Holds one message-centre notice as plain fields with getters and setters, so fastjson can fill
 * it from keys of the same names.
 */
package com.daltavio.bean;

/**
 * Notice row of the message centre, filled by fastjson. type selects what
 * businessId refers to; createTime is shown as sent.
 */
public class MessageCenterBean {
    /**
     * The only numeric field; the meaning of each value lives with the code that reads it.
     */
    private int type;
    private String nickName;
    private String iconUrl;
    private String content;
    /**
     * Stored as the received text; nothing here parses or formats it.
     */
    private String createTime;
    /**
     * Text whatever item type it names, so callers that need a number must parse it.
     */
    private String businessId;
    private String businessImg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessImg() {
        return businessImg;
    }

    public void setBusinessImg(String businessImg) {
        this.businessImg = businessImg;
    }
}
