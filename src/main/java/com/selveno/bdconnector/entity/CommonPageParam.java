/*
 * Request body carrying only a page number and a page size, both set through setters.
 */
package com.selveno.bdconnector.entity;

/**
 * 分页请求参数
 */
public class CommonPageParam {
    private int pageNum;
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
