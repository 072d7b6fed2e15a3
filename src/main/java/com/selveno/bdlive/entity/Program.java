package com.selveno.bdlive.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A channel's programme guide for one day, as live/api/program/getNewProgram returns it. The lists
 * run in parallel: entry i of each describes the i-th programme. Time stamps are epoch seconds
 * written as text.
 */
public class Program implements Serializable {

    /**
     * Suffix the server puts on the name of a programme that is off the air.
     */
    private static final String STOPPED = "(停播)";

    private String day;
    private List<String> time;
    private List<String> name;
    private List<String> startTimeStamp;
    private List<String> endTimeStamp;
    private List<String> pullDomain;

    public void setDay(String day) {
        this.day = day;
    }

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public List<String> getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(List<String> startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public List<String> getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(List<String> endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public List<String> getPullDomain() {
        return pullDomain;
    }

    public void setPullDomain(List<String> pullDomain) {
        this.pullDomain = pullDomain;
    }

    /**
     * The end time of the day's last programme, or null when the day has none.
     */
    public String getLastEndTime() {
        if (endTimeStamp == null || endTimeStamp.isEmpty()) {
            return null;
        }
        return endTimeStamp.get(endTimeStamp.size() - 1);
    }

    /**
     * The index of the last programme at or before index that is on the air, or -1 when there is
     * none.
     */
    public int getLastPlayable(int index) {
        if (name == null) {
            return -1;
        }
        for (int i = Math.min(index, name.size() - 1); i >= 0; i--) {
            if (name.get(i) == null || !name.get(i).endsWith(STOPPED)) {
                return i;
            }
        }
        return -1;
    }
}
