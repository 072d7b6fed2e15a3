package com.selveno.bdlive.entity;

/**
 * One day of the programme guide's date tabs.
 */
public class DateItem {

    private final String week;
    private final String day;
    /**
     * The date as yyyy-MM-dd, the form the programme request takes.
     */
    private final String requestString;

    public DateItem(String week, String day, String requestString) {
        this.week = week;
        this.day = day;
        this.requestString = requestString;
    }

    public String getWeek() {
        return week;
    }

    public String getDay() {
        return day;
    }

    public String getRequestString() {
        return requestString;
    }
}
