package com.selveno.bdrtc.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row of the member picker: a department (type 0) or a user (type 1). A department keeps the
 * sub-departments and users loaded for it (null until loaded). The root item keeps the top-level
 * departments and finds every loaded department by its id.
 */
public class ConferenceMemberSelectItem {
    private String id;
    private String name;
    // 0-部门 1-人员
    private int type;
    private String pic;
    private String depName;
    private int count;
    private boolean hasChildren;
    private boolean selected;

    private List<ConferenceMemberSelectItem> orgs;
    private List<ConferenceMemberSelectItem> users;

    // 根节点：按部门ID查找已加载的部门
    private final Map<String, ConferenceMemberSelectItem> departments = new HashMap<>();

    public ConferenceMemberSelectItem() {
    }

    public ConferenceMemberSelectItem(OrgItem org) {
        this.id = org.getId();
        this.name = org.getName();
        this.type = 0;
        this.count = org.getCount();
        this.hasChildren = org.isHasChildren();
    }

    public ConferenceMemberSelectItem(UserItem user) {
        this.id = user.getId();
        this.name = user.getRealName();
        this.type = 1;
        this.pic = user.getPhoto();
        this.depName = user.getDepartmentName();
    }

    /**
     * The department with this id; one not seen yet is added empty.
     */
    private ConferenceMemberSelectItem department(String departmentId) {
        ConferenceMemberSelectItem item = departments.get(departmentId);
        if (item == null) {
            item = new ConferenceMemberSelectItem();
            item.id = departmentId;
            departments.put(departmentId, item);
        }
        return item;
    }

    /**
     * Keeps the departments of the list findable by id; one already loaded hands its sub-lists on.
     */
    private void register(List<ConferenceMemberSelectItem> list) {
        for (ConferenceMemberSelectItem item : list) {
            ConferenceMemberSelectItem old = departments.get(item.id);
            if (old != null && old != item) {
                if (item.orgs == null) {
                    item.orgs = old.orgs;
                }
                if (item.users == null) {
                    item.users = old.users;
                }
            }
            departments.put(item.id, item);
        }
    }

    /**
     * Sets the sub-departments of a department, or the top-level departments when the id is null.
     */
    public void setOrgs(List<ConferenceMemberSelectItem> orgs, String departmentId) {
        register(orgs);
        if (departmentId == null) {
            this.orgs = orgs;
        } else {
            department(departmentId).orgs = orgs;
        }
    }

    public void setUsers(List<ConferenceMemberSelectItem> users, String departmentId) {
        if (departmentId == null) {
            this.users = users;
        } else {
            department(departmentId).users = users;
        }
    }

    /**
     * The department's loaded sub-departments followed by its users, or null for a department
     * not loaded.
     */
    public List<ConferenceMemberSelectItem> getShowList(String departmentId) {
        ConferenceMemberSelectItem item = departments.get(departmentId);
        if (item == null) {
            return null;
        }
        List<ConferenceMemberSelectItem> list = new ArrayList<>();
        if (item.orgs != null) {
            list.addAll(item.orgs);
        }
        if (item.users != null) {
            list.addAll(item.users);
        }
        return list;
    }

    /**
     * The ids of the users loaded under a department and its loaded sub-departments.
     */
    public Set<String> getChildren(String departmentId) {
        Set<String> children = new HashSet<>();
        collectUsers(departments.get(departmentId), children, new HashSet<String>());
        return children;
    }

    private void collectUsers(ConferenceMemberSelectItem item, Set<String> children, Set<String> visited) {
        if (item == null || !visited.add(item.id)) {
            return;
        }
        if (item.users != null) {
            for (ConferenceMemberSelectItem user : item.users) {
                children.add(user.id);
            }
        }
        if (item.orgs != null) {
            for (ConferenceMemberSelectItem org : item.orgs) {
                collectUsers(departments.get(org.id), children, visited);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getDepName() {
        return depName;
    }

    public int getCount() {
        return count;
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

    public List<ConferenceMemberSelectItem> getOrgs() {
        return orgs;
    }

    public List<ConferenceMemberSelectItem> getUsers() {
        return users;
    }
}
