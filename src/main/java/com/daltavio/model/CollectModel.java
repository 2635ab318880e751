/*
 * Synchronized lazy singleton, so every getInstance caller shares one ListModel list of collected
 * performance rows and its clearData.
 */
package com.daltavio.model;

import com.daltavio.item.NewHostPerforListInfo;

/**
 * Collected performances, filled by CollectEngine.
 */
public class CollectModel extends ListModel<NewHostPerforListInfo> {
    private static CollectModel instance;

    public static synchronized CollectModel getInstance() {
        if (instance == null) {
            instance = new CollectModel();
        }
        return instance;
    }
}
