/*
 * The base for loaders that fetch an upload schedule from the server and fall back to stored
 * preferences until one arrives. A subclass supplies the URL, the fallback interval and batch
 * size, and applyConfig. loadConfig marks state 11 and gives NetService a callback that either
 * parses the reply or reports failure. notifyResult then records the outcome before it calls the
 * caller's ConfigCallback.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.core.TaskInfoCache;
import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.event.NetService;
import com.tortatix.dfga.sdk.event.ResultCallback;
import com.tortatix.dfga.sdk.model.ConfigResponse;
import com.tortatix.dfga.sdk.model.ServerConfig;
import com.tortatix.dfga.sdk.model.UploadConfig;
import com.tortatix.dfga.sdk.utils.Logger;

public abstract class ConfigLoader {

    // 10 准备加载
    // 11 正在加载
    // 12 加载结束
    private int state = 10;
    /**
     * Outcome of the last finished load; meaningful only once isLoaded() is true.
     */
    private boolean success;
    /**
     * Set only by a successful parse. Once it is non-null, the base loadConfig stops fetching.
     */
    private UploadConfig config = null;
    protected Context context;

    abstract int getInterval(Context context);

    ConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * Fallback built from stored preferences, used until the server answers with a config.
     */
    public UploadConfig createConfig(Context context, int taskId) {
        // Builds a new object on every call, so getConfig returns a fresh fallback each time, and
        // changes made to an earlier one are lost.
        UploadConfig config = new UploadConfig();
        config.setTaskId(taskId);
        config.setAppId(String.valueOf(SdkPreferences.getTaskAppId(context, taskId)));
        config.setIntervalTime(getInterval(context));
        config.setBatchSize(getBatchSize(context));
        return config;
    }

    abstract String getConfigUrl();

    /**
     * With no cached task, or with a config already held, nothing is fetched, state stays
     * unchanged and the callback is never called.
     */
    public void loadConfig(final Context context,
                           int taskId,
                           final ConfigCallback callback) {
        // get task.
        ServerConfig task = TaskInfoCache.getInstance().getTaskInfo(context, taskId);
        // The request carries the cached task's own appId and taskId; the argument only chooses
        // which task is looked up.
        if (task != null && this.config == null) {
            // Set before the request so isLoaded reads false while it is pending; a second call in
            // that time starts another request, because config is still null.
            state = 11;
            NetService.fetchConfig(context,
                    getConfigUrl(),
                    task.getAppId(),
                    task.getTaskId(),
                    new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            parseConfig(result, callback);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Network failures end here: success becomes false and config stays
                            // null, so the next loadConfig call fetches again.
                            notifyResult(callback, false);
                        }
                    }
            );
        }
    }

    /**
     * Called after the new config is stored and before notifyResult, so the callback sees the
     * subclass already updated.
     */
    abstract void applyConfig(UploadConfig config);

    /**
     * State moves to 12 before the callback runs, so a callback that checks isLoaded() on this
     * loader already sees it finished.
     */
    protected void notifyResult(ConfigCallback callback, boolean result) {
        state = 12;
        this.success = result;
        // The callback must not be null; each reply path below reaches this exactly once.
        callback.onResult(result);
    }

    /**
     * Codes 1 and 2 are logged as failures and any other non-zero code fails silently. Only code 0
     * with a non-null config reports true.
     */
    protected void parseConfig(String result, ConfigCallback callback) {
        ConfigResponse configResult = JsonUtils.fromJson(result, ConfigResponse.class);
        Logger.logErrorFormat("result: %s configResult:%s", result, configResult);
        if (configResult == null) {
            Logger.logError("get config from server failed.");
            notifyResult(callback, false);
        } else {
            int code = configResult.getCode();
            // Code 2 logs its message, stores nothing and falls through to the final notifyResult
            // with false; code 5 takes the same path without logging.
            if (code == 2) {
                Logger.logError("get config failed:" + configResult.getMessage());
            } else if (code == 1) {
                Logger.logError("get config failed:" + configResult.getMessage());
            } else if (code == 0) {
                UploadConfig config = configResult.getConfig();
                if (config == null) {
                    notifyResult(callback, false);
                    // Returning here keeps the shared notifyResult below from running a second
                    // time.
                    return;
                }
                Logger.logError("get config success:" + config.toString());
                // Once stored, it makes later loadConfig calls return without fetching, and
                // getConfig returns this same object.
                this.config = config;
                applyConfig(config);
            }
            // For code 0 this reads getConfig() again, which was already found non-null above, so
            // the result is true; for every other code it is false.
            notifyResult(callback, code == 0 && configResult.getConfig() != null);
        }
    }

    abstract int getBatchSize(Context context);

    boolean isLoaded() {
        // True after any finished request, failed or not; use isSuccess to tell the two apart.
        return state == 12;
    }

    /**
     * Never null: it falls back to a config built for the stored task id.
     */
    public UploadConfig getConfig(Context context) {
        // Before any successful load, the fallback uses SdkPreferences.getTaskId, which can differ
        // from the taskId last passed to loadConfig.
        return config == null ? createConfig(context, SdkPreferences.getTaskId(context)) : config;
    }

    boolean isSuccess() {
        return success;
    }

    /**
     * onResult gets true only when a config was parsed and stored.
     */
    public interface ConfigCallback {
        void onResult(boolean result);
    }

}
