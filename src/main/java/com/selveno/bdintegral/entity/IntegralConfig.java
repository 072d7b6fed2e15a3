package com.selveno.bdintegral.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A points mission as the backend lists it and as it is kept in the integral_config table: its
 * kind (type), title, how many times it can be done (toplimit), how many times it has been done
 * (completeNum) and whether it is finished; duration is the reading or watching time in seconds
 * that a timed mission asks for.
 */
@Entity(tableName = "integral_config")
public class IntegralConfig {

    @PrimaryKey
    private long id;
    private int type;
    private String title;
    private int duration;
    private Integer toplimit;
    private Integer completeNum;
    private boolean completed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Integer getToplimit() {
        return toplimit;
    }

    public void setToplimit(Integer toplimit) {
        this.toplimit = toplimit;
    }

    public Integer getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(Integer completeNum) {
        this.completeNum = completeNum;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
