/*
 * A Writer that collects everything written to it in one in-memory StringBuilder, which is read
 * back with toString.
 */
package com.brimemex.onesdk.onesdkcore.util;

import java.io.Serializable;
import java.io.Writer;

/**
 * 一个 StringBuilder 的 Writer，可以让你收集从一个 StringBuilder 的输出信息。
 * <p>
 * 注意，该类实现并不具备同步控制，所以，如果多线程同步是一个问题，请使用一个已同步的 StringWriter。
 */
public class StringBuilderWriter extends Writer implements Serializable {

	/**
	 * Grows without limit and keeps its content as long as this writer lives, since close does not
	 * release it.
	 */
	private final StringBuilder buffer;

	public StringBuilderWriter() {
		this.buffer = new StringBuilder();
	}

	public StringBuilderWriter(final int capacity) {
		this.buffer = new StringBuilder(capacity);
	}

	@Override
	public Writer append(final char value) {
		this.buffer.append(value);
		return this;
	}

	@Override
	public Writer append(final CharSequence value) {
		this.buffer.append(value);
		return this;
	}

	@Override
	public Writer append(final CharSequence value, final int start, final int end) {
		this.buffer.append(value, start, end);
		return this;
	}

	/**
	 * close and flush do nothing, so writes made after close still append.
	 */
	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}

	@Override
	public String toString() {
		return this.buffer.toString();
	}

	@Override
	public void write(final String value) {
		// A null string is skipped here, whereas append(null) goes to StringBuilder.append, which
		// adds the text "null".
		if (value != null) {
			this.buffer.append(value);
		}
	}

	@Override
	public void write(final char[] value, final int offset, final int length) {
		if (value != null) {
			this.buffer.append(value, offset, length);
		}
	}

}
