/*
 * Request body holding only the id of the meeting to delete.
 */
package com.selveno.bdrtc.entity;

/**
 * 删除会议参数
 */
public class MeetingDeleteParam {
    // 会议ID
    private String id;

    public MeetingDeleteParam(String id) {
        this.id = id;
    }
}
