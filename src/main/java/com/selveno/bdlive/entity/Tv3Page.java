package com.selveno.bdlive.entity;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Channel;

import java.util.List;

/**
 * The sections of the TV / radio tab below its channel list, as facade/app/tab/tv3 returns them.
 */
public class Tv3Page {

    private List<Channel> channels;
    private List<Article> articles;

    public List<Channel> getChannels() {
        return channels;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
