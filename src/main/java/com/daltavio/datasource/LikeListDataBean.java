/*
 * Fixes PageDataBean's item type to LikeBean, so a parsed page of liked performances hands its
 * rows out as List<LikeBean> through getList.
 */
package com.daltavio.datasource;

import com.daltavio.bean.LikeBean;

import java.util.List;

/**
 * One page of a liked-performances list (LikeFragmentParseData).
 */
public class LikeListDataBean extends PageDataBean<LikeBean> {
    public LikeListDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<LikeBean> list) {
        super(code, msg, success, page, size, totalCount, totalPage, list);
    }
}
