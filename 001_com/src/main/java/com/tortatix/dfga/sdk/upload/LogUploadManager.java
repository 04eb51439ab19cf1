/*
 * Singleton that loads the client and monitor upload configs, picks a service mode from them and
 * passes it to UploadManager. init keeps the first context and, because the type string is fixed,
 * always calls startUpload, which runs both loaders. The state update happens once each loader
 * sees the other loaded. The interval and batch-size getters read the loaders' configs and clamp
 * them, returning defaults until init has created the loaders.
 */
package com.tortatix.dfga.sdk.upload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortatix.dfga.sdk.core.UploadManager;
import com.tortatix.dfga.sdk.model.UploadConfig;
import com.tortatix.dfga.sdk.service.ServiceAction;
import com.tortatix.dfga.sdk.utils.Constant;
import com.tortatix.dfga.sdk.utils.Logger;

public class LogUploadManager {

    private Context context;
    private ServiceAction serviceType;
    private InitConfigLoader initLoader;
    private ClientConfigLoader clientLoader;
    private MonitorConfigLoader monitorLoader;

    /**
     * 内部静态类，实现单例等持有对象
     */
    private static class LogUploadManagerHolder {
        /**
         * 单例对象实例
         */
        @SuppressLint("StaticFieldLeak")
        private static final LogUploadManager instance = new LogUploadManager();
    }

    private LogUploadManager() {
    }

    /**
     * Client values must lie in 3..3600 (default 3) and monitor values in 60..3600 (default 60).
     * Negative values pass through unchanged so the stop codes reach isStopped and isEnabled. For
     * example, a client interval of 2 becomes 3, a monitor interval of 4000 becomes 60, and -1
     * stays -1. A missing config yields 0, which falls back to the default.
     */
    private int getInterval(Context context, boolean turnOnLog2) {
        int def;
        int min;
        int max = 3600;
        UploadConfig config = null;
        if (turnOnLog2) {
            min = 3;
            def = 3;
            config = getClientConfig(context);
        } else {
            min = 60;
            def = 60;
            config = getMonitorConfig(context);
        }
        int interval = config != null ? config.getIntervalTime() : 0;
        return interval < 0 || (interval >= min && interval <= max) ? interval : def;
    }

    public static LogUploadManager getInstance() {
        return LogUploadManagerHolder.instance;
    }

    /**
     * Loaders are created lazily with the stored context. Each callback updates the state only if
     * the other loader has already finished, so the update waits until both loads have completed.
     */
    private void startUpload(int taskId) {
        if (this.clientLoader == null) {
            this.clientLoader = new ClientConfigLoader(context);
        }
        if (this.monitorLoader == null) {
            this.monitorLoader = new MonitorConfigLoader(context);
        }
        // Client配置加载结束后 更新服务状态
        this.clientLoader.loadConfig(context, taskId, new ConfigLoader.ConfigCallback() {
            @Override
            public void onResult(boolean result) {
                if (monitorLoader.isLoaded()) {
                    updateUploadState(result, monitorLoader.isSuccess());
                }
            }
        });
        // Monitor配置加载结束后 更新服务状态
        this.monitorLoader.loadConfig(context, taskId, new ConfigLoader.ConfigCallback() {
            @Override
            public void onResult(boolean result) {
                if (clientLoader.isLoaded()) {
                    updateUploadState(clientLoader.isSuccess(), result);
                }
            }

        });
    }

    /**
     * The two results are only logged; the mode depends on the stored configs. Both running gives
     * CLIENT_AND_MONITOR when intervals match and CLIENT_OR_MONITOR when they differ. When both
     * are stopped, serviceType stays null and null is passed to UploadManager.
     */
    private void updateUploadState(boolean clientResult, boolean logxResult) {
        Logger.logError("clientLogResult = " + clientResult + ", logxResult = " + logxResult);
        serviceType = null;
        int clientInterval = getClientInterval(context);
        int monitorInterval = getMonitorInterval(context);
        boolean isClientLogUploadStoped = isClientStopped(context);
        boolean isMonitorLogUploadStopped = isMonitorStopped(context);
        Logger.logError("updateFinish() isClientLogUploadStoped = " + isClientLogUploadStoped
                + ", isMonitorLogUploadStopped = " + isMonitorLogUploadStopped + ", clientInterval " +
                " = " + clientInterval + ", monitorInterval = " + monitorInterval);
        if (!isClientLogUploadStoped || !isMonitorLogUploadStopped) {
            if (!isClientLogUploadStoped && !isMonitorLogUploadStopped) {
                this.serviceType = ServiceAction.CLIENT_AND_MONITOR;
                if (clientInterval != monitorInterval) {
                    this.serviceType = ServiceAction.CLIENT_OR_MONITOR;
                }
            } else if (isClientLogUploadStoped && !isMonitorLogUploadStopped) {
                this.serviceType = ServiceAction.MONITOR;
            } else if (!isClientLogUploadStoped) {
                this.serviceType = ServiceAction.CLIENT;
            }
        }
        UploadManager.getInstance().init(context, serviceType);
    }


    /**
     * Intervals of -1 and -2 count as stopped, and a null config counts as running.
     */
    private boolean isStopped(UploadConfig config) {
        if (config != null) {
            int interval = config.getIntervalTime();
            if (interval == -1 || interval == -2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取上传条数
     *
     * @param context 上下文
     * @param isLog2  是否是log2
     * @return 上传条数
     */
    private int getBatchSize(Context context, boolean isLog2) {
        int pieceFromApi = 0;
        UploadConfig config = null;
        if (isLog2) {
            config = getClientConfig(context);
        } else {
            config = getMonitorConfig(context);
        }
        if (config != null) {
            pieceFromApi = config.getPiece();
        }
        // The piece count is multiplied by 5 and kept only within 50..2500, otherwise it becomes
        // 50. For example, a piece of 20 gives 100, a piece of 600 gives 3000 and then 50, and no
        // config gives 0 and then 50.
        int batchSize = pieceFromApi * 5;
        if (batchSize < 50 || batchSize > 2500) {
            batchSize = 50;
        }
        return batchSize;
    }

    private void initInitLoader() {
        if (initLoader == null) {
            initLoader = new InitConfigLoader(context);
        }
        // The init result is passed as the client result with a fixed false for the monitor
        // result.
        initLoader.loadConfig(context, Constant.UNSET_VALUE, new ConfigLoader.ConfigCallback() {
            @Override
            public void onResult(boolean result) {
                updateUploadState(result, false);
            }
        });
    }

    private UploadConfig getClientConfig(Context context) {
        // Returns null before startUpload has created the loader, which sends callers to their
        // defaults.
        return clientLoader != null ? clientLoader.getConfig(context) : null;
    }

    private UploadConfig getMonitorConfig(Context context) {
        return monitorLoader != null ? monitorLoader.getConfig(context) : null;
    }

    public int getClientInterval(Context context) {
        return getInterval(context, true);
    }


    public void init(Context context, int taskId) {
        // Only the first call does anything; later calls keep the first context and task id.
        if (this.context == null) {
            this.context = context;
            String tempSdkType = "SDK_TYPE_GAME";
            Logger.logDebugTagged("sdktype: ", "SDK_TYPE_GAME");
            if ("SDK_TYPE_GAME".equals(tempSdkType)) {
                startUpload(taskId);
            } else {
                initInitLoader();
            }
        }
    }

    public boolean isEnabled(Context context) {
        // An interval of -3 disables client logging; it reaches here because getInterval passes
        // negative values through.
        return -3 != getClientInterval(context);
    }

    public int getMonitorInterval(Context context) {
        return getInterval(context, false);
    }

    public int getClientBatchSize(Context context) {
        return getBatchSize(context, true);
    }

    public int getMonitorBatchSize(Context context) {
        return  getBatchSize(context, false);
    }

    public boolean isClientStopped(Context context) {
        return isStopped(getClientConfig(context));
    }

    public boolean isMonitorStopped(Context context) {
        return isStopped(getMonitorConfig(context));
    }

}
