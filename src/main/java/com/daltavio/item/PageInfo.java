package com.daltavio.item;

/**
 * Page info of the home list (NewHostPerforListEngine).
 */
public class PageInfo extends BasePageInfo {
    private static PageInfo instance;

    public static synchronized PageInfo getInstance() {
        if (instance == null) {
            instance = new PageInfo();
        }
        return instance;
    }
}
