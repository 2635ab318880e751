/*
 * Getter and setter bean for one camera angle: a display name, an image URL, a live-stream id and
 * a pair of on-demand video ids. Each setter only replaces its own field, and fastjson matches
 * reply keys to these property names.
 */
package com.daltavio.item;

/**
 * Camera angle of a performance, filled by fastjson. activeId is the live stream,
 * demandUu/demandVu the on-demand video; "" when absent.
 */
public class CameraViewInfo {
    private String name;
    private String imgUrl;
    private String activeId;
    /**
     * demandUu and demandVu are read together for on-demand playback; setting one leaves the other
     * as it was.
     */
    private String demandUu;
    private String demandVu;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getDemandUu() {
        return demandUu;
    }

    public void setDemandUu(String demandUu) {
        this.demandUu = demandUu;
    }

    public String getDemandVu() {
        return demandVu;
    }

    public void setDemandVu(String demandVu) {
        this.demandVu = demandVu;
    }
}
