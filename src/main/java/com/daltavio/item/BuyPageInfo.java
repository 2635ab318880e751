package com.daltavio.item;

/**
 * Page info of the bought list (BuyEngine).
 */
public class BuyPageInfo extends BasePageInfo {
    private static BuyPageInfo instance;

    public static synchronized BuyPageInfo getInstance() {
        if (instance == null) {
            instance = new BuyPageInfo();
        }
        return instance;
    }
}
