/*
 * An immutable, package-private value holder; all three fields are final and set only in the
 * constructor.
 */
package com.brimemex.framework.base.ad.oaid;

/**
 * One pending OAID request: the listener to answer, its request number and the SDK's return code.
 */
class ListenerRecord {
    final OnGetOaidListener listener;
    final int index;
    final int errorCode;

    ListenerRecord(OnGetOaidListener listener, int index, int errorCode) {
        this.listener = listener;
        this.index = index;
        this.errorCode = errorCode;
    }
}
