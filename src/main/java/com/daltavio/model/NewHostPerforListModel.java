/*
 * Synchronized lazy singleton, so every getInstance caller shares one ListModel list of home
 * performance rows, kept until clearData is called.
 */
package com.daltavio.model;

import com.daltavio.item.NewHostPerforListInfo;

/**
 * Home list performances, filled by NewHostPerforListEngine.
 */
public class NewHostPerforListModel extends ListModel<NewHostPerforListInfo> {
    private static NewHostPerforListModel instance;

    public static synchronized NewHostPerforListModel getInstance() {
        if (instance == null) {
            instance = new NewHostPerforListModel();
        }
        return instance;
    }
}
