/*
 * Reports the channel's real-name data for the current SDK account. The user id and token are read
 * from the core's account when the request is built, so they are whatever the last sign-in stored
 * there. Both outcomes are only logged, and nothing is handed back to a caller.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends what the channel knows of the signed-in player (real-name state) to the SDK's server; no
 * answer is awaited.
 */
public class ChannelUserInfoRequest extends OneSDKRequest {
    private static final String TAG = "ChannelUserInfoRequest";
    private final OneSDKChannelUserInfo mUserInfo;

    public ChannelUserInfoRequest(Activity activity, OneSDKChannelUserInfo userInfo) {
        super(activity, "/onesdk/channelUser");
        mUserInfo = userInfo;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read when execute calls getParams, not when the request is created.
        params.put("userId", OneSDKCoreManager.getInstance().getAccount().getUserId());
        params.put("token", OneSDKCoreManager.getInstance().getAccount().getToken());
        params.put("channelUid", mUserInfo.getChannelUid());
        // Booleans go as "true" or "false"; the age goes as String.valueOf renders it.
        params.put("realNameAuth", String.valueOf(mUserInfo.isRealNameAuth()));
        params.put("age", String.valueOf(mUserInfo.getAge()));
        params.put("adult", String.valueOf(mUserInfo.isAdult()));
        return params;
    }

    @Override
    protected void onSucceed(JSONObject data) {
        LogUtil.d(TAG, "uploaded");
    }

    @Override
    protected void onFailed(int errorCode, String msg) {
        LogUtil.e(TAG, "upload failed " + errorCode + " " + msg);
    }
}
