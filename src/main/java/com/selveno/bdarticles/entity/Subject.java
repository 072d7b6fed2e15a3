package com.selveno.bdarticles.entity;

/**
 * A subject (special topic) page: name, introduction, head picture and its config, a JSON array
 * of the parts the page shows.
 */
public class Subject {

    private String name;
    private String intro;
    private String pic;
    private String config;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public String getConfig() {
        return config;
    }
}
