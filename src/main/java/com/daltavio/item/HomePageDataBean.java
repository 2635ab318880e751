/*
 * PageDataBean of PerformListBean for the home list; getPerformList is only another name for
 * getList and returns the same list passed to the constructor.
 */
package com.daltavio.item;

import com.daltavio.datasource.PageDataBean;

import java.util.List;

/**
 * One page of the home performance list (MainParseData).
 */
public class HomePageDataBean extends PageDataBean<PerformListBean> {
    public HomePageDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<PerformListBean> performList) {
        super(code, msg, success, page, size, totalCount, totalPage, performList);
    }

    public List<PerformListBean> getPerformList() {
        return getList();
    }
}
