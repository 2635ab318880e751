/*
 * Holds one artist's id, name, image and honour value as plain fields with getters and setters, so
 * fastjson can fill it and ArtistInfo can extend it.
 */
package com.daltavio.bean;

/**
 * Artist row, filled by fastjson (keys id, artistName, artistImg, honor).
 */
public class ArtistBean {
    private int id;
    private String artistName;
    private String artistImg;
    /**
     * The honour value is kept as text, not a number.
     */
    private String honor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistImg() {
        return artistImg;
    }

    public void setArtistImg(String artistImg) {
        this.artistImg = artistImg;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }
}
