/*
 * Synchronized lazy singleton, so every getInstance caller shares one ListModel list of
 * performance detail entries.
 */
package com.daltavio.model;

import com.daltavio.item.DetailsInfo;

/**
 * Performance details, filled by DetailsEngine.
 */
public class DetailsModel extends ListModel<DetailsInfo> {
    private static DetailsModel instance;

    public static synchronized DetailsModel getInstance() {
        if (instance == null) {
            instance = new DetailsModel();
        }
        return instance;
    }
}
