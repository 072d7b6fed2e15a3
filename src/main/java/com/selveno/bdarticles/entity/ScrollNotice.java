package com.selveno.bdarticles.entity;

/**
 * Settings of a scrolling notice element: type 1 shows the related channels named in channels,
 * any other type the articles of channel_id; total_count articles are loaded and show_count shown
 * at a time, next to the picture pic of width picWith (unset means the default width).
 */
public class ScrollNotice {

    private int type;
    private int channel_id;
    private String channels;
    private int total_count;
    private int show_count;
    private String pic;
    private Integer picWith;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getShow_count() {
        return show_count;
    }

    public void setShow_count(int show_count) {
        this.show_count = show_count;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Integer getPicWith() {
        return picWith;
    }

    public void setPicWith(Integer picWith) {
        this.picWith = picWith;
    }
}
