/*
 * Synchronized lazy singleton, so every getInstance caller shares one ListModel list of focus-map
 * entries.
 */
package com.daltavio.model;

import com.daltavio.item.FocusMapInfo;

/**
 * Focus-map entries, filled by FocusMapEngine.
 */
public class FocusMapModel extends ListModel<FocusMapInfo> {
    private static FocusMapModel instance;

    public static synchronized FocusMapModel getInstance() {
        if (instance == null) {
            instance = new FocusMapModel();
        }
        return instance;
    }
}
