/*
 * Wraps one image URL string behind a getter and setter.
 */
package com.daltavio.bean;

public class ImgUrlBean {
    String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
