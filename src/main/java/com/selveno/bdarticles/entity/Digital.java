/*
 * Plain holder of a digital page's settings, each kept as an unparsed string with a getter and
 * setter pair, and no checks on what is stored; toString prints all seven fields in declaration
 * order.
 */
package com.selveno.bdarticles.entity;

/**
 * Settings of a digital page, as text from its config: the two channels it lists, how many top
 * articles, the banners, icons and picture (JSON text) and the floating ad (JSON text).
 */
public class Digital {

    /**
     * Channel ids are held as text, not numbers, so any numeric use must parse them first and deal
     * with null or non-digit values.
     */
    private String channel01Id;
    private String channel02Id;
    private String icons;
    /**
     * Also text: a count read from here is a string until parsed.
     */
    private String topCount;
    private String banners;
    private String pic;
    private String floatAd;

    public String getChannel01Id() {
        return channel01Id;
    }

    public void setChannel01Id(String channel01Id) {
        this.channel01Id = channel01Id;
    }

    public String getChannel02Id() {
        return channel02Id;
    }

    public void setChannel02Id(String channel02Id) {
        this.channel02Id = channel02Id;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getTopCount() {
        return topCount;
    }

    public void setTopCount(String topCount) {
        this.topCount = topCount;
    }

    public String getBanners() {
        return banners;
    }

    public void setBanners(String banners) {
        this.banners = banners;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(String floatAd) {
        this.floatAd = floatAd;
    }

    /**
     * String concatenation prints each field as stored, so an unset field appears as "null" rather
     * than being left out.
     */
    @Override
    public String toString() {
        return "Digital{channel01Id=" + channel01Id + ", channel02Id=" + channel02Id
                + ", icons=" + icons + ", topCount=" + topCount + ", banners=" + banners
                + ", pic=" + pic + ", floatAd=" + floatAd + "}";
    }
}
