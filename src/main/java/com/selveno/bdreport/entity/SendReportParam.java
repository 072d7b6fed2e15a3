package com.selveno.bdreport.entity;

/**
 * Request body of a report: what is reported (type, tableId and divcol of the item, classify the
 * kind of item), the chosen category with its text, and del, the deletion flag sent with it.
 */
public class SendReportParam {

    private int classify;
    private String type;
    private String category;
    private String categoryText;
    private String tableId;
    private String divcol;
    private int del;

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setDel(int del) {
        this.del = del;
    }
}
