package com.selveno.bdcircle.entity;

/**
 * Body of a comment post: the theme (id, divcol) and the text; a reply also names the top-level
 * comment it goes under (parentId, parentDivcol) and the comment it answers (replyComment,
 * replyDivcol).
 */
public class CommentAndReplyParam {

    private String id;
    private String divcol;
    private String content;
    private String parentId;
    private String parentDivcol;
    private String replyComment;
    private String replyDivcol;

    public void setId(String id) {
        this.id = id;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentDivcol() {
        return parentDivcol;
    }

    public void setParentDivcol(String parentDivcol) {
        this.parentDivcol = parentDivcol;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public void setReplyDivcol(String replyDivcol) {
        this.replyDivcol = replyDivcol;
    }
}
