/*
 * Collects the parameters of one request as string key/value pairs in a single map, which a sender
 * later fills with common fields, signs and sends. Each setter stores one value under a fixed key
 * and turns numbers into decimal strings with String.valueOf. Each getter reads its key back.
 * Calling a setter again replaces the value stored earlier under that key.
 */
package com.brimemex.fatigue.bean;

import java.util.HashMap;
import java.util.Map;

public class RequestCommon {

    /**
     * Every setter writes into this map and getMap hands the same map out. The capacity of 10 is
     * only the starting size; the map grows past it.
     */
    private Map<String,String> requestMap=new HashMap<String,String>(10);

    /**
     * Both ids are stored as decimal text. For example, appId 1001 and channelId 3 become "1001"
     * and "3".
     */
    public RequestCommon(long appId,int channelId){
        requestMap.put("appId",String.valueOf(appId));
        requestMap.put("channelId",String.valueOf(channelId));
    }

    /**
     * No channelId key is put in the map, not even a default, so it is absent from the signed
     * parameters.
     */
    public RequestCommon(long appId){
        requestMap.put("appId",String.valueOf(appId));
    }

    public void setPlatformId(int platformId) {
        requestMap.put("platformId",String.valueOf(platformId));
    }

    public void setAppVersion(String appVersion) {
        requestMap.put("appVersion",appVersion);
    }

    public void setSDKVersion(String sdkVersion) {
        requestMap.put("sdkVersion",sdkVersion);
    }

    public void setDeviceName(String deviceName) {
        requestMap.put("deviceName",deviceName);
    }

    public void setUdid(String udid) {
        requestMap.put("udid",udid);
    }

    public void setNdid(String ndid) {
        requestMap.put("ndid",ndid);
    }

    public void setServerId(int serverId) {
        requestMap.put("serverId",String.valueOf(serverId));
    }

    public void setUserId(String userId) {
        requestMap.put("userId",userId);
    }

    public void setRoleId(String roleId) {
        requestMap.put("roleId",roleId);
    }

    /**
     * Returns the stored decimal string, or null when setServerId was never called.
     */
    public String getServerId() {
        return requestMap.get("serverId");
    }

    public String getUserId() {
        return requestMap.get("userId");
    }

    public String getRoleId() {
        return requestMap.get("roleId");
    }

    public void setTimestamp(String timestamp){
        requestMap.put("timestamp",timestamp);
    }

    public void setVersion(int version){
        requestMap.put("version",String.valueOf(version));
    }

    /**
     * Returns the live map, not a copy. Senders add fields to it and sign it, so a change made
     * through this reference after signing is not covered by the sign.
     */
    public Map<String, String> getMap() {
        return requestMap;
    }

    public String getAppId(){
        return requestMap.get("appId");
    }

    public  void setToken(String token){
        requestMap.put("token",token);
    }

    public  void setRealName(String realName){
        requestMap.put("realName",realName);
    }

    public  void setIdNumber(String idNumber){
        requestMap.put("idNumber",idNumber);
    }
    public void setDevice(String device){
        requestMap.put("device",device);
    }
    public void setT(String t){
        requestMap.put("t",t);
    }

    /**
     * Stored under the key "code", unlike setRedeemCode, which uses "redeemCode".
     */
    public void setExchangeCode(String exchangeCode){
        requestMap.put("code",exchangeCode);
    }

    public void setOs(int os){
        requestMap.put("os",String.valueOf(os));
    }

    public void setRoleLevel(String roleLevel){
        requestMap.put("roleLevel",roleLevel);
    }

    public void setRoleVipLevel(String roleVIPLevel){
        requestMap.put("roleVipLevel",roleVIPLevel);
    }

    public void setRedeemCode(String code){
        requestMap.put("redeemCode",code);
    }

    public void setUserType(String userType) {
        requestMap.put("userType", userType);
    }
}
