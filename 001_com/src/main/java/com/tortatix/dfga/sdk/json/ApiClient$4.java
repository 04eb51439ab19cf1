package com.tortatix.dfga.sdk.json;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.CheckResultBean;

/**
 * Captures ApiResponse<CheckResultBean> so Gson keeps the generic argument at runtime.
 */
final class ApiClient$4 extends TypeToken<ApiResponse<CheckResultBean>> {
}
