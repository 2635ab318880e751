package com.daltavio.datasource;

import com.daltavio.bean.FollowerBean;

import java.util.List;

/**
 * One page of a follows or fans list (FollowerParseData).
 */
public class FollowerDataBean extends PageDataBean<FollowerBean> {
    public FollowerDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<FollowerBean> list) {
        super(code, msg, success, page, size, totalCount, totalPage, list);
    }
}
