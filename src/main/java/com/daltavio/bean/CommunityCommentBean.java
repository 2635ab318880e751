package com.daltavio.bean;

/**
 * Comment of a post (CommunityBean.comment); also built locally after posting.
 * toUserId 0 and an empty toNickName mean a plain comment, not a reply.
 */
public class CommunityCommentBean {
    private int userId;
    private String nickName;
    private int toUserId;
    private String toNickName;
    private String content;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
