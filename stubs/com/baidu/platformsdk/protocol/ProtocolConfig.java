// Stand-in for the channel SDK's protocol settings: whether the config comes from the cloud
// service (kept in its own file).
package com.baidu.platformsdk.protocol;

public class ProtocolConfig {
    public static boolean useCloudConfig;
}
