package com.daltavio.item;

/**
 * Carousel slide. SlideEngine sets the public fields; MainParseData fills it with fastjson
 * (keys url, imgUrl, liveId, type, performanceId, playStatus).
 */
public class SlideInfo {
    public String url;
    public String imgUrl;
    public String liveId;
    public int type;
    public int performanceId;
    private int playStatus;

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
