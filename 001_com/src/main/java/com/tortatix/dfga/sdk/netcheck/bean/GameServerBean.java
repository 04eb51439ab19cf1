/*
 * Holds the raw address list as one string; callers must split it on the commas themselves.
 */
package com.tortatix.dfga.sdk.netcheck.bean;

import com.google.gson.annotations.Expose;

/**
 * One game server: its addresses as "ip:port", "[ipv6]:port", several joined by commas.
 */
public class GameServerBean {

    @Expose
    private String ipPorts;

    public String getIpPorts() {
        return ipPorts;
    }
}
