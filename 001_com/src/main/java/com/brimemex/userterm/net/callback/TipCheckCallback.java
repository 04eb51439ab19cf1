/*
 * One-method callback that receives the query result when the check finishes.
 */
package com.brimemex.userterm.net.callback;

import com.brimemex.userterm.net.bean.WhetherAgreeTips;

/**
 * 合规提示查询结果回调，失败时为null
 */
public interface TipCheckCallback {
    void getWhetherAgreeTips(WhetherAgreeTips result);
}
