/*
 * Parses a channel's JSON config section into name-keyed Param maps for the ConfigReader base.
 * Initialization reads three required string fields, while the login and pay sections produce
 * empty maps. Each call builds a new map.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.param.Param;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDKChannelConfigReader extends ConfigReader {

    public OneSDKChannelConfigReader(Context context) {
        super(context);
    }

    public static final String DUOKU_APPID = "duoku_appId";

    public static final String DUOKU_APPKEY = "duoku_appKey";

    public static final String ORIENTATION = "orientation";

    @Override
    public HashMap<String, Param> readChannelInitParams(JSONObject jsonObject) throws JSONException {
        HashMap<String, Param> params = new HashMap<>();

        // Each entry uses the same constant as the map key, the Param name and the JSON field
        // name. getString throws JSONException when a field is absent, so a config missing any of
        // the three fails the whole read instead of returning a partial map.
        params.put(DUOKU_APPID, new Param(DUOKU_APPID, jsonObject.getString(DUOKU_APPID), true));
        params.put(DUOKU_APPKEY, new Param(DUOKU_APPKEY, jsonObject.getString(DUOKU_APPKEY), true));
        params.put(ORIENTATION, new Param(ORIENTATION, jsonObject.getString(ORIENTATION), true));

        return params;
    }

    @Override
    public HashMap<String, Param> readChannelLoginParams(JSONObject jsonObject) throws JSONException {
        HashMap<String, Param> params = new HashMap<>();


        return params;
    }

    @Override
    public HashMap<String, Param> readChannelPayParams(JSONObject jsonObject) throws JSONException {
        HashMap<String, Param> params = new HashMap<>();

        return params;
    }
}
