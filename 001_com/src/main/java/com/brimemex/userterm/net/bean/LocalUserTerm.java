/*
 * Gson bean with getters only: Gson fills the fields by reflection, and @Expose includes them when
 * Gson is set to skip unexposed fields. A missing key leaves 0, false or null, so close defaults
 * to false.
 */
package com.brimemex.userterm.net.bean;

import com.google.gson.annotations.Expose;

/**
 * 本地配置的渠道用户协议（asset lib_tip_channel_user_terms.json 的一项）
 */
public class LocalUserTerm {

    @Expose
    private int channelId;
    /**
     * 为true时不弹协议
     */
    @Expose
    private boolean close;
    @Expose
    private String title;
    @Expose
    private String contentPart1;
    @Expose
    private String contentPart2;

    public int getChannelId() {
        return channelId;
    }

    public boolean isClose() {
        return close;
    }

    public String getTitle() {
        return title;
    }

    public String getContentPart1() {
        return contentPart1;
    }

    public String getContentPart2() {
        return contentPart2;
    }
}
