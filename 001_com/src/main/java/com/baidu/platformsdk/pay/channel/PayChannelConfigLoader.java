/*
 * Keeps the pay channel configuration as a JSON file on the device and turns it into a list of
 * ChannelRegistry objects for a callback. updateConfig and loadConfig each wrap their work in a
 * Runnable handed to the inherited sync. Loading reads the local file first and falls back to a
 * PayOrderRequest through ProtocolManager when none is stored. Updating always fetches, writes the
 * file and then records the new version string. Both paths pick the file name from
 * ProtocolConfig.useCloudConfig, so save and load agree only while that flag is unchanged.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.ConfigLoader;
import com.baidu.platformsdk.pay.coder.PayOrderRequest;
import com.baidu.platformsdk.protocol.ProtocolConfig;
import com.baidu.platformsdk.protocol.ProtocolManager;
import com.baidu.platformsdk.utils.StorageHelper;

import java.util.List;

import org.json.JSONObject;

public class PayChannelConfigLoader extends ConfigLoader {
    private static final String CONFIG_FILE_NAME = "bdp_pay";
    private static final String CLOUD_CONFIG_FILE_NAME = "bdp_pay_cloud";
    
    /**
     * Reads the stored version string and parses it; any parse failure, including a null or
     * non-numeric value, yields 0, so "12" gives 12 and "abc" gives 0.
     */
    protected int getCachedVersion(Context context) {
        String storedVersion = StorageHelper.getPayConfigVersion(context);
        int version = 0;
        try {
            version = Integer.parseInt(storedVersion);
        } catch (Exception e) {
        }
        return version;
    }
    
    protected void saveCachedVersion(Context context, String version) {
        StorageHelper.setPayConfigVersion(context, version);
    }
    
    public void updateConfig(Context context, String version) {
        sync(new UpdateRunnable(context, version));
    }
    
    public void loadConfig(Context context, ICallback<List<ChannelRegistry>> callback) {
        sync(new LoadRunnable(context, callback));
    }
    
    /**
     * Returns whatever saveUpdateJSONFile reports, which the update path uses to decide whether to
     * store the new version.
     */
    private static boolean saveConfigJson(Context context, JSONObject json) {
        if (ProtocolConfig.useCloudConfig) {
            return saveUpdateJSONFile(context, json, CLOUD_CONFIG_FILE_NAME);
        }
        return saveUpdateJSONFile(context, json, CONFIG_FILE_NAME);
    }
    
    private static JSONObject loadConfigJson(Context context) {
        if (ProtocolConfig.useCloudConfig) {
            return loadUpdateJSONFile(context, CLOUD_CONFIG_FILE_NAME);
        }
        return loadUpdateJSONFile(context, CONFIG_FILE_NAME);
    }
    
    /**
     * Fetches the config from the server and persists it; nothing is reported back to any caller.
     */
    private class UpdateRunnable implements Runnable {
        
        private String version;
        
        private Context appContext;
        
        UpdateRunnable(Context context, String version) {
            this.version = version;
            this.appContext = context;
        }
        
        @Override
        public void run() {
            requestUpdate();
        }
        
        private void requestUpdate() {
            PayOrderRequest request = PayOrderRequest.create(appContext);
            
            ProtocolManager.getInstance().request(request, new ICallback<JSONObject>() {

                @Override
                public void onCallback(int code, String message, JSONObject json) {
                    // The version is written only after the file write returns true, so a failed
                    // fetch, a null reply or a failed write leaves the previous version in place.
                    if (code == 0 && null != json) {
                        if (saveConfigJson(appContext, json)) {
                            saveCachedVersion(appContext, version);
                        }
                    }
                }
            });
        }
    }
    
    private class LoadRunnable implements Runnable {
        
        private ICallback<List<ChannelRegistry>> callback;
        
        private Context context;
        
        LoadRunnable(Context context, ICallback<List<ChannelRegistry>> callback) {
            this.callback = callback;
            this.context = context;
        }
        
        @Override
        public void run() {
            // A stored file is parsed without any network call; only a null result from the file
            // load triggers the remote request.
            JSONObject json = loadConfigJson(context);
            if (null == json) {
                // clear the cached version to force update
                saveCachedVersion(context, "0");
                requestRemoteConfig();
            } else {
                parseAndDeliver(json);
            }
        }
        
        private void requestRemoteConfig() {
            PayOrderRequest request = PayOrderRequest.create(context);
            ProtocolManager.getInstance().request(request, new ICallback<JSONObject>() {

                @Override
                public void onCallback(int code, String message, JSONObject json) {
                    // On success the JSON is delivered even if saving it fails, since the save
                    // result is ignored here; any other outcome reports Integer.MIN_VALUE with
                    // null data so the caller still gets a callback.
                    if (code == 0 && null != json) {
                        saveConfigJson(context, json);
                        parseAndDeliver(json);
                    } else {
                        callback.onCallback(Integer.MIN_VALUE, null, null);
                    }
                }
            });
        }
        
        /**
         * Reports code 0 with whatever list PayChannelParser produces for the JSON.
         */
        private void parseAndDeliver(JSONObject json) {
            PayChannelParser parser = new PayChannelParser();
            final List<ChannelRegistry> registries = parser.parse(context, json);

            callback.onCallback(0, null, registries);
        }
    }
}
