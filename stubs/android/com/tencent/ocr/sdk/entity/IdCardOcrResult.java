// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): the fields read from an ID card.
package com.tencent.ocr.sdk.entity;

/**
 * Fields recognised on the front of an ID card.
 */
public class IdCardOcrResult {

    private String name;
    private String sex;
    private String idNum;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }
}
