package com.daltavio.item;

/**
 * Seat (camera stream) of a performance, filled by DetailsEngine and HostPerforListEngine from
 * the JSON keys of the same names.
 */
public class ItemListInfo {
    public String seat;
    public String liveId;
    public String streamIds;
    public String seatUrl;
    public String shareLink;
    public String uu;
    public String vu;
}
