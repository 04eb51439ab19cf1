/*
 * A single-method callback through which an OAID string is delivered.
 */
package com.brimemex.framework.base.ad.oaid;

public interface OnGetOaidListener {
    void onOaidListener(String oaid);
}
