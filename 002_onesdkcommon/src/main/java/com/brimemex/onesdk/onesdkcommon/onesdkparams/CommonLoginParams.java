/*
 * Holds login values that are filled in through setters. The login-state URL is added by
 * initExtraParams to the base class's extra parameter map, while the channel user id and token are
 * only stored and read back.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

import java.util.HashMap;

public final class CommonLoginParams extends BaseLoginParams {

    public static final String NEW_LOGIN_STATE_URL = "3";
    private static final String LOGIN_STATE_URL = "loginStateUrl";

    private String loginStateUrl;

    public String getLoginStateUrl() {
        return loginStateUrl;
    }

    public void setLoginStateUrl(String loginStateUrl) {
        this.loginStateUrl = loginStateUrl;
    }

    private String mChannelUid;
    private String mChannelToken;

    public String initChannelUid() {
        return mChannelUid;
    }

    public void setChannelUid(String channelUid) {
        mChannelUid = channelUid;
    }

    public String initChannelToken() {
        return mChannelToken;
    }

    public void setChannelToken(String channelToken) {
        mChannelToken = channelToken;
    }

    /**
     * Writes into the caller's map and returns that same map. If setLoginStateUrl was never
     * called, the key is still added with a null value, which HashMap accepts.
     */
    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> params) {
        params.put(LOGIN_STATE_URL, loginStateUrl);
        return params;
    }

}
