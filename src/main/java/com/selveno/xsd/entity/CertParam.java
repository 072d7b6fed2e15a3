package com.selveno.xsd.entity;

/**
 * Body of the volunteer registration: the name, ID number and sex read from the ID card, the
 * uploaded face photo and the uploaded pictures of the card's two sides.
 */
public class CertParam {

    private String realName;
    private String idPhoto;
    /**
     * 1 for female, 0 otherwise.
     */
    private int sex;
    private String idCard;
    private String front;
    private String reverseSide;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdPhoto(String idPhoto) {
        this.idPhoto = idPhoto;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public void setReverseSide(String reverseSide) {
        this.reverseSide = reverseSide;
    }
}
