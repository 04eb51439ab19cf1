/*
 * Finds the first match of a regex in a string and returns capture group 1, or the whole match
 * when the regex has no groups. Compiled patterns are cached per regex and case flag in a
 * concurrent map shared by all callers.
 */
package com.brimemex.onesdk.onesdkcore.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
	private static final ConcurrentHashMap<String, Pattern> patternCache = new ConcurrentHashMap<>();

	public static String extractPattern(String regex, String source) {
		return extractPatternIgnoreCase(regex, source, false);
	}

	public static String extractPatternIgnoreCase(String regex, String source, boolean ignoreCase) {
		// A null or empty source returns "" before any compiling, so an invalid regex only throws
		// once there is text to search.
		if (isEmpty(source)) {
			return "";
		}

		// the flag leads the key, so the two cases never share one
		String cacheKey = (ignoreCase ? "1" : "0") + regex;
		Pattern pattern = null;
		if (patternCache.containsKey(cacheKey))
			pattern = patternCache.get(cacheKey);
		else {
			if (ignoreCase) {
				pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
				patternCache.put(cacheKey, pattern);
			} else {
				pattern = Pattern.compile(regex);
				patternCache.put(cacheKey, pattern);
			}
		}
		Matcher matcher = pattern.matcher(source);
		if (matcher.find()) {
			// For "id=(\\d+)" on "a id=42" this returns "42". Having no match also returns "", the
			// same as empty input.
			return matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
		}
		return "";
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
