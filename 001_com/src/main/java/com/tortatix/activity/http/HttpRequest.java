/*
 * Builds one HTTP request and runs it on a shared thread pool. Headers, post params, multipart
 * params and files are collected into ordered maps. execute then calls send off the calling thread
 * and posts the outcome to the main looper. send opens an HttpURLConnection with fixed timeouts,
 * writes a body only for POST, and reads the whole answer as UTF-8. The maps are plain
 * LinkedHashMaps with no locking, so every add call must finish before execute. Nothing is cleared
 * after sending, so the same request can be executed again.
 */
package com.tortatix.activity.http;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功 能 : 网络请求. A POST sends its post params as a form, or, once a multipart param or a file
 * is added, everything as multipart/form-data. The body of the answer (or the failure, also for
 * an http error status) goes to the callback on the main thread.
 */
public class HttpRequest {

    public enum Method {
        GET, POST
    }

    /**
     * A cached pool reuses idle threads and starts new ones on demand, with no cap on how many
     * requests run at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final String url;
    private final Method method;
    /**
     * All four maps keep insertion order, so fields and parts are written in the order they were
     * added. A repeated key replaces the earlier value but keeps its original position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> postParams = new LinkedHashMap<>();
    private final Map<String, String> multipartParams = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();

    public HttpRequest(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addPostParam(String key, String value) {
        postParams.put(key, value);
    }

    public void addMultipartParam(String key, String value) {
        multipartParams.put(key, value);
    }

    /**
     * The file at path goes as the part named field.
     */
    public void addFile(String field, String path) {
        files.put(field, path);
    }

    public void execute(final HttpCallback<String> callback) {
        // The handler is created on the calling thread but bound to the main looper, so callbacks
        // land on the main thread even when execute is called from a background thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = send();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // The catch takes any Exception, not only IOException. A non-http url
                    // therefore fails the cast in send with a ClassCastException, and that also
                    // ends in onFailure.
                    PLog.e(e.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String send() throws IOException {
        // The cast holds only for http and https urls.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 15 s to connect and 30 s per read. A timeout throws, and the caller sees
            // onFailure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            // Only GET and POST exist, so anything that is not GET is sent as POST.
            connection.setRequestMethod(method == Method.GET ? "GET" : "POST");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (method == Method.POST) {
                connection.setDoOutput(true);
                // A form body is written only when there are no multipart params and no files. One
                // entry in either switches the whole body, post params included, to multipart.
                if (multipartParams.isEmpty() && files.isEmpty()) {
                    writeForm(connection);
                } else {
                    writeMultipart(connection);
                }
            }
            // For GET, reading the answer is also what sends the request, since no body was
            // written to open the connection.
            return new String(ImageUtils.read(connection.getInputStream()), "UTF-8");
        } finally {
            // The finally block runs on success and on failure, so the connection is released even
            // when reading throws.
            connection.disconnect();
        }
    }

    /**
     * With no post params this writes an empty body that is still typed as a form.
     */
    private void writeForm(HttpURLConnection connection) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            // The separator goes before every pair except the first. For example, {a:"1 2",
            // b:null} becomes a=1+2&b= because URLEncoder turns a space into +.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        // A fresh UUID is used on each call, so every send gets its own boundary.
        String boundary = UUID.randomUUID().toString();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        // Post params are written first and multipart params after them. A key present in both
        // keeps its post-param position but takes the multipart value.
        Map<String, String> fields = new LinkedHashMap<>(postParams);
        fields.putAll(multipartParams);
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Each text part is built by string concatenation, so a null value is sent as the text
            // "null".
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, String> entry : files.entrySet()) {
            // The part's filename is only the last path segment, and the content type is guessed
            // from its extension. For example, /x/y/b.png is sent as filename b.png.
            File file = new File(entry.getValue());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
            // The whole file is read into memory before it is written. ImageUtils.read closes the
            // file stream, and a missing file throws, which ends in onFailure.
            out.write(ImageUtils.read(new FileInputStream(file)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The boundary followed by two dashes closes the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
