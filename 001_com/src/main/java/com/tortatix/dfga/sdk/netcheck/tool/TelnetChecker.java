/*
 * One shared instance that holds only constants, so concurrent checks share no state. check does
 * no name lookup itself: the caller passes a resolved InetAddress. Each of the ATTEMPTS connects
 * uses a fresh Socket, which is always closed in finally. The results reach the listener as one
 * comma-joined string.
 */
package com.tortatix.dfga.sdk.netcheck.tool;

import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TelnetListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Probes a TCP port as telnet would: a few connects in a row, each with a time limit. It runs on
 * the caller's thread, so the listener has heard everything when check returns.
 */
public class TelnetChecker {

    private static final int ATTEMPTS = 3;
    private static final int TIMEOUT_MS = 3000;
    private static final TelnetChecker INSTANCE = new TelnetChecker();

    public static TelnetChecker getInstance() {
        return INSTANCE;
    }

    /**
     * An attempt that does not connect within the limit, or is refused, counts as "timeout".
     * Without an address no attempt is made: onError gets the DNS failure and onResult "".
     */
    public void check(InetAddress address, String port, TelnetListener listener) {
        if (address == null) {
            listener.onError("DNS解析失败,主机地址不可达");
            listener.onResult("");
            return;
        }
        // Keeps one entry per attempt, in order, so the result always has exactly ATTEMPTS parts
        // once an address is given.
        List<String> attempts = new ArrayList<String>();
        for (int i = 0; i < ATTEMPTS; i++) {
            // A new socket for each attempt, because a Socket cannot connect again after it is
            // closed.
            Socket socket = new Socket();
            long start = System.currentTimeMillis();
            try {
                // The port must be decimal text for a value from 0 to 65535: parseInt and
                // InetSocketAddress otherwise throw unchecked exceptions that the IOException
                // catch does not handle.
                socket.connect(new InetSocketAddress(address, Integer.parseInt(port)), TIMEOUT_MS);
                attempts.add((System.currentTimeMillis() - start) + "ms");
            } catch (IOException e) {
                SdkLogger.error("telnet " + address.getHostAddress() + ":" + port + " " + e);
                // Any IOException, a refusal included, is recorded the same way, so three failures
                // give "timeout,timeout,timeout".
                attempts.add("timeout");
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    SdkLogger.error(e.toString());
                }
            }
        }
        // For connects of 3 ms and 5 ms followed by a failure, the result is "3ms,5ms,timeout".
        listener.onResult(NetUtils2.joinWithComma(attempts));
    }
}
