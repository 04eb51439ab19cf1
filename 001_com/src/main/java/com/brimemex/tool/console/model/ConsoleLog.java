/*
 * Value holder set once in the constructor and read through getters, e.g. by LogFileUtil, which
 * writes all three parts.
 */
package com.brimemex.tool.console.model;

/**
 * One console line: its text, its level (Const.LOG_TAG_*) and the type of its source ("sdk",
 * "apk", ...).
 */
public class ConsoleLog {
	private String mLog;
	private String mLevel;
	private String mType;

	public ConsoleLog(String log, String level, String type) {
		mLog = log;
		mLevel = level;
		mType = type;
	}

	public String getLog() {
		return mLog;
	}

	public String getLevel() {
		return mLevel;
	}

	public String getType() {
		return mType;
	}
}
