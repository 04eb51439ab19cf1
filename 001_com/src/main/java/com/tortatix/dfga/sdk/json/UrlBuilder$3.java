package com.tortatix.dfga.sdk.json;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;

/**
 * Captures ApiResponse<Object> so Gson keeps the generic argument at runtime.
 */
final class UrlBuilder$3 extends TypeToken<ApiResponse<Object>> {
}
