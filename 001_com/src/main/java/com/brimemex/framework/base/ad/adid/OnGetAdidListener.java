/*
 * A single-method callback through which an ADID string is delivered.
 */
package com.brimemex.framework.base.ad.adid;

public interface OnGetAdidListener {
    void onAdidComplete(String adid);
}
