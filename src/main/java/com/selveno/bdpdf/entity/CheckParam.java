package com.selveno.bdpdf.entity;

/**
 * One approval step to submit: the item and process it belongs to, the opinion, the written
 * comment and the url of the handwritten signature.
 */
public class CheckParam {

    private String id;
    private String processId;
    private int opinion;
    private String content;
    private String sign;

    public void setId(String id) {
        this.id = id;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setOpinion(int opinion) {
        this.opinion = opinion;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
