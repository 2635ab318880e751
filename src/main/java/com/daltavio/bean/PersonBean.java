/*
 * Holds a user's new-message flag, image url and vPrice through plain accessors. It also holds two
 * lists, one of NearLikeListBean and one of ArtistBean.
 */
package com.daltavio.bean;

import com.daltavio.item.NearLikeListBean;

import java.util.List;

public class PersonBean {

    /**
     * The accessors are named isHasNewMsg and setHasNewMsg, so the setter drops the is prefix.
     */
    private boolean isHasNewMsg;
    private String userImg;

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    /**
     * A double here, while DataBean's vPrice is an int; copying an int value into it is exact.
     */
    private double vPrice;
    private List<NearLikeListBean> likeList;

    public boolean isHasNewMsg() {
        return isHasNewMsg;
    }

    public void setHasNewMsg(boolean isHasNewMsg) {
        this.isHasNewMsg = isHasNewMsg;
    }

    public double getvPrice() {
        return vPrice;
    }

    public void setvPrice(double vPrice) {
        this.vPrice = vPrice;
    }

    public List<NearLikeListBean> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<NearLikeListBean> likeList) {
        this.likeList = likeList;
    }

    private List<ArtistBean> artistList;

    public List<ArtistBean> getArtistList() {
        return artistList;
    }

    public void setArtistList(List<ArtistBean> artistList) {
        this.artistList = artistList;
    }


}
