/*
 * Fixes PageDataBean's item type to PayRecordListBean, so one parsed page of payment records hands
 * its rows out through getList, with the totals from PageDataBean.
 */
package com.daltavio.datasource;

import com.daltavio.bean.PayRecordListBean;

import java.util.List;

/**
 * One page of payment records (PayRecordParseData).
 */
public class PayRecordListDataBean extends PageDataBean<PayRecordListBean> {
    public PayRecordListDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<PayRecordListBean> list) {
        super(code, msg, success, page, size, totalCount, totalPage, list);
    }
}
