package com.tortatix.dfga.sdk.json;

class MonitorReporter$1 implements Runnable {
    final MonitorReporter reporter;

    MonitorReporter$1(MonitorReporter monitorReporter) {
        this.reporter = monitorReporter;
    }

    @Override
    public void run() {
        // The result is computed on this thread, then onSuccess is posted to the reporter's
        // handler.
        final String result = MonitorReporter.runInBackground(this.reporter);
        MonitorReporter.getHandler(this.reporter).post(new Runnable() {
            @Override
            public void run() {
                MonitorReporter.getCallback(reporter).onSuccess(result);
            }
        });
    }
}
