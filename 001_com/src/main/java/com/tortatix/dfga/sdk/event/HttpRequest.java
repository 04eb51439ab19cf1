/*
 * Wraps one HttpURLConnection per HttpRequest. The constructor opens and configures the
 * connection, and the fluent setters add the body, headers and context. Then send or sendAsync
 * runs executeRequest, which picks GET, multipart POST or plain/gzip POST and disconnects in every
 * outcome, so an instance carries one request. readResponse reads the reply and reports non-200
 * codes. Steps taking three seconds or more are reported through EventDispatcher as event 2009. A
 * thrown exception sets failed and posts onFailure to the main looper, so sendAsync delivers one
 * of onFailure or onSuccess, not both.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;
import com.tortatix.dfga.sdk.utils.GzipUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.MonitorKeys;
import com.tortatix.dfga.sdk.utils.MonitorReporter;
import com.tortatix.dfga.sdk.utils.NetworkUtils2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * HTTP request client built on {@link HttpURLConnection}, with optional gzip body and async execution.
 */
public class HttpRequest {

    /**
     * Queued multipart entries. When either list is non-empty, a POST goes through sendMultipart
     * instead of sendBody, but only the entries in multipartFields are written into the body.
     */
    private List<Pair<String, String>> multipartPaths = new ArrayList<Pair<String, String>>();
    private List<Pair<String, String>> multipartFields = new ArrayList<Pair<String, String>>();
    /**
     * Bound to the main looper, so callbacks and failure reports posted from worker threads run on
     * the main thread.
     */
    private Handler mainHandler;
    /**
     * Null when the constructor could not open the URL. Every user checks for null, and the
     * request then does nothing and yields an empty string.
     */
    private HttpURLConnection connection;
    /**
     * Defaults to empty, so a POST whose body was never set writes an empty payload.
     */
    private String body = "";
    /**
     * Gates the verbose request log and both header dumps. Nothing here changes it from true.
     */
    private boolean debug = true;
    /**
     * Only sendAsync sets this. With plain send it stays null and the failure path only reports.
     */
    private ResultCallback<String> callback;
    /**
     * Needed for failure reports and latency events. executeRequest and readResponse skip the
     * failure report when it is null.
     */
    private Context context;
    /**
     * Set by executeRequest when the request throws; it then posts onFailure.
     */
    private boolean failed;

    /**
     * Shared by all instances. With a SynchronousQueue and an unbounded maximum, each submitted
     * request takes an idle thread or starts a new one. Threads beyond the two core ones end after
     * 60 idle seconds.
     */
    private static Executor executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new NamedThreadFactory("DfgaHttp-Thread"));

    /**
     * Any exception while opening is only logged and leaves connection null, so the builder calls
     * that follow are still safe to chain.
     */
    public HttpRequest(String urlStr, HttpMethod method) {
        try {
            mainHandler = new Handler(Looper.getMainLooper());
            connection = openConnection(urlStr);
            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                // POST enables output so that sendBody and sendMultipart can call getOutputStream.
                connection.setDoOutput(true);
            }
            connection.setUseCaches(false);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.logError(NetworkUtils2.getStackTraceString(e));
        }
    }

    /**
     * The Content-Encoding header set here is what later makes sendBody gzip the body, so
     * compression follows this flag. Content-Type is set whether or not gzip is chosen, unlike in
     * the two-argument constructor.
     */
    public HttpRequest(String urlStr, HttpMethod method, boolean isGzip) {
        this(urlStr, method);
        if (connection != null) {
            if (isGzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            connection.setRequestProperty("Content-Type",
                    isGzip ? "application/x-gzip;charset=UTF-8;" : "application/x-www-form-urlencoded;charset=UTF-8;json");
        }
    }

    public HttpRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * addRequestProperty keeps earlier values for the same key, whereas setHeader replaces them.
     */
    public HttpRequest addHeader(String key, String value) {
        if (connection != null) {
            connection.addRequestProperty(key, value);
        }
        return this;
    }

    /**
     * latency is stored as its decimal string, and the exception as its toString.
     */
    private Map<String, String> buildErrorMap(String code, String url, String message, float latency, Exception exception) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(MonitorKeys.KEY_CODE, code);
        params.put(MonitorKeys.KEY_URL, url);
        params.put(MonitorKeys.KEY_MESSAGE, message);
        params.put(MonitorKeys.KEY_LATENCY, String.valueOf(latency));
        params.put(MonitorKeys.KEY_EXCEPTION, exception.toString());
        return params;
    }

    /**
     * Runs on the calling thread and blocks until the response is read. It returns an empty string
     * when the connection is null or the request threw.
     */
    public String send() {
        String response = executeRequest();
        Logger.logDebug("request raw content: " + response);
        return response;
    }

    /**
     * The callback runs on the main thread. On failure, executeRequest has already posted
     * onFailure and onSuccess is not posted.
     */
    public void sendAsync(final ResultCallback<String> callback) {
        // Stored in the field because the failure branch of executeRequest reads it from there.
        this.callback = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String result = executeRequest();
                // failed is set inside executeRequest on this same worker thread before it
                // returns, so this check sees it and skips onSuccess.
                if (failed) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequest.this.callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private void writeString(DataOutputStream out, String string) throws IOException {
        out.write(string.getBytes("utf8"));
    }

    /**
     * start is captured first so that a failure report can measure from the beginning of the whole
     * request.
     */
    private String executeRequest() {
        final long start = System.currentTimeMillis();
        String ret = "";
        if (connection == null) {
            return ret;
        }
        try {
            if (debug) {
                Logger.logVerboseFormat("request %s sent:%s mBody:%s mMultipartPathList:%d, %d",
                        connection.getRequestMethod(),
                        connection.getURL().toString(), body, multipartPaths.size(), multipartFields.size()
                );
            }
            // The constructor sets only GET or POST, so one of these branches always runs unless
            // the connection is null.
            if (connection.getRequestMethod().equals("GET")) {
                ret = sendGet();
            } else if (connection.getRequestMethod().equals("POST")) {
                if (multipartPaths.size() > 0 || multipartFields.size() > 0) {
                    ret = sendMultipart();
                } else {
                    ret = sendBody();
                }
            }
        } catch (final Exception e) {
            // failed is set before the failure runnable is posted, so sendAsync's check already
            // sees it.
            failed = true;
            e.printStackTrace();
            Logger.logWarn("dfga http error :" + e.getMessage());
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(e);
                    }

                    // Exceptions are reported with error code -1, which separates them from HTTP
                    // status codes passed by readResponse.
                    if (context != null) {
                        reportFailure("request()", start, -1, connection.getURL().toString(),
                                "Failed to connect to the server", e);
                    }
                }
            });
        } finally {
            // The connection is disconnected on both success and failure, so each send path must
            // read the whole response before returning.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return ret;
    }

    private void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Measures from start to now. For example, getResponseCode taking 3200 ms dispatches event
     * 2009 with url, latency "3200" and, if present, the CL-Eve header with backslashes removed.
     * At 2999 ms it is only logged.
     */
    private void trackHighLatency(String action, long start) {
        long latency = System.currentTimeMillis() - start;
        Logger.logDebug("trackHighLatencyRequest() method:" + action + ", latency:" + latency);
        if (latency >= 3000) {
            int taskId = SdkPreferences.getTaskId(context);
            String cl_eve = "";
            String url = "";
            if (connection != null) {
                cl_eve = connection.getRequestProperty("CL-Eve");
                url = connection.getURL().toString();
            }
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(cl_eve)) {
                params.put("CL-Eve", cl_eve.replace("\\", ""));
            }
            params.put("url", url);
            params.put("latency", String.valueOf(latency));
            EventDispatcher.getInstance().reportEvent(context, taskId, String.valueOf(2009), action, params);
        }
    }

    /**
     * error is -1 for exceptions or the HTTP status code from readResponse. In the monitor branch,
     * the exception text travels as stackTrace.
     */
    private void reportFailure(String action, long start, int error, String url, String message,
                               Exception exception) {
        String error_value = String.valueOf(error);
        // Build-time flavor check: only the "app" flavor reports through MonitorReporter
        if ("mainLand".equals("app")) {
            float latency = (System.currentTimeMillis() - start) / 1000;
            MonitorReporter.report(context, action, error, buildErrorMap(error_value, url, message, latency, exception));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("stackTrace", exception.toString());
            reportMonitor(error_value, params);
        }
    }

    /**
     * Adds the request's CL-Eve header to the params and dispatches a network error for the
     * request URL. URLs containing either log host are only logged, so failures against the log
     * endpoints produce no further network report.
     */
    private void reportMonitor(String code, Map<String, String> params) {
        int taskId = SdkPreferences.getTaskId(context);
        String cl_eve = "";
        String url = "";
        if (connection != null) {
            cl_eve = connection.getRequestProperty("CL-Eve");
            url = connection.getURL().toString();
        }
        Map<String, String> monitorParams;
        // Callers may pass null. Otherwise the given map is extended in place.
        if (params == null) {
            monitorParams = new HashMap<String, String>();
        } else {
            monitorParams = params;
        }
        if (!TextUtils.isEmpty(cl_eve)) {
            monitorParams.put("CL-Eve", cl_eve.replace("\\", ""));
        }
        // Failures of the log hosts themselves are not reported (log2Host is "" with one log host)
        if (!TextUtils.isEmpty(url) && !url.contains(ServerUrls.getLog1Host())
                && (TextUtils.isEmpty(ServerUrls.getLog2Host()) || !url.contains(ServerUrls.getLog2Host()))) {
            EventDispatcher.getInstance().dispatchNetError(context, taskId, url, String.valueOf(code), "", "", "", monitorParams, 2);
        } else {
            Logger.logError("monitor fail, url = " + url);
        }
    }

    /**
     * getResponseCode blocks until the status line arrives, so its latency is what gets tracked.
     * Codes below 400 read the input stream and others read the error stream. The body is returned
     * in both cases, so callers tell failure apart only by parsing it.
     */
    private String readResponse(String dump) throws IOException {
        InputStream inputStream;
        final long read_start = System.currentTimeMillis();
        int code = connection.getResponseCode();
        trackHighLatency("getResponseCode", read_start);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (code < 400) {
            inputStream = connection.getInputStream();
        } else {
            inputStream = connection.getErrorStream();
        }
        if (inputStream != null) {
            int read = 0;
            byte[] buffer = new byte[2048];
            // Reads in 2048-byte chunks until end of stream, then decodes all bytes at once as
            // UTF-8 so that multi-byte characters split across chunks stay intact.
            while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, read);
            }
            dumpResponseHeaders();
            byte[] resultBytes = baos.toByteArray();
            String result = new String(resultBytes, "utf8");
            String url = connection.getURL().toString();
            int httpCode = code;
            // Report request details on failure
            if (httpCode != 200 && context != null) {
                reportFailure("getResult()", read_start, code, url, connection.getResponseMessage(), new Exception("Exception"));
            }
            Logger.logVerbose("httpCode = " + code + ", url = " + url);
            return result;
        }
        // An error code with no error stream ends up here and yields an empty string without a
        // failure report.
        Logger.logError("inputStream is null and code is " + code);
        return "";
    }

    private String sendGet() throws IOException {
        return readResponse(dumpRequestHeaders());
    }

    /**
     * Headers are dumped before getOutputStream, and the time spent obtaining the stream is
     * tracked separately from the response wait.
     */
    private String sendBody() throws IOException {
        final String dump = dumpRequestHeaders();
        final long start = System.currentTimeMillis();
        OutputStream os = null;
        os = connection.getOutputStream();
        trackHighLatency("getOutputStream", start);
        // Compression is decided by the Content-Encoding request header, so setting that header by
        // hand through setHeader also turns on gzip.
        String encoding = connection.getRequestProperty("Content-Encoding");
        if (encoding != null && encoding.equals("gzip")) {
            os.write(GzipUtils.compress(body));
        } else {
            // getBytes() without a charset uses the platform default, whereas writeString always
            // encodes as UTF-8.
            os.write(body.getBytes());
        }
        return readResponse(dump);
    }

    /**
     * The multipart Content-Type with its boundary replaces any earlier Content-Type. It must be
     * set before getOutputStream, while headers can still change.
     */
    private String sendMultipart() throws IOException {
        boolean hasMultipart = multipartPaths.size() > 0 || multipartFields.size() > 0;
        if (hasMultipart) {
            final String boundary = generateBoundary();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // write body parameters
            writeMultipartBody(boundary, out);
            // write ending boundary
            writeString(out, "--" + boundary + "--");
            out.flush();
        }
        return readResponse(dumpRequestHeaders());
    }

    /**
     * 16 random bytes in Base64 without line wrapping give a 24-character boundary that may
     * contain '+', '/' and '='.
     */
    private static String generateBoundary() {
        Random random = new Random();
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_WRAP);
    }

    /**
     * Writes each field as "--boundary", a CRLF, a Content-Disposition line naming the key, a
     * blank line, then the value and a CRLF. The closing boundary is written by the caller.
     */
    private void writeMultipartBody(String boundary, DataOutputStream out) throws IOException {
        int count = multipartFields.size();
        for (int i = 0; i < count; i++) {
            Pair<String, String> field = multipartFields.get(i);
            String key = field.first;
            String value = field.second;
            writeString(out, "--" + boundary + "\r\n");
            writeString(out, "Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            writeString(out, "\r\n");
            writeString(out, value);
            writeString(out, "\r\n");
            out.flush();
        }
    }

    /**
     * Logs every value of every request header and returns the header map's toString. It returns
     * an empty string when debug is off.
     */
    private String dumpRequestHeaders() {
        if (!debug) return "";
        Map<String, List<String>> headers = connection.getRequestProperties();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            List<String> param = entry.getValue();
            for (String s : param) {
                Logger.logInfoFormat("%s: %s", entry.getKey(), s);
            }
        }
        return headers.toString();
    }

    /**
     * Logs each response header value. A null header map yields the string "null".
     */
    private String dumpResponseHeaders() {
        if (!debug) return "";
        String headers = null;
        Map<String, List<String>> map = connection.getHeaderFields();
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                List<String> headerList = connection.getHeaderFields().get(key);
                for (String value : headerList) {
                    Logger.logDebugFormat("%s: %s", key, value);
                }
            }
        }
        headers = "" + map;
        return headers;
    }

    /**
     * The URL is only parsed and opened here; the connection happens later, on first I/O. A
     * malformed URL throws MalformedURLException, which the constructor catches as an IOException.
     * Connect and read each time out after 5000 ms.
     */
    private HttpURLConnection openConnection(String urlStr) throws IOException {
        HttpURLConnection connection;
        URL url = new URL(urlStr);
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    /**
     * Replaces any existing values for key. It is a no-op when the connection failed to open.
     */
    public HttpRequest setHeader(String key, String value) {
        if (connection != null) {
            connection.setRequestProperty(key, value);
        }
        return this;
    }

    /**
     * Any value other than GET is sent as POST with output enabled.
     */
    public enum HttpMethod {
        POST, GET
    }
}
