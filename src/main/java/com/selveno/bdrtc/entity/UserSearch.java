/*
 * Write-only search request holding a name filter and a page number and size, set with no
 * validation.
 */
package com.selveno.bdrtc.entity;

/**
 * 用户搜索参数
 */
public class UserSearch {
    // 姓名
    private String realName;
    /**
     * Both paging values are 0 until set, and nothing here enforces a minimum.
     */
    private int pageNum;
    private int pageSize;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
