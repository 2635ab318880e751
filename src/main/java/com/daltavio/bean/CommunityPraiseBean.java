/*
 * Three text fields with plain getters and setters; userId is text, matching CommunityBean's
 * userId.
 */
package com.daltavio.bean;

/**
 * Praise of a post (CommunityBean.praise); also built locally after praising.
 */
public class CommunityPraiseBean {
    private String userId;
    private String nickName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
