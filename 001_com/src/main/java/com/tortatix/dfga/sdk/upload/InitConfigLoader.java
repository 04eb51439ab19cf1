/*
 * Fetches the app's init config from the INIT API URL and stores only its DfgaConfig part in
 * SdkPreferences. It reports 0 for both interval and batch size. Its loadConfig calls NetService
 * directly, hands the response body to the base parseConfig, and reports false to the callback on
 * a network failure.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.event.NetService;
import com.tortatix.dfga.sdk.event.ResultCallback;
import com.tortatix.dfga.sdk.event.ServerUrls;
import com.tortatix.dfga.sdk.event.api.ApiType;
import com.tortatix.dfga.sdk.model.UploadConfig;

public final class InitConfigLoader extends ConfigLoader {

    public InitConfigLoader(Context context) {
        super(context);
    }

    @Override
    int getInterval(Context context) {
        return 0;
    }

    @Override
    String getConfigUrl() {
        return ServerUrls.buildApiUrl(ApiType.INIT);
    }

    /**
     * Unlike the base version, this fetches without a cached task or its ids, and it fetches even
     * when a config is already held.
     */
    @Override
    public void loadConfig(final Context context, int taskId, final ConfigLoader.ConfigCallback callback) {
        NetService.fetchAppConfig(context, getConfigUrl(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseConfig(result, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                notifyResult(callback, false);
            }
        });
    }

    @Override
    void applyConfig(UploadConfig config) {
        // Interval and piece from the response are not persisted by this loader.
        SdkPreferences.saveConfig(context, config.getDfgaConfig());
    }

    @Override
    int getBatchSize(Context context) {
        return 0;
    }

}
