package com.tortatix.dfga.sdk.json;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.SdkConfig;

/**
 * Captures ApiResponse<SdkConfig> so Gson keeps the generic argument at runtime.
 */
final class UrlBuilder$5 extends TypeToken<ApiResponse<SdkConfig>> {
}
