package com.daltavio.bean;

/**
 * Artist of a performance, filled by fastjson; ArtistBean's keys plus isLike
 * (0 followed, 1 not followed).
 */
public class ArtistInfo extends ArtistBean {
    private int isLike;

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
