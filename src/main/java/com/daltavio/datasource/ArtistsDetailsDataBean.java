/*
 * Immutable holder filled once through its constructor with every reply field; the getters expose
 * the artist fields and isLike.
 */
package com.daltavio.datasource;

/**
 * Artist detail reply (ArtistsDetailsParseData). isLike: 0 followed, 1 not followed.
 */
public class ArtistsDetailsDataBean {
    private int code;
    private String msg;
    private boolean success;
    private String artistIcon;
    private String artistName;
    /**
     * Honour value kept as text.
     */
    private String hornor;
    private String desc;
    private int isLike;

    /**
     * Arguments map one for one onto the fields in this order; several neighbouring ones are
     * Strings, so a swap still compiles.
     */
    public ArtistsDetailsDataBean(int code, String msg, boolean success, String artistIcon, String artistName, String hornor, String desc, int isLike) {
        this.code = code;
        this.msg = msg;
        this.success = success;
        this.artistIcon = artistIcon;
        this.artistName = artistName;
        this.hornor = hornor;
        this.desc = desc;
        this.isLike = isLike;
    }

    public String getArtistIcon() {
        return artistIcon;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getHornor() {
        return hornor;
    }

    public String getDesc() {
        return desc;
    }

    public int getIsLike() {
        return isLike;
    }
}
