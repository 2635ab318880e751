/*
 * Holds one performance entry: the LikeBean fields except isLikes, with identical names and types,
 * plus indieId, likesCount and a list of NearLikeListBean entries. All fields are private and
 * reached only through plain getters and setters with no validation. Every value, including a null
 * list, is stored as given.
 */
package com.daltavio.bean;

import com.daltavio.item.NearLikeListBean;

import java.util.List;

public class PerformListBean {

    /**
     * indieId is a separate int from performanceId; nothing here links the two.
     */
    private int indieId;

    /**
     * isCharge and isPlay are ints with no range check.
     */
    private int isCharge;
    private int isPlay;
    /**
     * likesCount is a stored number, not computed from the size of nearLikeList, so the two can
     * differ.
     */
    private int likesCount;
    private String liveId;
    private int performanceId;
    private int playStatus;
    private String playStatusText;
    private String shareLink;
    private String showPic;
    private String starName;
    /**
     * A long with no unit fixed here; defaults to 0.
     */
    private long startTime;
    private String subTitle;
    private String title;

    /**
     * Null until setNearLikeList is called, since no list is created here.
     */
    private List<NearLikeListBean> nearLikeList;

    public int getIndieId() {
        return indieId;
    }

    public void setIndieId(int indieId) {
        this.indieId = indieId;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<NearLikeListBean> getNearLikeList() {
        return nearLikeList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setNearLikeList(List<NearLikeListBean> nearLikeList) {
        this.nearLikeList = nearLikeList;
    }

    public int getPerformanceId() {
        return performanceId;
    }

    public void setPerformanceId(int performanceId) {
        this.performanceId = performanceId;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getPlayStatusText() {
        return playStatusText;
    }

    public void setPlayStatusText(String playStatusText) {
        this.playStatusText = playStatusText;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
