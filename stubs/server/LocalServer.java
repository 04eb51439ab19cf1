// Stand-in for the remote servers the app calls (there are none here): one HTTP server on
// 127.0.0.1:18124 that the settings point the services at. Each service is one handler file in
// this package, registered with one line in start(). Every request is kept for tests to read.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LocalServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18124;
    public static final String URL = "http://" + HOST + ":" + PORT;

    private static HttpServer server;
    private static final List<Request> requests = new CopyOnWriteArrayList<>();

    private LocalServer() {
    }

    /**
     * Starts the server; later calls return at once.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "LocalServer");
                t.setDaemon(true);
                return t;
            }));
            register(s, new DfgaHandler(), "/getconfig", "/rc", "/rcwarn", "/sdklog", "/upload/save");
            register(s, new ActivityHandler(), "/activity/ajax", "/activity/upload", "/activity/image.png");
            register(s, new NetCheckHandler(), "/check");
            register(s, new ChannelLoginHandler(), "/onesdk/login");
            register(s, new OrderHandler(), "/onesdk/order");
            register(s, new ChannelUserInfoHandler(), "/onesdk/channelUser");
            register(s, new FatigueHandler(), "/sdkapi");
            register(s, new CdKeyHandler(), "/newapi/actcode");
            register(s, new RedeemHandler(), "/c/api/redeemCode");
            register(s, new UserTermHandler(), "/newapi/tips");
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("the local server can't listen on " + URL, e);
        }
    }

    private static void register(HttpServer s, HttpHandler handler, String... paths) {
        for (String path : paths) {
            s.createContext(path, handler);
        }
    }

    /**
     * The digest of a text (UTF-8) in lower-case hex, as the SDKs sign and check with.
     */
    static String hex(String algorithm, String text) {
        return hex(algorithm, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The digest of bytes in lower-case hex.
     */
    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The requests received on a path, oldest first.
     */
    public static List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /**
     * One received request: query parameters decoded, header names in lower case, the body as
     * text (a gzip body unpacked) and its length as sent.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final String body;
        /** The body's bytes (a gzip body unpacked). */
        public final byte[] raw;
        public final int length;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            decode(rawQuery, query);
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().get(0));
            }
            byte[] sent = readAll(exchange.getRequestBody());
            length = sent.length;
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding")) && sent.length > 0) {
                sent = readAll(new GZIPInputStream(new ByteArrayInputStream(sent)));
            }
            raw = sent;
            body = new String(raw, StandardCharsets.UTF_8);
        }

        /**
         * The body of a form post (application/x-www-form-urlencoded), decoded.
         */
        public Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            try {
                decode(body, form);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return form;
        }

        private static void decode(String raw, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + body;
        }
    }

    /**
     * Base of the handlers: keeps the request, then sends the handler's JSON answer with 200.
     */
    public abstract static class Handler implements HttpHandler {

        protected abstract String answer(Request request);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String answer;
            try {
                Request request = new Request(exchange);
                requests.add(request);
                answer = answer(request);
            } catch (RuntimeException | IOException e) {
                answer = "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
