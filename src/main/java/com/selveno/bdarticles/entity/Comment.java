package com.selveno.bdarticles.entity;

/**
 * A user's comment on an article: who wrote it (name and avatar), where from, the text and when
 * (createtime as text, like an article's pubtime).
 */
public class Comment {

    private String id;
    private String divcol;
    private String uname;
    private String headpic;
    private String location;
    private String content;
    private String createtime;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getUname() {
        return uname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getLocation() {
        return location;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
