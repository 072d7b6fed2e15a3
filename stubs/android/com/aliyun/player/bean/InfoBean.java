// Stand-in for the Aliyun player SDK (com.aliyun.player, served only from Aliyun's own repository): the info event the player panels receive.
package com.aliyun.player.bean;

/**
 * One info event from a player: its code and the numeric value that goes with it.
 */
public class InfoBean {

    private InfoCode code;
    private long extraValue;

    public InfoCode getCode() {
        return code;
    }

    public void setCode(InfoCode code) {
        this.code = code;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }
}
