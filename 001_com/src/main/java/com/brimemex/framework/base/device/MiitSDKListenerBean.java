/*
 * An immutable, package-private holder that pairs a listener with its index and error code, all
 * set once.
 */
package com.brimemex.framework.base.device;

/**
 * One pending request of the device copy of MiitHelper.
 */
class MiitSDKListenerBean {
	final MiitSDKListener listener;
	final int listenerIndex;
	final int errorCode;

	MiitSDKListenerBean(MiitSDKListener listener, int listenerIndex, int errorCode) {
		this.listener = listener;
		this.listenerIndex = listenerIndex;
		this.errorCode = errorCode;
	}
}
