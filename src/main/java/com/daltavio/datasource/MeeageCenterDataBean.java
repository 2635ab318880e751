/*
 * Fixes PageDataBean's item type to MessageCenterBean, so one parsed page of notices hands its
 * rows out through getList with page counts alongside.
 */
package com.daltavio.datasource;

import com.daltavio.bean.MessageCenterBean;

import java.util.List;

/**
 * One page of notices (MessageCenterParseData).
 */
public class MeeageCenterDataBean extends PageDataBean<MessageCenterBean> {
    public MeeageCenterDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<MessageCenterBean> list) {
        super(code, msg, success, page, size, totalCount, totalPage, list);
    }
}
