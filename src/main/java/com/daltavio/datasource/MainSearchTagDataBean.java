/*
 * Holds a hot-tag reply without any page fields, unlike the PageDataBean subclasses; the
 * constructor keeps the list reference it is given and getList returns that same list.
 */
package com.daltavio.datasource;

import com.daltavio.item.Tag;

import java.util.List;

/**
 * Hot search tags (MainSearchTagParseData).
 */
public class MainSearchTagDataBean {
    private int code;
    private String msg;
    private boolean success;
    private List<Tag> list;

    public MainSearchTagDataBean(int code, String msg, boolean success, List<Tag> list) {
        this.code = code;
        this.msg = msg;
        this.success = success;
        this.list = list;
    }

    public List<Tag> getList() {
        return list;
    }
}
