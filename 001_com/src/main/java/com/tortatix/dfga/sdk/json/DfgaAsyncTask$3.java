package com.tortatix.dfga.sdk.json;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class DfgaAsyncTask$3 extends FutureTask {

    final DfgaAsyncTask task;

    DfgaAsyncTask$3(DfgaAsyncTask dfgaAsyncTask, Callable callable) {
        super(callable);
        this.task = dfgaAsyncTask;
    }

    @Override
    protected void done() {
        try {
            DfgaAsyncTask.deliverResult(this.task, this.get());
        } catch (InterruptedException e) {
            Log.w("DfgaAsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            DfgaAsyncTask.deliverResult(this.task, null);
        }
    }
}
