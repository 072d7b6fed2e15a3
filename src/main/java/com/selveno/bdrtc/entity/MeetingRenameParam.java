/*
 * Request body whose two values are fixed by the constructor, with no accessors or setters.
 */
package com.selveno.bdrtc.entity;

/**
 * 修改会议名称参数
 */
public class MeetingRenameParam {
    // 会议ID
    private String id;
    // 新名称
    private String title;

    public MeetingRenameParam(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
