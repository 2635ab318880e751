/*
 * Synchronized lazy singleton sharing one ListModel list of carousel slides; clear just empties
 * that same list through clearData.
 */
package com.daltavio.model;

import com.daltavio.item.SlideInfo;

/**
 * Carousel slides, filled by SlideEngine.
 */
public class SlideModel extends ListModel<SlideInfo> {
    private static SlideModel instance;

    public static synchronized SlideModel getInstance() {
        if (instance == null) {
            instance = new SlideModel();
        }
        return instance;
    }

    public void clear() {
        clearData();
    }
}
