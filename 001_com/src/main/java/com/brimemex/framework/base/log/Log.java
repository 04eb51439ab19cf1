/*
 * Logging facade whose getLog picks AndroidLog when android.util.Log can be loaded and SimpleLog
 * otherwise, while one process-wide debug flag is passed into each subclass call.
 */
package com.brimemex.framework.base.log;

public abstract class Log {
	private static boolean isAndroid;
	static {
		try {
			Class.forName("android.util.Log");
			isAndroid = true;
		} catch (ClassNotFoundException e) {
			isAndroid = false;
		}
	}

	/**
	 * static and volatile, so setDebug changes the flag seen by every existing Log instance on its
	 * next call.
	 */
	private static volatile boolean mDebug = false;

	private String mTag;

	Log(String tag) {
		mTag = tag == null ? "" : tag;
	}

	public static Log getLog(Object obj) {
		// A null obj resolves to the String overload; getCanonicalName returns null for anonymous
		// and local classes, and the constructor turns a null tag into an empty one.
		return obj == null ? getLog(null) : getLog(obj.getClass().getCanonicalName());
	}

	public static Log getLog(String tag) {
		if (isAndroid) {
			return new AndroidLog(tag);
		} else {
			return new SimpleLog(tag);
		}
	}

	public static boolean isDebug() {
		return mDebug;
	}

	public static void setDebug(boolean debug) {
		mDebug = debug;
	}

	public void d(CharSequence msg) {
		d(mDebug, msg);
	}

	public void d(CharSequence msg, Throwable tr) {
		d(mDebug, msg, tr);
	}

	/**
	 * Subclasses decide what the debug flag does; these overloads are package-private, so only
	 * classes in this package can implement them.
	 */
	abstract void d(boolean debug, CharSequence msg);

	abstract void d(boolean debug, CharSequence msg, Throwable tr);

	public void e(CharSequence msg) {
		e(mDebug, msg);
	}

	public void e(CharSequence msg, Throwable tr) {
		e(mDebug, msg, tr);
	}

	abstract void e(boolean debug, CharSequence msg);

	abstract void e(boolean debug, CharSequence msg, Throwable tr);

	public String getTag() {
		return mTag;
	}

	public void i(CharSequence msg) {
		i(mDebug, msg);
	}

	public void i(CharSequence msg, Throwable tr) {
		i(mDebug, msg, tr);
	}

	abstract void i(boolean debug, CharSequence msg);

	abstract void i(boolean debug, CharSequence msg, Throwable tr);

	public void v(CharSequence msg) {
		v(mDebug, msg);
	}

	public void v(CharSequence msg, Throwable tr) {
		v(mDebug, msg, tr);
	}

	abstract void v(boolean debug, CharSequence msg);

	abstract void v(boolean debug, CharSequence msg, Throwable tr);

	public void w(CharSequence msg) {
		w(mDebug, msg);
	}

	public void w(CharSequence msg, Throwable tr) {
		w(mDebug, msg, tr);
	}

	abstract void w(boolean debug, CharSequence msg);

	abstract void w(boolean debug, CharSequence msg, Throwable tr);
}
