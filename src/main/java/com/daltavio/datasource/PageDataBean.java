package com.daltavio.datasource;

import java.util.List;

/**
 * One page of a paged list reply: code/msg/success of the reply, data.page
 * {page, size, totalCount, totalPage} and the items of data.data, in the parsers' argument order.
 */
public class PageDataBean<T> {
    private int code;
    private String msg;
    private boolean success;
    private int page;
    private int size;
    private int totalCount;
    private int totalPage;
    private List<T> list;

    public PageDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<T> list) {
        this.code = code;
        this.msg = msg;
        this.success = success;
        this.page = page;
        this.size = size;
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
