/*
 * A single-method callback that receives a validation result as a string.
 */
package com.brimemex.framework.base.device;

public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String result);
}
