/*
 * Holds two nullable Long counters, one for clicks and one for users, each exposed through a plain
 * getter and setter.
 */
package com.torrizo.app.entity;

public class TotalCount {
    private Long clickNum;

    public Long getClickNum() {
        return clickNum;
    }

    public Long getUserNum() {
        return userNum;
    }

    private Long userNum;

    public void setClickNum(Long clickNum) {
        this.clickNum = clickNum;
    }

    public void setUserNum(Long userNum) {
        this.userNum = userNum;
    }
}
