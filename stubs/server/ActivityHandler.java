// Stand-in for the servers an activity page reaches through the web activity SDK (the page's
// ajax and image upload requests, com.tortatix.activity): /activity/ajax keeps the form a POST
// sends and answers it; a GET answers its query and the form held; /activity/upload takes a
// multipart image and answers its field, size and SHA-256; /activity/image.png is an image a page's
// bar style may name (a 1x1 PNG). A request that carries a sign must be signed with SIGN_KEY (md5
// of the sorted "k=v&" pairs followed by "key=" and the key).
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityHandler extends LocalServer.Handler {

    /**
     * The signing key a page's signKey / signature name stands for in the SDK's config.
     */
    public static final String SIGN_KEY = "activity-sign-key";

    /**
     * The image at /activity/image.png: a 1x1 PNG.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final Map<String, String> form = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/activity/image.png".equals(exchange.getRequestURI().getPath())) {
            super.handle(exchange);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, PNG.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(PNG);
        }
    }

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> fields;
        if ("/activity/upload".equals(request.path)) {
            fields = new TreeMap<>();
            answer.put("image", multipart(request.headers.get("content-type"), request.raw, fields));
        } else if ("POST".equals(request.method)) {
            fields = request.form();
        } else {
            fields = new HashMap<>(request.query);
        }
        String sign = fields.remove("sign");
        if (sign != null && !sign.equals(sign(fields))) {
            return "{\"code\":1,\"message\":\"bad sign\"}";
        }
        answer.put("code", 0);
        answer.put("signed", sign != null);
        if ("/activity/ajax".equals(request.path) && "POST".equals(request.method)) {
            form.clear();
            form.putAll(fields);
            answer.put("form", fields);
        } else if ("/activity/ajax".equals(request.path)) {
            answer.put("query", fields);
            answer.put("form", form);
        } else {
            answer.put("fields", fields);
        }
        return new Gson().toJson(answer);
    }

    /**
     * The file part as {key, size, sha256}; the other parts go into fields.
     */
    private static Map<String, Object> multipart(String contentType, byte[] body, Map<String, String> fields) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Object> image = new LinkedHashMap<>();
        for (String part : text.split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String name = between(head, "name=\"", "\"");
            String content = part.substring(end + 4, part.length() - 2);
            if (head.contains("filename=")) {
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                image.put("key", name);
                image.put("size", bytes.length);
                image.put("sha256", LocalServer.hex("SHA-256", bytes));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return image;
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    private static String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(fields).forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        return LocalServer.hex("MD5", text.append("key=").append(SIGN_KEY).toString());
    }
}
