/*
 * A plain holder, filled field by field through setters. Only the four picture fields (licence,
 * logo, card front and card back) also have getters, so only those values can be read back from
 * it. The other eight fields can only be set.
 */
package com.selveno.bdshop.entity;

/**
 * Body of a shop application: the shop's name, industry, introduction and contact, the owner's
 * identity, and the uploaded licence, logo and identity card pictures.
 */
public class ApplyShopParam {

    private String name;
    private String type;
    private String description;
    private String phone;
    private String realName;
    private String idCard;
    private String adminPhone;
    private String address;
    /**
     * Each picture field stays null until its setter is called, so its getter returns null until
     * then.
     */
    private String license;
    private String logo;
    private String cardFront;
    private String cardBack;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setAdminPhone(String adminPhone) {
        this.adminPhone = adminPhone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCardFront() {
        return cardFront;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }
}
