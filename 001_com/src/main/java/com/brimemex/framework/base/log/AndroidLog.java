/*
 * Adapts the Log base type to android.util.Log. Each level has a plain overload and a Throwable
 * overload, and every one checks the caller's debug flag before logging under the tag held by the
 * base class.
 */
package com.brimemex.framework.base.log;

/**
 * Writes to android.util.Log, and only while the debug flag is on.
 */
class AndroidLog extends Log {

	AndroidLog(String tag) {
		super(tag);
	}

	@Override
	void d(boolean debug, CharSequence msg) {
		if (debug) {
			// String.valueOf turns a null message into the text "null" instead of failing, and
			// turns a CharSequence such as a StringBuilder into its current text.
			android.util.Log.d(getTag(), String.valueOf(msg));
		}
	}

	@Override
	void d(boolean debug, CharSequence msg, Throwable tr) {
		if (debug) {
			android.util.Log.d(getTag(), String.valueOf(msg), tr);
		}
	}

	@Override
	void e(boolean debug, CharSequence msg) {
		if (debug) {
			// Even errors are dropped when debug is false; no level bypasses the flag.
			android.util.Log.e(getTag(), String.valueOf(msg));
		}
	}

	@Override
	void e(boolean debug, CharSequence msg, Throwable tr) {
		if (debug) {
			android.util.Log.e(getTag(), String.valueOf(msg), tr);
		}
	}

	@Override
	void i(boolean debug, CharSequence msg) {
		if (debug) {
			android.util.Log.i(getTag(), String.valueOf(msg));
		}
	}

	@Override
	void i(boolean debug, CharSequence msg, Throwable tr) {
		if (debug) {
			android.util.Log.i(getTag(), String.valueOf(msg), tr);
		}
	}

	@Override
	void v(boolean debug, CharSequence msg) {
		if (debug) {
			android.util.Log.v(getTag(), String.valueOf(msg));
		}
	}

	@Override
	void v(boolean debug, CharSequence msg, Throwable tr) {
		if (debug) {
			android.util.Log.v(getTag(), String.valueOf(msg), tr);
		}
	}

	@Override
	void w(boolean debug, CharSequence msg) {
		if (debug) {
			android.util.Log.w(getTag(), String.valueOf(msg));
		}
	}

	@Override
	void w(boolean debug, CharSequence msg, Throwable tr) {
		if (debug) {
			android.util.Log.w(getTag(), String.valueOf(msg), tr);
		}
	}
}
