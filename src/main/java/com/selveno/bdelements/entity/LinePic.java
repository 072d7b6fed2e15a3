package com.selveno.bdelements.entity;

/**
 * A full-width picture with the link it opens; ratio is its height over its width.
 */
public class LinePic {

    private String pic;
    private String link;
    private double ratio;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
