package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * The sign-in streak: how many days in a row the user has signed in (lastDay), whether today is
 * signed, and the days of the sign-in calendar.
 */
public class SignMission {

    private int lastDay;
    private boolean todaySigned;
    private List<SignItem> list;

    public int getLastDay() {
        return lastDay;
    }

    public boolean getTodaySigned() {
        return todaySigned;
    }

    public List<SignItem> getList() {
        return list;
    }
}
