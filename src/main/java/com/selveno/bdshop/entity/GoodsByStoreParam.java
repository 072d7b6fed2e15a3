package com.selveno.bdshop.entity;

/**
 * Body of the request for one page of a shop's goods, optionally filtered by name and sorted.
 */
public class GoodsByStoreParam {

    /**
     * The shop's id.
     */
    private String id;
    private String name;
    private int pageNum;
    private int pageSize;
    private int sort;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
