/*
 * Typed page of CommunityBean posts; it adds one alias for the inherited list.
 */
package com.daltavio.datasource;

import com.daltavio.bean.CommunityBean;

import java.util.List;

/**
 * One page of community posts (CommunityParseData).
 */
public class CommunityDataBean extends PageDataBean<CommunityBean> {
    public CommunityDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<CommunityBean> communityList) {
        super(code, msg, success, page, size, totalCount, totalPage, communityList);
    }

    /**
     * Returns the same list as getList, not a copy.
     */
    public List<CommunityBean> getCommunityList() {
        return getList();
    }
}
