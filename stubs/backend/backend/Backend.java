/*
 * Stand-in for the app's HTTP backend (the real server can't be had here).
 * A small server on this machine (JDK's com.sun.net.httpserver) whose state lives in memory,
 * seeded from seed.json. Each endpoint the app posts to does the real work on that state.
 * Answers are JSON {code, message, data}; code 0 is success.
 * Start alone: see README (main below); tests start it in-process on a free port.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {

    /** One endpoint: reads the request, works on the state, returns the data part of the answer. */
    public interface Api {
        Object handle(Req req);
    }

    /** Thrown by an endpoint to answer {code, message} without data. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(String message) {
            this(1, message);
        }

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A posted request: form fields, uploaded files, and the signed-in user if any. */
    public class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String required(String name, String message) {
            String value = param(name).trim();
            if (value.isEmpty()) {
                throw new Fail(message);
            }
            return value;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user whose wzbuserauth came with the request, or null. */
        public JSONObject userOrNull() {
            String auth = param("wzbuserauth");
            for (JSONObject user : users.values()) {
                if (!auth.isEmpty() && auth.equals(user.getString("wzb_user_auth"))) {
                    return user;
                }
            }
            return null;
        }

        /** The signed-in user; answers "请先登录" otherwise. */
        public JSONObject user() {
            JSONObject user = userOrNull();
            if (user == null) {
                throw new Fail(401, "请先登录");
            }
            return user;
        }
    }

    private final Map<String, Api> routes = new HashMap<>();
    /** Users by uid; each area keeps its per-user fields on these objects. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** seed.json: configs, bulletins, service messages, industries, banks, goods, app version ... */
    public JSONObject seed;
    /** Uploaded files by name, served under /files/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final List<Runnable> resets = new ArrayList<>();
    private HttpServer server;
    private String baseUrl = "";

    public Backend() {
        add(new LoginApi(this));
        add(new SystemApi(this));
        add(new ChatApi(this));
        add(new SafeApi(this));
        add(new MapApi(this));
        add(new WalletApi(this));
        add(new MeApi(this));
        add(new ImApi(this));
        add(new SessionApi(this));
        add(new UnionApi(this));
        reset();
    }

    private final Map<Class<?>, Object> apis = new HashMap<>();

    private void add(Object api) {
        apis.put(api.getClass(), api);
    }

    /** The area's endpoints object, e.g. api(LoginApi.class). */
    public <T> T api(Class<T> type) {
        return type.cast(apis.get(type));
    }

    /** Registers an endpoint under its path, e.g. "Login/login". */
    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Registers an area's state reset (called on reset()). */
    public void onReset(Runnable reset) {
        resets.add(reset);
    }

    /** Back to the seeded state: no users, each area's state emptied. */
    public synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        users.clear();
        uploads.clear();
        for (Runnable reset : resets) {
            reset.run();
        }
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Base URL ending in "/", e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return baseUrl;
    }

    /** Stores an uploaded file and answers the URL it is served under. */
    public String store(String name, byte[] data) {
        String fileName = nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(fileName, data);
        return baseUrl + "files/" + fileName;
    }

    /** A money field of a user ("_balance" wallet, "_chain" chain), two decimals; 0.00 when unset. */
    public BigDecimal money(JSONObject user, String field) {
        String value = user.getString(field);
        return value == null ? new BigDecimal("0.00") : new BigDecimal(value);
    }

    /**
     * Adds delta (may be negative) to a money field and records the change, newest first, in the
     * user's "_log" + field list as {id, title, price (signed), create_time}; answers "余额不足"
     * instead of going below 0.
     */
    public BigDecimal addMoney(JSONObject user, String field, BigDecimal delta, String title) {
        BigDecimal value = money(user, field).add(delta).setScale(2, RoundingMode.HALF_UP);
        if (value.signum() < 0) {
            throw new Fail("余额不足");
        }
        user.put(field, value.toPlainString());
        JSONArray log = user.getJSONArray("_log" + field);
        if (log == null) {
            log = new JSONArray();
            user.put("_log" + field, log);
        }
        JSONObject row = new JSONObject(true);
        row.put("id", nextId());
        row.put("title", title);
        row.put("price", (delta.signum() > 0 ? "+" : "") + delta.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.put("create_time", now());
        log.add(0, row);
        return value;
    }

    /** One page of a list: page starts at 1, {list, length, page}. */
    public JSONObject page(List<?> rows, Req req, int length) {
        int page = Math.max(1, req.intParam("page", 1));
        JSONObject data = new JSONObject();
        int from = Math.min(rows.size(), (page - 1) * length);
        int to = Math.min(rows.size(), from + length);
        data.put("list", new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
        data.put("length", length);
        data.put("page", page);
        return data;
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("files/")) {
                byte[] data = uploads.get(path.substring("files/".length()));
                send(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
                return;
            }
            if (path.startsWith("h5/")) {
                String title = path.startsWith("h5/unionnum/info/") ? "联盟号" : path;
                String html = "<html><head><title>" + title + "</title></head><body>" + path + "</body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(path);
            readParams(exchange, req);
            JSONObject answer = new JSONObject(true);
            Api api = routes.get(path);
            if (api == null) {
                answer.put("code", 404);
                answer.put("message", "接口不存在: " + path);
            } else {
                try {
                    Object data;
                    synchronized (this) {
                        data = api.handle(req);
                    }
                    answer.put("code", 0);
                    answer.put("message", "成功");
                    answer.put("data", data == null ? "" : data);
                } catch (Fail fail) {
                    answer.put("code", fail.code);
                    answer.put("message", fail.getMessage());
                }
            }
            System.out.println("[backend] " + path + " -> " + answer.getIntValue("code"));
            send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readParams(HttpExchange exchange, Req req) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.params);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in on port llim.port (default 8080) and prints the SMS codes it issues. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("llim.port", 8080);
        Backend backend = new Backend().start(port);
        System.out.println("backend stand-in on " + backend.baseUrl());
    }
}
