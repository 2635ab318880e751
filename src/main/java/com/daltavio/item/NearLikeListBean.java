package com.daltavio.item;

/**
 * User who liked a performance (PerformListBean.nearLikeList), filled by fastjson;
 * the screens also add the current user after a like.
 */
public class NearLikeListBean {
    private int userId;
    private String avatar;
    private String nickName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
