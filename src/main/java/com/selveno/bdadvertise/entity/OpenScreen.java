package com.selveno.bdadvertise.entity;

/**
 * The open-screen ad: type 1 a picture, 2 an animated picture, 3 a video; each in a version for
 * full (18:9 and longer) and other screens. showTime is the countdown in seconds; styleType 0
 * keeps the content above the skip bar.
 */
public class OpenScreen {

    private int type;
    private int styleType;
    private int showTime;
    private String link;
    private String picForFull;
    private String picForUnfull;
    private String videoForFull;
    private String videoForUnfull;

    public int getType() {
        return type;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getLink() {
        return link;
    }

    public String getPicForFull() {
        return picForFull;
    }

    public String getPicForUnfull() {
        return picForUnfull;
    }

    public String getVideoForFull() {
        return videoForFull;
    }

    public String getVideoForUnfull() {
        return videoForUnfull;
    }
}
