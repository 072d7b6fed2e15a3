/*
 * A conference as the server returns it. It is Serializable, and so are the nested DomainJsonObj
 * and the SignItem it holds, so it can be put in a Bundle or an Intent extra. Status, comment
 * type, viewer and online counts and both URLs have setters so the item can be updated after
 * loading. Id, name, logo, creator, stream addresses, sign-in data and attendees are read-only
 * here.
 */
package com.selveno.bdconference.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会议
 */
public class ConferenceItem implements Serializable {
    // 会议ID
    private String id;
    // 会议名称
    private String name;
    // 会议封面
    private String logo;
    // 发起人ID
    private String userId;
    // 发起人名称
    private String userName;
    // 状态 0 未开始 1 直播中 2 已结束 3 回放 4 已删除
    private Integer status;
    // 评论类型 0 全员禁言
    private Integer commentType;
    // 观看人数
    private Integer lookNum;
    // 在线人数
    private Integer liveNum;
    // 播放地址
    private String url;
    // 回放地址
    private String backUrl;
    // 直播推拉流地址
    private DomainJsonObj domainJsonObj;
    // 签到类型 1 有签到
    private Integer signinInfoType;
    // 签到信息
    private SignItem signinInfo;
    // 参会人ID
    private List<String> userObjs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Boxed and null until set. Comparing it with an int unboxes it, which throws
     * NullPointerException when it is null, so check for null first.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public Integer getLookNum() {
        return lookNum;
    }

    public void setLookNum(Integer lookNum) {
        this.lookNum = lookNum;
    }

    /**
     * May be null; SmallTitleView.updateLiveNum shows a null count as 0.
     */
    public Integer getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(Integer liveNum) {
        this.liveNum = liveNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    /**
     * May be null, and calling getRtm() on it would then throw, so check it before reading the
     * address.
     */
    public DomainJsonObj getDomainJsonObj() {
        return domainJsonObj;
    }

    public Integer getSigninInfoType() {
        return signinInfoType;
    }

    /**
     * Nothing in this class ties this value to getSigninInfoType, so either one may be null on its
     * own.
     */
    public SignItem getSigninInfo() {
        return signinInfo;
    }

    public List<String> getUserObjs() {
        return userObjs;
    }

    /**
     * 直播地址
     */
    public static class DomainJsonObj implements Serializable {
        // 拉流地址
        private String rtm;

        public String getRtm() {
            return rtm;
        }
    }
}
