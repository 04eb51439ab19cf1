package com.tortatix.dfga.sdk.json;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.GameServerBean;

import java.util.List;

/**
 * Captures ApiResponse<List<GameServerBean>> so Gson keeps the generic argument at runtime.
 */
final class UrlBuilder$7 extends TypeToken<ApiResponse<List<GameServerBean>>> {
}
