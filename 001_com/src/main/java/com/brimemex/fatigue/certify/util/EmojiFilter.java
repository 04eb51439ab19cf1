/*
 * Detects emoji-like characters in text.
 */
package com.brimemex.fatigue.certify.util;

public class EmojiFilter {

    /**
     * 是否含有表情：基本平面以外的字符（多数表情）或符号类字符
     */
    public static boolean containsEmoji(String source) {
        // Stepping by charCount keeps a surrogate pair such as U+1F600 together as one code point;
        // an empty string returns false.
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (codePoint > 0xFFFF || Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
