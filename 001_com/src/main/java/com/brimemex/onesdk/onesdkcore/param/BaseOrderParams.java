/*
 * Subclasses answer six questions about the order; toParams writes the answers under fixed keys
 * and lets initExtraParams add or replace keys before returning.
 */
package com.brimemex.onesdk.onesdkcore.param;

import java.util.HashMap;

/**
 * What the order server needs of the game's order, as the channel reads it, plus the channel's
 * own extra keys.
 */
public abstract class BaseOrderParams {

    public abstract String initOrderNum();

    public abstract int initPrice();

    public abstract int initServerId();

    public abstract String initProductId();

    public abstract String initProductName();

    public abstract String initExtraGame();

    protected abstract HashMap<String, String> initExtraParams(HashMap<String, String> params);

    public HashMap<String, String> toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNum", initOrderNum());
        // The two ints are sent as decimal text, e.g. price 600 becomes "600".
        params.put("price", String.valueOf(initPrice()));
        params.put("serverId", String.valueOf(initServerId()));
        params.put("productId", initProductId());
        params.put("productName", initProductName());
        params.put("ext", initExtraGame());
        // Whatever initExtraParams returns is the result, so it must return the map it got or a
        // substitute.
        return initExtraParams(params);
    }
}
