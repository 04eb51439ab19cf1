/*
 * Sends a report for each call on the platform API. Each public method builds an insertion-ordered
 * map from its arguments, tagged with the method name, and passes it to addCommonParams. It then
 * sends that map to a lazily created Reporter, once with the context and once by task id, and
 * sends an extra message report when a key argument is empty. initAppInfo must run first, because
 * it stores the application context and creates the reporter. Most methods do nothing while the
 * reporter is null, but checkLogin and checkUpdate need it to exist. Two nested callbacks pass
 * check results on to the EventDispatcher singleton.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.bean.CheckResult2;
import com.tortatix.dfga.sdk.check.dns.DomainCheckTask;
import com.tortatix.dfga.sdk.check.task.ServerCheckTask;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;
import com.tortatix.dfga.sdk.json.MonitorReporter;
import com.tortatix.dfga.sdk.json.Reporter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractDfgaPlatform
        implements DfgaPlatformApi {

    /**
     * Set only by initAppInfo, from the application context. Used to build the reporter and to
     * read the stored task id.
     */
    protected Context appContext;

    /**
     * Volatile so that the double-checked locking in initReporter publishes a fully constructed
     * reporter to other threads.
     */
    private volatile Reporter reporter;

    /**
     * The outer check avoids taking the lock once the reporter exists. The inner check stops two
     * threads that both passed the outer check from each creating a MonitorReporter.
     */
    private void initReporter() {
        if (reporter == null) {
            synchronized (this) {
                if (reporter == null) {
                    reporter = new MonitorReporter(appContext);
                }
            }
        }
    }

    /**
     * Turns the task id into a string, e.g. 42 becomes "42". The reporter must already exist;
     * every caller here reaches this only after a null check or after initReporter.
     */
    private void reportToReporter(int taskId, int eventCode, String message, Map<String, String> params) {
        reporter.report(String.valueOf(taskId), eventCode, message, params);
    }

    /**
     * Shared by the subclass's game login and update methods, which choose the event code and the
     * method tag. The call does nothing before initAppInfo has created the reporter.
     */
    public void reportError(Context context, int taskId,
                            String domain, String errorCode, String errorMessage,
                            String method, int eventCode) {
        if (reporter != null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("method", method);
            map.put("taskId", taskId + "");
            map.put("domain", domain);
            map.put("errorCode", errorCode);
            map.put("errorMessage", errorMessage);
            reporter.addCommonParams(map);
            // The same map is reported twice: once along with the caller's context, and once keyed
            // only by task id.
            reporter.reportWithContext(context, taskId, eventCode, map);
            reporter.reportByTaskId(taskId, eventCode, map);

            // TextUtils.isEmpty is true for both null and "". Either one adds a third report
            // carrying a message on top of the two above.
            if (TextUtils.isEmpty(domain)) {
                reportToReporter(taskId, eventCode, "domain or url is null!!!", map);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkLogin(Context context, int taskId, String serverName, String userId, int type) {
        // Event codes in this class are 1000 for init and id calls, 1001 for events, 1002 and 1003
        // for network results, 1006 and 1007 for these checks, and 2000 for device info.
        final int eventCode = 1006;
        // 收集数据
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("method", "checkLogin");
        map.put("taskId", String.valueOf(taskId));
        map.put("gameServerName", serverName);
        map.put("userId", userId);
        map.put("type", String.valueOf(type));
        // There is no null check here, so the reporter must already have been created by
        // initAppInfo.
        reporter.addCommonParams(map);
        reporter.reportWithContext(context, taskId, eventCode, map);
        reporter.reportByTaskId(taskId, eventCode, map);


        // An empty or null server name gets an extra message report after the two normal reports.
        if (TextUtils.isEmpty(serverName)) {
            reportToReporter(taskId, eventCode, "gameServerName is null!!!", map);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkUpdate(Context context, int taskId, String userId, int type) {
        final int eventCode = 1007;
        // 收集数据
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("method", "checkUpdate");
        map.put("taskId", String.valueOf(taskId));
        map.put("userId", userId);
        map.put("type", String.valueOf(type));
        reporter.addCommonParams(map);

        reporter.reportWithContext(context, taskId, eventCode, map);
        reporter.reportByTaskId(taskId, eventCode, map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose(Context context) {
        // The field is not cleared after shutdown, so initReporter will not create a new reporter
        // on a later initAppInfo.
        if (reporter != null) {
            reporter.shutdown();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {

        // Only records the call, with task id 0 and code 2000, and always returns null. The
        // subclass builds the map it actually returns.
        if (reporter != null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("method", "getDeviceInfo");
            reporter.addCommonParams(map);
            reporter.reportWithContext(context, 0, 2000, map);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDeviceInfo(Context context, DeviceInfoListener listener) {

        if (reporter != null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("method", "getDeviceInfo");
            reporter.addCommonParams(map);
            reporter.reportWithContext(context, 0, 2000, map);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // The context must not be null. Keeping the application context avoids holding on to
        // whatever shorter-lived context the caller passed.
        appContext = context.getApplicationContext();

        // Must come before any use of the reporter below, because both branches report through it.
        initReporter();

        // 收集数据
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("method", "initAppInfo");
        // Without a config, the task id comes from SdkPreferences and only the message report is
        // sent.
        if (config == null) {
            int tid = SdkPreferences.getTaskId(appContext);
            map.put("taskId", String.valueOf(tid));
            reportToReporter(tid, 1000, "dfgaConfig is null!!!", map);
        } else {

            map.put("taskId", String.valueOf(config.taskId));
            map.put("appId", String.valueOf(config.appId));
            map.put("channel", String.valueOf(config.channelId));
            map.put("taskVersion", config.taskVersion);
            // accessType must not be null, since name() is called on it directly.
            map.put("accessType", config.accessType.name());
            reporter.reportByTaskId(config.taskId, 1000, map);

            // A zero appId is still reported normally above; this only adds a message report.
            if (config.appId == 0) {
                reportToReporter(config.taskId, 1000, "appId is 0!!!", map);
            }
        }

        // Runs for both branches, passing the map after the reports have been sent. That map holds
        // the method and task id, plus the config fields when a config was given.
        reporter.addCommonParams(map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAfId(Context context, String afId) {
        // Before initAppInfo this returns without reporting. The subclass still stores the id in
        // SdkPreferences afterwards.
        if (reporter == null) {
            return;
        }
        // 收集数据
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("method", "setAfId");
        map.put("afid", afId);
        reporter.addCommonParams(map);
        reporter.reportWithContext(context, 0, 1000, map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGooglePlayAdId(Context context, String adId) {
        // Same early return as setAfId. Code 1000 and task id 0 are shared by both id setters.
        if (reporter == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("method", "setGooglePlayAdId");
        map.put("adid", adId);
        reporter.addCommonParams(map);
        reporter.reportWithContext(context, 0, 1000, map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uploadEvent(Context context, int taskId, String eventKey,
                            Map<String, String> params) {
        final int eventCode = 1001;

        if (reporter != null) {
            // 收集数据
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("method", "uploadEvent");
            map.put("taskId", String.valueOf(taskId));
            map.put("eventKey", eventKey);
            reporter.addCommonParams(map);
            reporter.reportWithContext(context, taskId, eventCode, map);
            reporter.reportByTaskId(taskId, eventCode, map);

            // A null or empty eventKey is still reported under code 1001, followed by an extra
            // message report.
            if (TextUtils.isEmpty(eventKey)) {
                reportToReporter(taskId, eventCode, "eventKey is null!!!", map);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uploadNetCorrect(Context context, int taskId, String url,
                                 String responseCode, int netDelay, Map<String, String> params) {
        if (reporter != null) {
            final int eventCode = 1002;
            // 收集数据
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("method", "uploadNetCorrect");
            map.put("taskId", String.valueOf(taskId));
            map.put("url", url);
            map.put("responseCode", responseCode);
            // The delay is sent as decimal text, e.g. 350 becomes "350".
            map.put("netDelay", String.valueOf(netDelay));
            reporter.addCommonParams(map);
            reporter.reportWithContext(context, taskId, eventCode, map);
            reporter.reportByTaskId(taskId, eventCode, map);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uploadNetError(Context context, int taskId, String url,
                               String responseCode, String netErrorCode, String netLib,
                               String netLibVersion, Map<String, String> params) {
        if (reporter != null) {
            final int eventCode = 1003;
            // 收集数据
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("method", "uploadNetError");
            map.put("taskId", String.valueOf(taskId));
            map.put("url", url);
            map.put("responseCode", responseCode);
            map.put("netErrorCode", netErrorCode);
            map.put("netLib", netLib);
            // Every value is put as given, so null strings go into the map as null values.
            map.put("netLibVersion", netLibVersion);
            reporter.addCommonParams(map);
            reporter.reportWithContext(context, taskId, eventCode, map);
            reporter.reportByTaskId(taskId, eventCode, map);
        }
    }

    /**
     * Receives the task id as text and parses it, e.g. "15" becomes 15. Text that is not a number
     * throws NumberFormatException before anything is dispatched.
     */
    private static class ServerCheckResultForwarder implements ServerCheckTask.ResultCallback {

        @Override
        public void onResult(final Context context, final String taskId, final String domain, final String ip, final int errorCode, final CheckResult result) {
            EventDispatcher.getInstance().sendCheckResult(context, Integer.parseInt(taskId), domain, ip, errorCode, result);
        }
    }

    /**
     * Passes the domain id and the list of results to the dispatcher unchanged.
     */
    private static class DomainCheckResultForwarder implements DomainCheckTask.Callback {

        @Override
        public void onResult(final Context context, final int taskId, final String domain, final int domainId, final List<CheckResult2> results) {
            EventDispatcher.getInstance().sendCheckResults(context, taskId, domain, domainId, results);
        }
    }
}
