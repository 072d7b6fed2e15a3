package com.selveno.bdshop.entity;

/**
 * The shop settings of a user's region: whether the region has shops at all, whether the user
 * owns one, its review and closing state, and the addresses of the shop's front and back office.
 */
public class ShopConfigure {

    /**
     * 1 when the region offers shops, 0 when it does not.
     */
    private Integer isshopping;
    /**
     * 1 when the user owns a shop, 0 when not.
     */
    private Integer shopowner;
    /**
     * Review state of the user's shop: 1 approved, 0 and 2 under review, -1 rejected.
     */
    private Integer shopStatus;
    /**
     * 1 when the shop is closed, 0 when open.
     */
    private Integer cloase;
    private String shopId;
    private String shop_front;
    private String shop_merchants;

    public Integer getIsshopping() {
        return isshopping;
    }

    public Integer getShopowner() {
        return shopowner;
    }

    public Integer getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(Integer shopStatus) {
        this.shopStatus = shopStatus;
    }

    public Integer getCloase() {
        return cloase;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShop_front() {
        return shop_front;
    }

    public String getShop_merchants() {
        return shop_merchants;
    }
}
