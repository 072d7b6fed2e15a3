package com.selveno.bdregion.entity;

/**
 * Paging of a request for the works of the regions the user follows. The backend reads both
 * pairs of paging fields (pageNum/pageSize and page/size).
 */
public class ThemeArtParam {

    private int pageNum;
    private int pageSize;
    private int page;
    private int size;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
