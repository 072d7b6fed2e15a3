/*
 * One row of the attendee picker, built from a UserItem (a person: type 1, count 1, with photo and
 * department) or from an OrgItem (a department: type 0, its member count, and whether it has
 * sub-departments). For a department row, pic, depId and depName stay null. The flags selected,
 * cancelable and self hold the picker's state; they start false, true and false, and only their
 * setters change them.
 */
package com.selveno.bdconference.entity;

import com.selveno.bdrtc.entity.OrgItem;
import com.selveno.bdrtc.entity.UserItem;

/**
 * 选择参会人列表中的一项：部门(type 0)或人员(type 1)
 */
public class ConferenceMemberSelectItem {
    private String id;
    private String name;
    // 头像
    private String pic;
    // 人员所属部门
    private String depId;
    private String depName;
    // 人数，人员为1
    private int count = 1;
    // 0 部门 1 人员
    private int type = 1;
    // 是否有下级部门
    private boolean hasChildren;
    private boolean selected;
    private boolean cancelable = true;
    // 是否当前用户
    private boolean self;

    /**
     * Leaves the field defaults type 1 and count 1, so a bare item counts as a single person until
     * it is filled in.
     */
    public ConferenceMemberSelectItem() {
    }

    public ConferenceMemberSelectItem(UserItem user) {
        this.id = user.getId();
        this.name = user.getRealName();
        this.pic = user.getPhoto();
        this.depId = user.getDepartmentId();
        this.depName = user.getDepartmentName();
        this.type = 1;
        this.count = 1;
    }

    public ConferenceMemberSelectItem(OrgItem org) {
        this.id = org.getId();
        this.name = org.getName();
        // Replaces the default count of 1 with the department's size as the OrgItem reports it,
        // for example 12 for a department of twelve.
        this.count = org.getCount();
        this.hasChildren = org.isHasChildren();
        this.type = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public String getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
