/*
 * Implements Log over plain Java streams. Every level override names its stream and letter and
 * delegates to one private print method, which holds the debug check.
 */
package com.brimemex.framework.base.log;

import java.io.PrintStream;

/**
 * Used where android.util.Log cannot be loaded: writes "LEVEL/tag: msg" to standard output (errors
 * and warnings to standard error), and only while the debug flag is on.
 */
class SimpleLog extends Log {

	SimpleLog(String tag) {
		super(tag);
	}

	/**
	 * A line looks like "W/Net: timeout", and a null message prints as null. The stack trace goes
	 * to the same stream, right after the line.
	 */
	private void print(PrintStream out, boolean debug, String level, CharSequence msg, Throwable tr) {
		if (!debug) {
			return;
		}
		out.println(level + "/" + getTag() + ": " + msg);
		if (tr != null) {
			tr.printStackTrace(out);
		}
	}

	@Override
	void d(boolean debug, CharSequence msg) {
		print(System.out, debug, "D", msg, null);
	}

	@Override
	void d(boolean debug, CharSequence msg, Throwable tr) {
		print(System.out, debug, "D", msg, tr);
	}

	@Override
	void e(boolean debug, CharSequence msg) {
		// Errors and warnings use System.err and the other levels use System.out, so in a combined
		// view the two may interleave out of order.
		print(System.err, debug, "E", msg, null);
	}

	@Override
	void e(boolean debug, CharSequence msg, Throwable tr) {
		print(System.err, debug, "E", msg, tr);
	}

	@Override
	void i(boolean debug, CharSequence msg) {
		print(System.out, debug, "I", msg, null);
	}

	@Override
	void i(boolean debug, CharSequence msg, Throwable tr) {
		print(System.out, debug, "I", msg, tr);
	}

	@Override
	void v(boolean debug, CharSequence msg) {
		print(System.out, debug, "V", msg, null);
	}

	@Override
	void v(boolean debug, CharSequence msg, Throwable tr) {
		print(System.out, debug, "V", msg, tr);
	}

	@Override
	void w(boolean debug, CharSequence msg) {
		print(System.err, debug, "W", msg, null);
	}

	@Override
	void w(boolean debug, CharSequence msg, Throwable tr) {
		print(System.err, debug, "W", msg, tr);
	}
}
