package com.daltavio.bean;

/**
 * Coin price tier, filled by fastjson (keys price, priceId, vPrice).
 * vPrice is text such as "100金币": callers cut the last two characters and parse the rest.
 */
public class ChargeGoldInfo {
    private double price;
    private int priceId;
    private String vPrice;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

    public String getvPrice() {
        return vPrice;
    }

    public void setvPrice(String vPrice) {
        this.vPrice = vPrice;
    }
}
