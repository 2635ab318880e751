package com.daltavio.item;

/**
 * Performance row of MainActivity and MyActivity, filled field by field by
 * NewHostPerforListEngine, BuyEngine and CollectEngine. isLikes: 1 liked, 2 not liked.
 */
public class NewHostPerforListInfo {
    public int performanceId;
    public String title;
    public String subTitle;
    public String liveId;
    public String starName;
    public String showPic;
    public String shareLink;
    public String playStatusText;
    public String startTime;
    public int isLikes;
    public int playStatus;
    public int isPlay;
    public int isCharge;

    public int getPerformanceId() {
        return performanceId;
    }

    public int getIsLikes() {
        return isLikes;
    }

    public void setIsLikes(int isLikes) {
        this.isLikes = isLikes;
    }
}
