package com.selveno.bdintegral.entity;

/**
 * One day of the sign-in calendar: the points its red pack holds, whether it has been signed
 * (opened), and whether it is today.
 */
public class SignItem {

    private int integral;
    private boolean signed;
    private boolean today;

    public int getIntegral() {
        return integral;
    }

    public boolean getSigned() {
        return signed;
    }

    public boolean getToday() {
        return today;
    }
}
