package com.daltavio.bean;

/**
 * Image of a post (CommunityBean.images): imgUrl is the full image, zoomImgUrl
 * the thumbnail of zoomWidth x zoomHeight.
 */
public class CommunityImageBean extends ImgUrlBean {
    private String zoomImgUrl;
    private int zoomWidth;
    private int zoomHeight;

    public String getZoomImgUrl() {
        return zoomImgUrl;
    }

    public void setZoomImgUrl(String zoomImgUrl) {
        this.zoomImgUrl = zoomImgUrl;
    }

    public int getZoomWidth() {
        return zoomWidth;
    }

    public void setZoomWidth(int zoomWidth) {
        this.zoomWidth = zoomWidth;
    }

    public int getZoomHeight() {
        return zoomHeight;
    }

    public void setZoomHeight(int zoomHeight) {
        this.zoomHeight = zoomHeight;
    }
}
