/*
 * Fixes PageDataBean's item type to MainSearchBean, so one parsed page of search results hands its
 * rows out through getList with page counts alongside.
 */
package com.daltavio.datasource;

import com.daltavio.bean.MainSearchBean;

import java.util.List;

/**
 * One page of search results (MainSearchParseData).
 */
public class MainSearchDataBean extends PageDataBean<MainSearchBean> {
    public MainSearchDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<MainSearchBean> list) {
        super(code, msg, success, page, size, totalCount, totalPage, list);
    }
}
