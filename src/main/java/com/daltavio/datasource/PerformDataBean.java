/*
 * Extends the DataBean reply with a person page's comment, fan and follow counts, a follow flag
 * and a user id.
 */
package com.daltavio.datasource;

import com.daltavio.bean.ArtistBean;
import com.daltavio.bean.LikeBean;

import java.util.List;

/**
 * Person page reply (PersonParseData): DataBean plus the counts, isFollow and userId.
 */
public class PerformDataBean extends DataBean {
    private int commCount;
    private int fansCount;
    private int followCount;
    private int isFollow;
    private String userId;

    /**
     * The first eight arguments go to DataBean unchanged and in the same order; the last five are
     * kept here, and the four count and flag getters below read them back, so argument order must
     * match the parser's call.
     */
    public PerformDataBean(int code, String msg, boolean success, boolean hasNewMsg, String userImg, int vPrice, List<LikeBean> likesList, List<ArtistBean> artistList, int commCount, int fansCount, int followCount, int isFollow, String userId) {
        super(code, msg, success, hasNewMsg, userImg, vPrice, likesList, artistList);
        this.commCount = commCount;
        this.fansCount = fansCount;
        this.followCount = followCount;
        this.isFollow = isFollow;
        this.userId = userId;
    }

    public int getCommCount() {
        return commCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
