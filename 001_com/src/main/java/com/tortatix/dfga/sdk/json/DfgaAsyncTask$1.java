package com.tortatix.dfga.sdk.json;

class DfgaAsyncTask$1 implements Runnable {

    final DfgaAsyncTask task;

    DfgaAsyncTask$1(DfgaAsyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The result is computed on the calling thread, and onSuccess is then posted to the task's
        // handler.
        final String result = DfgaAsyncTask.runInBackground(this.task);
        DfgaAsyncTask.getHandler(this.task).post(new Runnable() {
            @Override
            public void run() {
                DfgaAsyncTask.getCallback(task).onSuccess(result);
            }
        });
    }
}
