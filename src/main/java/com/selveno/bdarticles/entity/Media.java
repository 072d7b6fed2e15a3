package com.selveno.bdarticles.entity;

import java.io.Serializable;

/**
 * A media account (a newsroom, an outlet or a region's account) that users can subscribe to.
 * subscribe is 1 when the user has subscribed and 0 otherwise; showName is the URL scheme that
 * opens the outlet's own app. Serializable, so it can travel in an Intent.
 */
public class Media implements Serializable {

    private String id;
    private String name;
    private String logo;
    private String mediaPic;
    private String describes;
    private String showName;
    private int subscribe;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMediaPic() {
        return mediaPic;
    }

    public String getDescribes() {
        return describes;
    }

    public String getShowName() {
        return showName;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }
}
