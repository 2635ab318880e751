package com.daltavio.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Performance detail filled by DetailsEngine. images holds the JSON "pic"; startTime and
 * showTime both hold "starTime", as text and as a long.
 */
public class DetailsInfo {
    public String desc;
    public String endTime;
    public String images;
    public String starName;
    public String startTime;
    public long showTime;
    public String status;
    public String title;
    public String shareLink;
    public String playStatus;
    public String type;
    public String btnText;
    public List<ItemListInfo> item = new ArrayList<ItemListInfo>();
}
