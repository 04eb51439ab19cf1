/*
 * Builds the sign-in POST from the channel's login params plus the login scheme version and device
 * id; OneSDKRequest.execute adds the app and channel ids and sends it. On success the shared
 * account is updated in place before the channel callback runs; on any failure the code and
 * message go straight to the channel.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sign-in at the SDK's server with the channel's uid and token: the server issues the SDK
 * account (user id and token), which is kept as the core's account.
 */
public class ChannelLoginRequest extends OneSDKRequest {
    private final BaseLoginParams mLoginParams;
    private final IOneSDKChannelLogin mChannelLogin;

    public ChannelLoginRequest(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin channelLogin) {
        super(activity, "/onesdk/login");
        mLoginParams = loginParams;
        mChannelLogin = channelLogin;
    }

    @Override
    protected Map<String, String> getParams() {
        // Starts from the map the login params build, so channelUid, channelToken and any channel
        // extras are already in it.
        Map<String, String> params = mLoginParams.toParams();
        params.put("loginSchemeVersion", OneSDKCoreManager.getInstance().getLoginSchemeVersion());
        params.put("deviceId", OneSDKCoreManager.getInstance().getDeviceUUID());
        return params;
    }

    @Override
    protected void onSucceed(JSONObject data) {
        OneSDKAccount account = OneSDKCoreManager.getInstance().getAccount();
        // optString gives "" for a missing key, so a reply without userId or token leaves empty
        // strings in the account, not null.
        account.setUserId(data.optString("userId"));
        account.setToken(data.optString("token"));
        // Called after the account is set, so the channel already sees the new user id and token.
        mChannelLogin.onOneSDKChannelLoginSucceed(data.optString("extraOne"));
    }

    @Override
    protected void onFailed(int errorCode, String msg) {
        mChannelLogin.onOneSDKChannelLoginFailed(errorCode, msg);
    }
}
