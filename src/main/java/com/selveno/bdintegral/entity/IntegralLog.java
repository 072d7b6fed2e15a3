package com.selveno.bdintegral.entity;

/**
 * One entry of the user's points record: what the points were for, how many (negative when
 * spent), and when (epoch milliseconds).
 */
public class IntegralLog {

    private String title;
    private int integral;
    private Long createTime;

    public String getTitle() {
        return title;
    }

    public int getIntegral() {
        return integral;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
