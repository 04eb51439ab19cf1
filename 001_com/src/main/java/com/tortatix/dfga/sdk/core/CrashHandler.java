/*
 * Records uncaught exceptions as crash events, then passes each crash on along the handler chain.
 * The first getInstance call creates the single instance, which saves the current default handler
 * and installs itself as the process default. setContext must have been called before a crash for
 * the event to be sent, since the report needs a Context to read the task id. On a crash,
 * uncaughtException builds a property map in handleCrash, reports it and waits, then hands off to
 * the saved handler or Android's runtime handler, or else kills the process.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;
import android.os.Process;

import com.tortatix.dfga.sdk.dispatch.EventDispatcher;
import com.tortatix.dfga.sdk.utils.AppInfoUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetworkUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * CrashHandle
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to Holder, so the default handler is
     * swapped only when getInstance is first called.
     */
    private static class Holder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    private Context context;

    private Thread.UncaughtExceptionHandler systemHandler;

    /**
     * Previous default handler to chain to; systemHandler is also set, to the same object, only
     * when that handler is Android's RuntimeInit$UncaughtHandler.
     */
    private Thread.UncaughtExceptionHandler lastHandler;

    private CrashHandler() {
        backupDefaultHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Sends the map under event code 2004 with the task id read from SdkPreferences; without a
     * Context the crash is only logged.
     */
    private void reportCrashEvent(String msg, Map<String, String> crashMap) {
        if (context == null) {
            Logger.logError("upload crash event fail ,context is null");
        } else {
            int taskId = SdkPreferences.getTaskId(context);
            EventDispatcher.getInstance().reportEvent(context, taskId, "2004", msg, crashMap);
        }
    }


    private void handleCrash(Throwable t) {
        Map<String, String> crashMap = new HashMap<>();
        crashMap.put("crashTime", com.tortatix.dfga.sdk.utils.DeviceInfo.getCurrentTimestamp());
        String stackTrace = NetworkUtils2.getStackTraceString(t);
        Logger.logError(stackTrace);
        crashMap.put("stackTrace", stackTrace);
        // For an OutOfMemoryError it also records the live thread count and the set's string form,
        // skipped when AppInfoUtils returns null.
        if (t instanceof OutOfMemoryError) {
            Set<Thread> threadSet = AppInfoUtils.getAllThreads();
            if (threadSet != null) {
                crashMap.put("threadSize", String.valueOf(threadSet.size()));
                crashMap.put("allThreads", threadSet.toString());
            }
        }
        reportCrashEvent(t != null ? t.toString() : stackTrace, crashMap);
    }


    /**
     * Returns false when a frame of the handler's class running a method named uncaughtException
     * is already on this thread's stack, as when that handler delegated to this one; calling it
     * again would then bounce between the two handlers.
     */
    private boolean isNotInStack(Thread.UncaughtExceptionHandler handler) {
        String handlerName = handler.getClass().getName();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        for (StackTraceElement traceElement : stackTraceElements) {
            String threadClassName = traceElement.getClassName();
            String threadMethodName = traceElement.getMethodName();

            if (handlerName.equals(threadClassName) &&
                    "uncaughtException".equals(threadMethodName)) {
                return false;
            }
        }

        return true;
    }

    private void backupDefaultHandler() {
        Thread.UncaughtExceptionHandler currentHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // Skips a null default and another instance of this class, so installing twice never
        // chains a handler to itself.
        if(currentHandler != null &&
                !this.getClass().getName().equals(currentHandler.getClass().getName())){
            if ("com.android.internal.os.RuntimeInit$UncaughtHandler"
                    .equals(currentHandler.getClass().getName())) {
                systemHandler = currentHandler;
                lastHandler = currentHandler;
            } else {
                lastHandler = currentHandler;
            }
            Logger.logInfo("back up last handle is " + lastHandler);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            handleCrash(ex);
            // Keeps the crashing thread alive for 3000 ms after the report call returns, before
            // the next handler runs.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block chains even when reporting throws or the sleep is interrupted.
            // systemHandler is used only when lastHandler is missing or already on the stack. With
            // neither, the process is killed and exits with status 1.
            if(lastHandler != null && isNotInStack(lastHandler)){
                Logger.logInfo("last handle start!" + lastHandler);
                lastHandler.uncaughtException(thread, ex);
                Logger.logInfo("last handle start!" + lastHandler);
            } else if (systemHandler != null){
                Logger.logInfo("system handle start!" + systemHandler);
                systemHandler.uncaughtException(thread, ex);
                Logger.logInfo("system handle start!" + systemHandler);
            } else {
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }
    }
}
