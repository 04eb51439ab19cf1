package com.tortatix.dfga.sdk.json;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.PingConfig;

/**
 * Captures ApiResponse<PingConfig> so Gson keeps the generic argument at runtime.
 */
final class ApiClient$6 extends TypeToken<ApiResponse<PingConfig>> {
}
