package com.selveno.bdconnector.entity;

/**
 * Body naming one item by its id and divcol, as the like and collect endpoints take it.
 */
public class CommonParam {
    private String id;
    private String divcol;

    public void setId(String id) {
        this.id = id;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }
}
