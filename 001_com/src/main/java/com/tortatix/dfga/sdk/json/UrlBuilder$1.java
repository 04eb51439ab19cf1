package com.tortatix.dfga.sdk.json;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.GameUpdateCfgBean;

/**
 * Captures ApiResponse<GameUpdateCfgBean> so Gson keeps the generic argument at runtime.
 */
final class UrlBuilder$1 extends TypeToken<ApiResponse<GameUpdateCfgBean>> {
}
