package com.selveno.bdarticles.entity;

/**
 * Settings of an article element read from the element's config: the channel it shows, how many
 * articles, the style, the title and whether the title and a "more" link are shown. randomGrab
 * asks for articles in random order.
 */
public class ContentItem {

    private int channelId;
    private int count;
    /**
     * How many videos a horizontal video row asks for.
     */
    private int showCount = 3;
    private int style;
    private String title;
    private boolean showTitle;
    private boolean showMore;
    private boolean randomGrab;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isRandomGrab() {
        return randomGrab;
    }

    public void setRandomGrab(boolean randomGrab) {
        this.randomGrab = randomGrab;
    }
}
