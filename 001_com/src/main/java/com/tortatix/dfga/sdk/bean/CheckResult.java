/*
 * Mutable bean with a getter and setter for each log of a server check. Every field starts as null
 * and no setter is required, so a reader must allow for checks that never stored a result. None of
 * the values is parsed or checked here; they are kept and returned as plain text.
 */
package com.tortatix.dfga.sdk.bean;

/**
 * What a server check found: the SDK's state line ("name可用"/"name不可用"), the DNS log of the
 * login URL's host, the trace route to it, the ping summary of the game server, the telnet log of
 * its port and the trace route to it.
 */
public class CheckResult {

    private String resultInfo;
    private String dnsLog;
    private String traceLog;
    private String pingResult;
    private String telnetLog;
    /**
     * Kept apart from traceLog: this route goes to the game server, traceLog to the host of the
     * login URL.
     */
    private String gameTraceLog;

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getDnsLog() {
        return dnsLog;
    }

    public void setDnsLog(String dnsLog) {
        this.dnsLog = dnsLog;
    }

    public String getTraceLog() {
        return traceLog;
    }

    public void setTraceLog(String traceLog) {
        this.traceLog = traceLog;
    }

    public String getPingResult() {
        return pingResult;
    }

    public void setPingResult(String pingResult) {
        this.pingResult = pingResult;
    }

    public String getTelnetLog() {
        return telnetLog;
    }

    public void setTelnetLog(String telnetLog) {
        this.telnetLog = telnetLog;
    }

    public String getGameTraceLog() {
        return gameTraceLog;
    }

    public void setGameTraceLog(String gameTraceLog) {
        this.gameTraceLog = gameTraceLog;
    }
}
