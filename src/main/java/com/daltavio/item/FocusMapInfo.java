package com.daltavio.item;

/**
 * Focus-map entry filled by FocusMapEngine.
 */
public class FocusMapInfo {
    public String images;
    public String liveId;
}
