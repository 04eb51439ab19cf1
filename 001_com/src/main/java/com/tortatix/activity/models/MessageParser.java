/*
 * Parses the message once to read funcname, then again as the matching subclass. An unknown or
 * missing name gives a plain BaseInfo, so callers must check the type before casting. The match is
 * exact and case-sensitive: "Ajax" falls through to BaseInfo.
 */
package com.tortatix.activity.models;

/**
 * 按funcname解析网页消息, 不会返回null
 */
public class MessageParser {

    public static BaseInfo parse(String msg) {
        String funcname = new BaseInfo(msg).getFuncname();
        if ("ajax".equals(funcname)) {
            return new AjaxInfo(msg);
        } else if ("share".equals(funcname)) {
            return new ShareInfo(msg);
        } else if ("safariOpen".equals(funcname)) {
            return new SafariInfo(msg);
        } else if ("custom".equals(funcname)) {
            return new CustomInfo(msg);
        } else if ("log".equals(funcname)) {
            return new LogInfo(msg);
        }
        return new BaseInfo(msg);
    }
}
