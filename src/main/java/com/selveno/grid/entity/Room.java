package com.selveno.grid.entity;

/**
 * A video call invitation message of the grid: the call room it invites to, the caller's room
 * state, and the current user's RTC credentials for joining (myMsg, a JSON RtcMessage).
 */
public class Room {

    private String id;
    private String divcol;
    private String roomId;
    /**
     * 1 for a call invitation.
     */
    private int msgType;
    /**
     * 0 while the call can still be joined.
     */
    private int roomStatus;
    private String myMsg;
    private String area;
    /**
     * When the call was started, in epoch milliseconds.
     */
    private Long createtime;
    private LiveRoom liveRoom;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public String getMyMsg() {
        return myMsg;
    }

    public String getArea() {
        return area;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * The call room as its host opened it.
     */
    public static class LiveRoom {

        /**
         * 0 open, 1 locked, 2 ended.
         */
        private int status;
        /**
         * The host's name.
         */
        private String userName;

        public int getStatus() {
            return status;
        }

        public String getUserName() {
            return userName;
        }
    }
}
