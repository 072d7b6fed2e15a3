package com.selveno.bdarticles.entity;

/**
 * Request body for the articles similar to one article: the article id and its division column,
 * how many are wanted, whether only articles with a picture are wanted, and the kind of match
 * (type).
 */
public class SimParam {

    private String id;
    private String divcol;
    private int size;
    private boolean needpic;
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setNeedpic(boolean needpic) {
        this.needpic = needpic;
    }

    public void setType(int type) {
        this.type = type;
    }
}
