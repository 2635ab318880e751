/*
 * Synchronized lazy singleton, so every getInstance caller shares one ListModel list of bought
 * performance rows.
 */
package com.daltavio.model;

import com.daltavio.item.NewHostPerforListInfo;

/**
 * Bought performances, filled by BuyEngine.
 */
public class BuyModel extends ListModel<NewHostPerforListInfo> {
    private static BuyModel instance;

    public static synchronized BuyModel getInstance() {
        if (instance == null) {
            instance = new BuyModel();
        }
        return instance;
    }
}
