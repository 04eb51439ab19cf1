package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.ping.PingTextUtils;

import java.util.HashMap;
import java.util.Map;

class MonitorReporter$2 implements Runnable {
    final MonitorReporter reporter;
    final Exception exception;

    MonitorReporter$2(MonitorReporter monitorReporter, Exception exception) {
        this.reporter = monitorReporter;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The callback is told first, if set. The stack trace is reported only when a context
        // exists, because reporting needs it.
        if (MonitorReporter.getCallback(this.reporter) != null) {
            MonitorReporter.getCallback(this.reporter).onError(this.exception);
        }
        if (MonitorReporter.getContext(this.reporter) != null) {
            Map<String, String> mapException = new HashMap<>();
            mapException.put("stackTrace", PingTextUtils.stackTraceToString(this.exception));
            MonitorReporter.reportException(this.reporter, "", mapException);
        }
    }
}
