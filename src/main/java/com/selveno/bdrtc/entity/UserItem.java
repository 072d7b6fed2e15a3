/*
 * Read-only department user record. All five fields have only getters, so any field never filled
 * in reads as null.
 */
package com.selveno.bdrtc.entity;

/**
 * 部门用户
 */
public class UserItem {
    // 用户ID
    private String id;
    // 姓名
    private String realName;
    // 头像
    private String photo;
    // 所属部门ID
    private String departmentId;
    // 所属部门名称
    private String departmentName;

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * The department id and name are stored separately, and nothing here checks that they belong
     * together.
     */
    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
