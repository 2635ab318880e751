/*
 * Typed page of ArtistBean rows; it only fixes PageDataBean's element type.
 */
package com.daltavio.datasource;

import com.daltavio.bean.ArtistBean;

import java.util.List;

/**
 * One page of the liked-artists list (ArtistsListParseData).
 */
public class ArtistsListDataBean extends PageDataBean<ArtistBean> {
    public ArtistsListDataBean(int code, String msg, boolean success, int page, int size, int totalCount, int totalPage, List<ArtistBean> list) {
        super(code, msg, success, page, size, totalCount, totalPage, list);
    }
}
