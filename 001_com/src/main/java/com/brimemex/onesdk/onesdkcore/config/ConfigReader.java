/*
 * Loads a channel's JSON config asset and splits it into three name-to-Param maps, one each for
 * init, login and pay. It does this by handing the same parsed object to the subclass's three read
 * methods. setBasic stores the app key and channel version on their own, apart from the maps. The
 * getters return the live maps, which stay empty until readConfigFileName succeeds.
 */
package com.brimemex.onesdk.onesdkcore.config;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.param.Param;
import com.tortatix.dfga.sdk.utils.AssetReader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel config asset (one JSON object) and lets the channel pick its init, login and
 * pay keys from it.
 */
public abstract class ConfigReader {
    private final Context mContext;
    private String mAppKey;
    private String mChannelVersion;
    /**
     * The maps start empty rather than null, so getters called before a successful read return
     * empty maps.
     */
    private HashMap<String, Param> mInitConfig = new HashMap<>();
    private HashMap<String, Param> mLoginConfig = new HashMap<>();
    private HashMap<String, Param> mPayConfig = new HashMap<>();

    public ConfigReader(Context context) {
        mContext = context;
    }

    public abstract HashMap<String, Param> readChannelInitParams(JSONObject jsonObject) throws JSONException;

    public abstract HashMap<String, Param> readChannelLoginParams(JSONObject jsonObject) throws JSONException;

    public abstract HashMap<String, Param> readChannelPayParams(JSONObject jsonObject) throws JSONException;

    public void setBasic(String appKey, String channelVersion) {
        mAppKey = appKey;
        mChannelVersion = channelVersion;
    }

    /**
     * A missing or unreadable asset reads as "", which fails like a bad one, with JSONException.
     */
    public void readConfigFileName(String fileName) throws JSONException {
        // The maps are replaced in order: init, then login, then pay. If a later read throws, the
        // maps already replaced stay replaced. For example, a failure in readChannelLoginParams
        // leaves the new init map beside the old login and pay maps.
        JSONObject config = new JSONObject(AssetReader.readAsset(mContext, fileName));
        mInitConfig = readChannelInitParams(config);
        mLoginConfig = readChannelLoginParams(config);
        mPayConfig = readChannelPayParams(config);
    }

    public HashMap<String, Param> getInitConfig() {
        return mInitConfig;
    }

    public HashMap<String, Param> getLoginConfig() {
        return mLoginConfig;
    }

    public HashMap<String, Param> getPayConfig() {
        return mPayConfig;
    }
}
