/*
 * AdvancedAPI selects the advanced object; a null type gets the basic one.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

/**
 * The API objects OneSDKManagerAPI.getOneSDKAPI(OneSDKAPIType) hands out.
 */
public enum OneSDKAPIType {
    AdvancedAPI
}
