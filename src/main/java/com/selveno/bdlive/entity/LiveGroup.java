/*
 * Plain holder of a live group's id, name and two flags: id and hasProgram can be read back here,
 * while name and liveSeekEnable can only be set.
 */
package com.selveno.bdlive.entity;

/**
 * A group of live channels configured on the live page.
 */
public class LiveGroup {

    private String id;
    private String name;
    private boolean hasProgram;
    private boolean liveSeekEnable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Bean-style getter name for the boolean field hasProgram.
     */
    public boolean isHasProgram() {
        return hasProgram;
    }

    public void setHasProgram(boolean hasProgram) {
        this.hasProgram = hasProgram;
    }

    public void setLiveSeekEnable(boolean liveSeekEnable) {
        this.liveSeekEnable = liveSeekEnable;
    }
}
