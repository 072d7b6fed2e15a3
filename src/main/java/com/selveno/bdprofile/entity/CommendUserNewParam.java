package com.selveno.bdprofile.entity;

/**
 * Body of the recommended-users request: the page wanted and the device the recommendations are
 * keyed by (sent in certificatesNum).
 */
public class CommendUserNewParam {

    private int pageNum;
    private int pageSize;
    private String certificatesNum;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCertificatesNum(String certificatesNum) {
        this.certificatesNum = certificatesNum;
    }
}
