/*
 * Carries one community post: author fields, topic text, publish date, the linked performance,
 * praise state, and nested lists of images, praises and comments. Every field is private with a
 * plain getter and setter. The getters return the stored lists themselves, so adding to
 * getPraise() or getComment() changes this post directly.
 */
package com.daltavio.bean;

import java.util.List;

/**
 * Community post, filled by fastjson. The praise and comment lists are changed in
 * place by the screens after praising or commenting.
 */
public class CommunityBean {
    private int id;
    /**
     * userId is text here while CommunityCommentBean keeps it as an int, so comparing the two
     * needs a conversion.
     */
    private String userId;
    private String nickName;
    private String userIcon;
    private String topic;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String publishDate;
    private String performanceId;
    private String performanceName;
    /**
     * praiseCount is a separate number from the praise list's size; updating one does not update
     * the other.
     */
    private int praiseCount;
    private int isPraise;
    /**
     * None of the three lists is initialised here, so each stays null unless set.
     */
    private List<CommunityImageBean> images;
    private List<CommunityPraiseBean> praise;
    private List<CommunityCommentBean> comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPerformanceId() {
        return performanceId;
    }

    public void setPerformanceId(String performanceId) {
        this.performanceId = performanceId;
    }

    public String getPerformanceName() {
        return performanceName;
    }

    public void setPerformanceName(String performanceName) {
        this.performanceName = performanceName;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public List<CommunityImageBean> getImages() {
        return images;
    }

    public void setImages(List<CommunityImageBean> images) {
        this.images = images;
    }

    public List<CommunityPraiseBean> getPraise() {
        return praise;
    }

    public void setPraise(List<CommunityPraiseBean> praise) {
        this.praise = praise;
    }

    public List<CommunityCommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommunityCommentBean> comment) {
        this.comment = comment;
    }
}
