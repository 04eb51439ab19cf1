/*
 * Gson-mapped holder for the fatigue state that the game receives. Each field is bound to a fixed
 * JSON key by @SerializedName and is marked @Expose, so it stays included when Gson is built to
 * keep only exposed fields. FatigueAPI builds a fresh instance for each conversion and overwrites
 * all sixteen fields from the library's FatigueManageBaseInfo. The initial values below therefore
 * last only on instances created directly or by Gson when the JSON lacks those keys.
 */
package com.brimemex.onefunction.open.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FatigueBaseInfo {

    /**
     * The app id is a boxed Long, unlike the int ids used elsewhere, so it can hold null after
     * setAppId(null). Callers that unbox getAppId() must allow for that, and -1 is the value until
     * it is set.
     */
    @SerializedName("appId")
    @Expose
    private Long mAppId = -1L;
    @SerializedName("userId")
    @Expose
    private String mUserId = "";
    @SerializedName("status")
    @Expose
    private int status = 0;
    @SerializedName("heartbeatInterval")
    @Expose
    private int mHeartbeatInterval = 5;
    @SerializedName("bannedType")
    @Expose
    private int bannedType = 0;
    /**
     * breakNotice and bannedReason start as null rather than empty strings, so readers must
     * null-check them.
     */
    @SerializedName("breakNotice")
    @Expose
    private String breakNotice = null;
    @SerializedName("bannedReason")
    @Expose
    private String bannedReason = null;
    @SerializedName("realUser")
    @Expose
    private int mRealUser = 1;
    @SerializedName("civicType")
    @Expose
    private int mCivicType = 1;
    @SerializedName("gender")
    @Expose
    private int mGender = 0;
    @SerializedName("age")
    @Expose
    private int mAge = 18;
    @SerializedName("accountType")
    @Expose
    private int mAccountType = 1;
    /**
     * dayOnlineDuration, requestIp, realNameAuthCategory and wmAuthTips have no initializer, so
     * they start at 0 or null.
     */
    @SerializedName("dayOnlineDuration")
    @Expose
    private int dayOnlineDuration;
    @SerializedName("requestIp")
    @Expose
    private String requestIp;
    @SerializedName("realNameAuthCategory")
    @Expose
    private int realNameAuthCategory;
    @SerializedName("wmAuthTips")
    @Expose
    private String wmAuthTips;

    public Long getAppId() {
        return mAppId;
    }

    /**
     * Accepts null because the field is boxed; no validation is done in this or any other setter.
     */
    public void setAppId(Long appId) {
        mAppId = appId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHeartbeatInterval() {
        return mHeartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        mHeartbeatInterval = heartbeatInterval;
    }

    public int getBannedType() {
        return bannedType;
    }

    public void setBannedType(int bannedType) {
        this.bannedType = bannedType;
    }

    public String getBannedReason() {
        return bannedReason;
    }

    public void setBannedReason(String bannedReason) {
        this.bannedReason = bannedReason;
    }

    public String getBreakNotice() {
        return breakNotice;
    }

    public void setBreakNotice(String breakNotice) {
        this.breakNotice = breakNotice;
    }

    public int getRealUser() {
        return mRealUser;
    }

    public void setRealUser(int realUser) {
        mRealUser = realUser;
    }

    public int getCivicType() {
        return mCivicType;
    }

    public void setCivicType(int civicType) {
        mCivicType = civicType;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public void setAccountType(int accountType) {
        mAccountType = accountType;
    }

    public int getDayOnlineDuration() {
        return dayOnlineDuration;
    }

    public void setDayOnlineDuration(int dayOnlineDuration) {
        this.dayOnlineDuration = dayOnlineDuration;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public int getRealNameAuthCategory() {
        return realNameAuthCategory;
    }

    public void setRealNameAuthCategory(int realNameAuthCategory) {
        this.realNameAuthCategory = realNameAuthCategory;
    }

    public String getWmAuthTips() {
        return wmAuthTips;
    }

    public void setWmAuthTips(String wmAuthTips) {
        this.wmAuthTips = wmAuthTips;
    }

}
