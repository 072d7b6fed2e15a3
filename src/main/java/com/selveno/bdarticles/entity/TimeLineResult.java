package com.selveno.bdarticles.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a channel's timeline: the date (yyyy-MM-dd), how many articles the day has in all,
 * and the articles loaded so far. The timeline brings each day's first page of articles; more
 * pages of the same size are appended with addList.
 */
public class TimeLineResult {

    /**
     * Articles per page of a day: the artSize the timeline is requested with.
     */
    public static final int PAGE_SIZE = 3;

    private String pubDate;
    private int artCount;
    private List<Article> list;

    public String getPubDate() {
        return pubDate;
    }

    public int getArtCount() {
        return artCount;
    }

    public List<Article> getList() {
        return list;
    }

    /**
     * Appends a further page of the day's articles.
     */
    public void addList(List<Article> articles) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(articles);
    }

    /**
     * The next page of the day's articles to load, counted from 1.
     */
    public int getPage() {
        return (list == null ? 0 : list.size()) / PAGE_SIZE + 1;
    }

    public int getSize() {
        return PAGE_SIZE;
    }
}
