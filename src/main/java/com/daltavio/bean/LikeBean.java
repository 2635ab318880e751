/*
 * Data holder for one entry in DataBean's likesList. It carries int flags, identifiers, a play
 * status and its text, a share link, a picture, starName, a start time and titles. These are
 * reached only through getters and setters.
 */
package com.daltavio.bean;

/**
 *   喜欢的形式
 */
public class LikeBean {
    /**
     * isLikes, isCharge and isPlay are ints, not booleans, and no range is checked, so any int
     * value is stored as given.
     */
    private int isLikes;
    private int isCharge;

    public int getIsLikes() {
        return isLikes;
    }

    public void setIsLikes(int isLikes) {
        this.isLikes = isLikes;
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

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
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

    /**
     * These fields are declared after the accessors; field order has no effect in Java, so they
     * behave like the two above.
     */
    private int isPlay;
    private String liveId;
    /**
     * performanceId is an int while liveId is a String; they are separate identifiers with no link
     * enforced here.
     */
    private int performanceId;
    private int playStatus;
    private String playStatusText;
    private String shareLink;
    private String showPic;
    private String starName;
    /**
     * A long with no unit fixed in this class.
     */
    private long startTime;
    private String subTitle;
    private String title;

}
