package com.daltavio.item;

/**
 * Page info of the last list reply (data.page): shared by PageInfo, BuyPageInfo and
 * CollectPageInfo, one singleton each.
 */
public class BasePageInfo {
    public int page;
    public int size;
    public int totalCount;
    public int totalPage;

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
