/*
 * Holds a status code, message and success flag alongside a new-message flag, a user image url,
 * vPrice, and lists of LikeBean and ArtistBean. It can be filled all at once through the
 * eight-argument constructor, or left empty and filled with setters.
 */
package com.daltavio.datasource;

import com.daltavio.bean.ArtistBean;
import com.daltavio.bean.LikeBean;

import java.util.List;

public class DataBean {
    private int code;
    private String msg;
    private boolean success;
    private boolean hasNewMsg;
    private String userImg;
    /**
     * An int, unlike PersonBean's double vPrice.
     */
    private int vPrice;
    /**
     * Typed as LikeBean, while PersonBean's likeList holds NearLikeListBean, so the lists cannot
     * be passed between them directly.
     */
    private List<LikeBean> likesList;
    private List<ArtistBean> artistList;


    /**
     * Arguments are assigned in declared order; both lists are stored by reference, not copied.
     */
    public DataBean(int code, String msg, boolean success, boolean hasNewMsg, String userImg, int vPrice, List<LikeBean> likesList, List<ArtistBean> artistList) {
        this.code = code;
        this.msg = msg;
        this.success = success;
        this.hasNewMsg = hasNewMsg;
        this.userImg = userImg;
        this.vPrice = vPrice;
        this.likesList = likesList;
        this.artistList = artistList;
    }

    /**
     * Leaves the defaults: 0 for code and vPrice, null for the strings and lists, and false for
     * both flags.
     */
    public DataBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getvPrice() {
        return vPrice;
    }

    public void setvPrice(int vPrice) {
        this.vPrice = vPrice;
    }

    public List<LikeBean> getLikesList() {
        return likesList;
    }

    public void setLikesList(List<LikeBean> likesList) {
        this.likesList = likesList;
    }

    public List<ArtistBean> getArtistList() {
        return artistList;
    }

    public void setArtistList(List<ArtistBean> artistList) {
        this.artistList = artistList;
    }
}
