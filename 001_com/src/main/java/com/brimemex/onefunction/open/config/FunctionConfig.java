/*
 * Holds a fixed app identity (id, key, channel, version) plus two optional feature configs that
 * are set afterwards. The setters return this, so a config can be built in one chain, for example
 * new FunctionConfig(1, key, 2, version).setFatigueConfig(new FatigueConfig(true)). A feature
 * whose config is never set reads as null from its getter.
 */
package com.brimemex.onefunction.open.config;

/**
 * sdk参数设置
 * 每个子功能只有设置了自己的配置才会初始化
 */
public class FunctionConfig {

    private final int appId;
    private final String appKey;
    private final int channelId;
    private final String appVersion;
    /**
     * Only these two fields can change after construction; the four identity fields are final.
     */
    private ExtensionConfig extensionConfig;
    private FatigueConfig fatigueConfig;

    public FunctionConfig(int appId, String appKey, int channelId, String appVersion) {
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.appVersion = appVersion;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public ExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    /**
     * 扩展功能（用户协议，CDKEY激活码，核销码）
     */
    public FunctionConfig setExtensionConfig(ExtensionConfig extensionConfig) {
        // Setting again replaces the earlier value, and passing null clears it.
        this.extensionConfig = extensionConfig;
        return this;
    }

    public FatigueConfig getFatigueConfig() {
        return fatigueConfig;
    }

    /**
     * 防沉迷
     */
    public FunctionConfig setFatigueConfig(FatigueConfig fatigueConfig) {
        this.fatigueConfig = fatigueConfig;
        return this;
    }

    /**
     * 扩展功能配置
     */
    public static class ExtensionConfig {
    }

    /**
     * 防沉迷配置
     */
    public static class FatigueConfig {
        /**
         * 是否展示服务器返回的提示toast
         */
        private final boolean hasToast;

        public FatigueConfig(boolean hasToast) {
            // The value is fixed at construction and has no setter, so build a new FatigueConfig
            // to change it.
            this.hasToast = hasToast;
        }

        public boolean isHasToast() {
            return hasToast;
        }
    }
}
