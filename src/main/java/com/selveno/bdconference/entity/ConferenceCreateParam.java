/*
 * Request body for saving a conference, filled only through setters: an id when editing, the name,
 * attendee user ids, attending department ids and a replay flag.
 */
package com.selveno.bdconference.entity;

import java.util.List;

/**
 * 创建(保存)会议参数
 */
public class ConferenceCreateParam {
    // 会议ID，修改时传
    private String id;
    private String name;
    // 参会人
    private List<String> userIds;
    // 参会部门
    private List<String> meetingsIds;
    // 是否回放 1 是 0 否
    private int backType;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setMeetingsIds(List<String> meetingsIds) {
        this.meetingsIds = meetingsIds;
    }

    /**
     * The note allows only 1 or 0, but any int is stored as given; nothing here checks it.
     */
    public void setBackType(int backType) {
        this.backType = backType;
    }
}
