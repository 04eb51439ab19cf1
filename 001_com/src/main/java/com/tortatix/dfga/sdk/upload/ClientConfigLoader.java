/*
 * Supplies the client-log settings to the shared ConfigLoader flow. Stored interval and batch size
 * are read from SdkPreferences, and the config is fetched from the client get-config URL. A
 * fetched UploadConfig has its interval and piece written back to preferences, and loadConfig
 * simply runs the base implementation.
 */
package com.tortatix.dfga.sdk.upload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.event.ServerUrls;
import com.tortatix.dfga.sdk.model.UploadConfig;

public final class ClientConfigLoader extends ConfigLoader {


    ClientConfigLoader(Context context) {
        super(context);
    }

    @Override
    int getInterval(Context context) {
        return SdkPreferences.getIntervalTime(context);
    }

    @Override
    String getConfigUrl() {
        return ServerUrls.buildClientGetConfigUrl();
    }

    @Override
    public void loadConfig(Context context, int taskId, ConfigCallback callback) {
        super.loadConfig(context, taskId, callback);
    }

    @Override
    void applyConfig(UploadConfig config) {
        // Both values are persisted here so that later getInterval and getBatchSize calls return
        // what the server last sent.
        SdkPreferences.saveIntervalTime(context, config.getIntervalTime());
        SdkPreferences.savePiece(context, config.getPiece());
    }

    @Override
    int getBatchSize(Context context) {
        return SdkPreferences.getPiece(context);
    }

    /**
     * 内部静态类，实现单例等持有对象
     */
    private static class ClientConfigLoaderHolder {
        /**
         * 单例对象实例
         */
        @SuppressLint("StaticFieldLeak")
        private static final ClientConfigLoader instance = new ClientConfigLoader(null);
    }
}
