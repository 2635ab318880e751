/*
 * Holds the same field names and types as LikeBean, minus isLikes, isPlay, liveId and shareLink.
 * Nothing here converts between the two classes.
 */
package com.daltavio.bean;

public class MainSearchBean {
    /**
     * An int flag with no range check; callers give its values meaning.
     */
    private int isCharge;

    private int performanceId;
    /**
     * playStatus and playStatusText are set independently, so nothing keeps the text in step with
     * the number.
     */
    private int playStatus;
    private String playStatusText;
    private String showPic;
    private String starName;
    /**
     * startTime is a long whose unit is not fixed here; it defaults to 0 until set.
     */
    private long startTime;
    private String subTitle;
    private String title;

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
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
