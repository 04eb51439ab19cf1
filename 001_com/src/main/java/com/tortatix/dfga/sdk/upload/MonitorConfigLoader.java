/*
 * Monitor-log counterpart of the client loader: it reads and writes interval and piece under
 * SdkPreferences' monitor keys and fetches from the log1 get-config URL. It leaves loadConfig to
 * the base ConfigLoader.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.event.ServerUrls;
import com.tortatix.dfga.sdk.model.UploadConfig;

final class MonitorConfigLoader extends ConfigLoader {

    MonitorConfigLoader(Context context) {
        super(context);
    }

    @Override
    int getInterval(Context context) {
        return SdkPreferences.getMonitorIntervalTime(context);
    }

    @Override
    String getConfigUrl() {
        return ServerUrls.buildLog1GetConfigUrl();
    }


    @Override
    void applyConfig(UploadConfig config) {
        // Persisting both values lets later getInterval and getBatchSize calls return the newest
        // server settings.
        SdkPreferences.saveMonitorIntervalTime(context, config.getIntervalTime());
        SdkPreferences.saveMonitorPiece(context, config.getPiece());
    }

    @Override
    int getBatchSize(Context context) {
        return SdkPreferences.getMonitorPiece(context);
    }

}
