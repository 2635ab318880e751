package com.daltavio.bean;

/**
 * Followed user or fan, filled by fastjson (keys userId, nickName, userIcon).
 * userId is text: it is passed on as the "followUserId" extra and read with getString.
 */
public class FollowerBean {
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
