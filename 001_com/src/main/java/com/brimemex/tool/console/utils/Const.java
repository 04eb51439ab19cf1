/*
 * Holds the string constants shared by the console. KEY_ names are looked up as app resources
 * through ResManager, and ResManager.initMap pairs each KEY_ with its VALUE_ default for when that
 * lookup fails. LOG_TAG_ labels are what PLog hands to ConsoleManager with each message. As
 * interface fields, all are implicitly public, static and final.
 */
package com.brimemex.tool.console.utils;

public interface Const {

    /**
     * Color resource names; the lookup uses these string values, not the constant names.
     */
    String KEY_COLOR_BLACK = "log_console_black";
    String KEY_COLOR_GRAY = "log_console_gray";
    String KEY_COLOR_GRAY_DARK = "log_console_gray_dark";
    String KEY_COLOR_GRAY_DEEP = "log_console_gray_deep";
    String KEY_COLOR_GRAY_LIGHT = "log_console_gray_light";
    String KEY_COLOR_GREEN = "log_console_green";
    String KEY_COLOR_LEVEL_ALL = "log_console_level_all";
    String KEY_COLOR_LEVEL_DEBUG = "log_console_level_debug";
    String KEY_COLOR_LEVEL_ERROR = "log_console_level_error";
    String KEY_COLOR_LEVEL_INFO = "log_console_level_info";
    String KEY_COLOR_LEVEL_WARN = "log_console_level_warn";
    String KEY_COLOR_TAB_SELECT = "log_console_tab_select";
    String KEY_COLOR_WHITE = "log_console_white";

    /**
     * Dimension resource names; some values differ from their constant names, e.g.
     * KEY_DIMEN_MODULE_HEIGHT looks up log_console_height_tab, so renaming a resource means
     * editing the value here.
     */
    String KEY_DIMEN_MODULE_WIDTH = "log_console_module_width";
    String KEY_DIMEN_MODULE_HEIGHT = "log_console_height_tab";
    String KEY_DIMEN_MODULE_TEXT_SIZE = "log_console_text_size_log";
    String KEY_DIMEN_BTN_TEXT_SIZE = "log_console_text_size_btn";
    String KEY_DIMEN_TAB_HEIGHT = "log_console_height_tab_second";
    String KEY_DIMEN_TAB_TEXT_SIZE = "log_console_text_size_tab";
    String KEY_DIMEN_DIVIDER = "log_console_divider";
    String KEY_DIMEN_DIVIDER_V_MARGIN = "log_console_divider_v_margin";
    String KEY_DIMEN_INDICATOR_HEIGHT = "log_console_indicator_height";
    String KEY_DIMEN_CONSOLE_BTN_WIDTH = "console_width";
    String KEY_DIMEN_CONSOLE_BTN_HEIGHT = "console_height";
    String KEY_DIMEN_CONSOLE_BTN_RADIUS = "console_radius";
    String KEY_DIMEN_CONSOLE_BTN_PADDING_H = "console_padding_h";
    String KEY_DIMEN_CONSOLE_BTN_PADDING_V = "console_padding_v";
    String KEY_DIMEN_CONSOLE_BTN_MARGIN_RIGHT = "console_margin_right";

    /**
     * String resource names for the console name, the Clear and Hide buttons and the level tabs.
     */
    String KEY_STRING_NAME = "console_name";
    String KEY_STRING_CLEAR = "console_clear";
    String KEY_STRING_HIDE = "console_hide";
    String KEY_STRING_TAB_ALL = "console_tab_all";
    String KEY_STRING_TAB_DEBUG = "console_tab_debug";
    String KEY_STRING_TAB_INFO = "console_tab_info";
    String KEY_STRING_TAB_WARN = "console_tab_warn";
    String KEY_STRING_TAB_ERROR = "console_tab_error";


    /**
     * Fallback colors, parsed by Color.parseColor in ResManager.getColor, so each must stay in a
     * form it accepts such as #rrggbb.
     */
    String VALUE_COLOR_BLACK = "#000000";
    String VALUE_COLOR_GRAY = "#dddddd";
    String VALUE_COLOR_GRAY_DARK = "#bbbbbb";
    String VALUE_COLOR_GRAY_DEEP = "#999999";
    String VALUE_COLOR_GRAY_LIGHT = "#eeeeee";
    String VALUE_COLOR_GREEN = "#0b8700";
    String VALUE_COLOR_LEVEL_ALL = "#000000";
    String VALUE_COLOR_LEVEL_DEBUG = "#0070BB";
    String VALUE_COLOR_LEVEL_ERROR = "#FF0006";
    String VALUE_COLOR_LEVEL_INFO = "#48BB31";
    String VALUE_COLOR_LEVEL_WARN = "#BBBB23";
    String VALUE_COLOR_TAB_SELECT = "#1E90FF";
    String VALUE_COLOR_WHITE = "#ffffff";

    /**
     * Fallback sizes: the part before dp or sp goes through Integer.valueOf, so it must be a whole
     * number, and "1.5dp" would throw NumberFormatException. dp values are scaled by density, sp
     * values are returned unscaled.
     */
    String VALUE_DIMEN_MODULE_WIDTH = "60dp";
    String VALUE_DIMEN_MODULE_HEIGHT = "40dp";
    String VALUE_DIMEN_MODULE_TEXT_SIZE = "18sp";
    String VALUE_DIMEN_BTN_TEXT_SIZE = "16sp";
    String VALUE_DIMEN_TAB_HEIGHT = "32dp";
    String VALUE_DIMEN_TAB_TEXT_SIZE = "14sp";
    String VALUE_DIMEN_DIVIDER = "1dp";
    String VALUE_DIMEN_DIVIDER_V_MARGIN = "5dp";
    String VALUE_DIMEN_INDICATOR_HEIGHT = "1dp";
    String VALUE_DIMEN_CONSOLE_BTN_WIDTH = "80dp";
    String VALUE_DIMEN_CONSOLE_BTN_HEIGHT = "40dp";
    String VALUE_DIMEN_CONSOLE_BTN_RADIUS = "8dp";
    String VALUE_DIMEN_CONSOLE_BTN_PADDING_H = "8dp";
    String VALUE_DIMEN_CONSOLE_BTN_PADDING_V = "4dp";
    String VALUE_DIMEN_CONSOLE_BTN_MARGIN_RIGHT = "12dp";


    /**
     * Fallback text returned by ResManager.getString when the resource lookup throws.
     */
    String VALUE_STRING_NAME = "ACTSDKLog";
    String VALUE_STRING_CLEAR = "Clear";
    String VALUE_STRING_HIDE = "Hide";
    String VALUE_STRING_TAB_ALL = "All";
    String VALUE_STRING_TAB_DEBUG = "Debug";
    String VALUE_STRING_TAB_INFO = "Info";
    String VALUE_STRING_TAB_WARN = "Warn";
    String VALUE_STRING_TAB_ERROR = "Error";

    /**
     * Level labels PLog attaches to each message it forwards to the console; the warn label is
     * "warning", not "warn".
     */
    String LOG_TAG_VERBOSE = "verbose";
    String LOG_TAG_DEBUG = "debug";
    String LOG_TAG_INFO = "info";
    String LOG_TAG_WARN = "warning";
    String LOG_TAG_ERROR = "error";

}
