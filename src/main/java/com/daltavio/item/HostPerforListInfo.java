package com.daltavio.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Performance row of the old home list, filled by HostPerforListEngine.
 */
public class HostPerforListInfo {
    public String title;
    public String pic;
    public String starTime;
    public String starName;
    public String type;
    public boolean collect;
    public String playStatus;
    public List<ItemListInfo> item = new ArrayList<ItemListInfo>();
}
