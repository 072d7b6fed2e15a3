/*
 * Read-only department record exposing its four fields through getters. With no setters or
 * constructor arguments, an unfilled field keeps its Java default.
 */
package com.selveno.bdrtc.entity;

/**
 * 部门（组织）
 */
public class OrgItem {
    // 部门ID
    private String id;
    // 部门名称
    private String name;
    // 部门人数
    private int count;
    // 是否有下级部门
    private boolean hasChildren;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }
}
