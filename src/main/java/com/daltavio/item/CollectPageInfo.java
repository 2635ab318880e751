package com.daltavio.item;

/**
 * Page info of the collected list (CollectEngine).
 */
public class CollectPageInfo extends BasePageInfo {
    private static CollectPageInfo instance;

    public static synchronized CollectPageInfo getInstance() {
        if (instance == null) {
            instance = new CollectPageInfo();
        }
        return instance;
    }
}
