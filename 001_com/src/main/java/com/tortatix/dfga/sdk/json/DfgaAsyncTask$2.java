package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.net.NetUtils2;

import java.util.HashMap;
import java.util.Map;

class DfgaAsyncTask$2 implements Runnable {

    final DfgaAsyncTask task;
    final Exception exception;

    DfgaAsyncTask$2(DfgaAsyncTask dfgaAsyncTask, Exception exception) {
        this.task = dfgaAsyncTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The callback is told first. The stack trace is reported only when a context exists,
        // because report dispatches with it.
        if (DfgaAsyncTask.getCallback(task) != null) {
            DfgaAsyncTask.getCallback(task).onError(exception);
        }
        if (DfgaAsyncTask.getContext(task) != null) {
            Map<String, String> mapException = new HashMap<String, String>();
            mapException.put("stackTrace", NetUtils2.stackTraceToString(exception));
            DfgaAsyncTask.reportException(task, "", mapException);
        }
    }
}
