/*
 * Plain data holder for a user record, with a getter and setter per field and no other logic.
 * Fields declared with a value start with it: sex, age, status, loginError and source at 0,
 * loginNum at 0L, logins at false, and longitude and latitude at -1.0. Every other field,
 * including the boxed flags isMe and isLogin, starts null, so callers unboxing those getters must
 * allow for null.
 */
package com.selveno.bdconnector.entity;

import java.util.List;

/**
 * @描述：用户信息
 */
public class User {
    //用户标识
    private String id;
    private String home;
    //用户名
    private String name;
    private String showName;
    //手机号
    private String phone;
    private String email;
    private String distinguish;
    //微信号
    private String wechatNo;
    //照片
    private String photo;
    //性别
    private Integer sex = 0;
    /**
     * Starts at 0 rather than null, so getAge returns 0 until a value is set.
     */
    private Integer age = 0;
    /**
     * Starts at -1.0, not null, so getLongitude returns -1.0 until a value is set.
     */
    private Double longitude = -1.0;
    /**
     * Starts at -1.0, not null, so getLatitude returns -1.0 until a value is set.
     */
    private Double latitude = -1.0;
    //钱包主键
    private String walletId;
    //介绍
    private String autograph;
    // 媒体id
    private String mediaId;
    // token
    private String accessToken;
    // refreshToken
    private String refreshToken;
    // 创建时间戳
    private Long createTime;
    // 登录时间戳
    private Long lastLandingTime;
    // 修改时间戳
    private Long modifyTime;
    //部门id
    private String depId;
    //部门名称字符串
    private String deptTableString;
    //角色
    private List<String> role;
    // 最后登录的ip地址
    private String lastLoginIp;
    //地域信息
    private String area;
    //登录地点
    private String lastLoginAddress;
    //用户状态
    private Integer status = 0;
    //是否是本人 true 是 false 否
    private Boolean isMe;
    //是否已登录 true 是 false 否
    private Boolean isLogin;
    //操作系统名
    private String os;
    //登录类型
    private Integer loginType;
    //区域用户信息ID
    private String regionUserId;
    //区域ID
    private String regionId;
    //区域名称
    private String regionName;
    //保存的区域ID
    private String saveRegionId;
    //用户类型
    private Integer type;
    //排序
    private Long orders;
    /**
     * No initializer, so getBirthday returns null until a value is set.
     */
    private Long birthday;
    //登录次数
    private Long loginNum = 0L;
    //登录失败次数
    private Integer loginError = 0;
    /**
     * Starts false, unlike the nullable isLogin and isMe.
     */
    private Boolean logins = false;
    //来源
    private Integer source = 0;

    public String getAccessToken() {
        return accessToken;
    }

    public Integer getAge() {
        return age;
    }

    public String getArea() {
        return area;
    }

    public String getAutograph() {
        return autograph;
    }

    public Long getBirthday() {
        return birthday;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getDepId() {
        return depId;
    }

    public String getDeptTableString() {
        return deptTableString;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public String getEmail() {
        return email;
    }

    public String getHome() {
        return home;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsLogin() {
        return isLogin;
    }

    public Boolean getIsMe() {
        return isMe;
    }

    public Long getLastLandingTime() {
        return lastLandingTime;
    }

    public String getLastLoginAddress() {
        return lastLoginAddress;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Integer getLoginError() {
        return loginError;
    }

    public Long getLoginNum() {
        return loginNum;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public Boolean getLogins() {
        return logins;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public Long getOrders() {
        return orders;
    }

    public String getOs() {
        return os;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionUserId() {
        return regionUserId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this user.
     */
    public List<String> getRole() {
        return role;
    }

    public String getSaveRegionId() {
        return saveRegionId;
    }

    public Integer getSex() {
        return sex;
    }

    public String getShowName() {
        return showName;
    }

    public Integer getSource() {
        return source;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getType() {
        return type;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getWechatNo() {
        return wechatNo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Passing null replaces the starting 0, and getAge then returns null.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setDeptTableString(String deptTableString) {
        this.deptTableString = deptTableString;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLogin(Boolean login) {
        isLogin = login;
    }

    public void setIsMe(Boolean me) {
        isMe = me;
    }

    public void setLastLandingTime(Long lastLandingTime) {
        this.lastLandingTime = lastLandingTime;
    }

    public void setLastLoginAddress(String lastLoginAddress) {
        this.lastLoginAddress = lastLoginAddress;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    /**
     * Passing null replaces the starting -1.0, and getLatitude then returns null.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLoginError(Integer loginError) {
        this.loginError = loginError;
    }

    public void setLoginNum(Long loginNum) {
        this.loginNum = loginNum;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public void setLogins(Boolean logins) {
        this.logins = logins;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrders(Long orders) {
        this.orders = orders;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRegionUserId(String regionUserId) {
        this.regionUserId = regionUserId;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up here.
     */
    public void setRole(List<String> role) {
        this.role = role;
    }

    public void setSaveRegionId(String saveRegionId) {
        this.saveRegionId = saveRegionId;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    /**
     * Passing null replaces the starting 0, and getStatus then returns null.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setWechatNo(String wechatNo) {
        this.wechatNo = wechatNo;
    }
}
