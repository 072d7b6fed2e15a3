package com.selveno.bdcircle.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a theme, or a reply under one (parentId/parentDivcol name the top-level comment).
 * A top-level comment carries its first replies (children), the server's reply count (childNum)
 * and the page of replies loaded so far (childrenPage).
 */
public class CommentItem {

    private String id;
    private String divcol;
    private String parentId;
    private String parentDivcol;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private String address;
    private long createTime;
    private int childNum;
    private List<CommentItem> children = new ArrayList<>();
    private int childrenPage;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentDivcol() {
        return parentDivcol;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getChildNum() {
        return childNum;
    }

    public List<CommentItem> getChildren() {
        return children;
    }

    public void setChildren(List<CommentItem> children) {
        this.children = children;
    }

    public int getChildrenPage() {
        return childrenPage;
    }

    public void setChildrenPage(int childrenPage) {
        this.childrenPage = childrenPage;
    }
}
