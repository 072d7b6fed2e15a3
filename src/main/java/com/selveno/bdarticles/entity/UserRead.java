package com.selveno.bdarticles.entity;

import java.io.Serializable;

/**
 * A user who has read an article: the avatar, the name shown and the department.
 */
public class UserRead implements Serializable {

    private String headPic;
    private String showName;
    private String department;

    public String getHeadPic() {
        return headPic;
    }

    public String getShowName() {
        return showName;
    }

    public String getDepartment() {
        return department;
    }
}
