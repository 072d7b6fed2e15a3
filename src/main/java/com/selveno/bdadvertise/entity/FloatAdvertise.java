package com.selveno.bdadvertise.entity;

/**
 * The floating ad: picType 1 a plain picture, 2 an SVGA animation, any other value a picture
 * loaded through ImageUtil; link opens on a tap.
 */
public class FloatAdvertise {

    private int picType;
    private String pic;
    private String link;

    public int getPicType() {
        return picType;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
