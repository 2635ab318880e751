/*
 * Synchronized lazy singleton holding three separate performance lists; each getter returns the
 * live list itself, so whatever the engine adds is what screens reading the same instance see.
 */
package com.daltavio.model;

import com.daltavio.item.HostPerforListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The three performance lists of the old home screen, filled by HostPerforListEngine.
 */
public class HostPerforListModel {
    private static HostPerforListModel instance;

    /**
     * The fields are final and created with the instance, so a list reference taken from a getter
     * stays the one this model holds for the whole process.
     */
    private final List<HostPerforListInfo> data = new ArrayList<HostPerforListInfo>();
    private final List<HostPerforListInfo> collectData = new ArrayList<HostPerforListInfo>();
    private final List<HostPerforListInfo> focusData = new ArrayList<HostPerforListInfo>();

    public static synchronized HostPerforListModel getInstance() {
        if (instance == null) {
            instance = new HostPerforListModel();
        }
        return instance;
    }

    public List<HostPerforListInfo> getData() {
        return data;
    }

    public List<HostPerforListInfo> getCollectData() {
        return collectData;
    }

    public List<HostPerforListInfo> getFocusData() {
        return focusData;
    }
}
