/*
 * Holds one payment record as plain fields with getters and setters for fastjson: order number and
 * text, order type, pay time, the performance, play status, product name and picture.
 */
package com.daltavio.bean;

/**
 * Payment record, filled by fastjson.
 */
public class PayRecordListBean {
    private String orderNo;
    private String orderStr;
    /**
     * orderType and playStatus are numeric codes; this class defines none of their values.
     */
    private int orderType;
    /**
     * Kept as received text, not parsed.
     */
    private String payTime;
    /**
     * An int here, while CommunityBean keeps its performanceId as text.
     */
    private int performanceId;
    private int playStatus;
    private String productName;
    private String showPic;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }
}
