package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ERP back-end that the app talks to (the real server can't be had here). It
 * serves the app's endpoints on a free loopback port, computing each answer from its data
 * (stubs/server/data, JSON) and the request; what the app saves is kept while it runs. Every
 * answer is {"WSResult":{...}}; a refused login is HTTP 401.
 */
public class ErpServer {
    /** An endpoint: the WSResult object for a request. */
    public interface Endpoint {
        JSONObject handle(Request request) throws Refused;
    }

    /** Answers the request with an HTTP error status instead of a WSResult. */
    public static class Refused extends Exception {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The parameters (query string and form body), the headers and the session of a request. */
    public class Request {
        final Map<String, String> params = new HashMap<>();
        final String token;

        Request(HttpExchange exchange, String body) {
            parse(exchange.getRequestURI().getRawQuery());
            parse(body);
            token = exchange.getRequestHeaders().getFirst("x-access-token");
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** The parameter, "" when it is missing or bare. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The account set that the token names, null without a valid token. */
        public String dataSource() {
            String[] session = session();
            return session == null ? null : session[0];
        }

        /** The user that the token names, null without a valid token. */
        public JSONObject user() {
            String[] session = session();
            return session == null ? null : findUser(session[0], session[1]);
        }

        private String[] session() {
            if (token == null || token.isEmpty()) {
                return null;
            }
            try {
                String[] parts = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).split(":", 2);
                return parts.length == 2 ? parts : null;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    private final HttpServer httpServer;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The data files by name (without .json); endpoints read and change them under this lock. */
    final Map<String, Object> data = new HashMap<>();
    /** Day 0 of the data's day offsets. */
    final LocalDate today = LocalDate.now();
    /** The request URIs (path and query string) in the order they came. */
    public final List<String> uris = Collections.synchronizedList(new ArrayList<>());
    /** While set, every request fails with HTTP 503, as when the back-end cannot be reached. */
    public volatile boolean down;

    private final File dataDir;

    public ErpServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        load();
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.createContext("/", this::serve);
        LoginEndpoints.register(this);
        QueryEndpoints.register(this);
        StockEndpoints.register(this);
        StockTakingEndpoints.register(this);
        ArapEndpoints.register(this);
        ReportEndpoints.register(this);
        MemberEndpoints.register(this);
    }

    /** (Re)loads the data files, dropping what was saved since. */
    public void load() throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data in " + dataDir);
        }
        synchronized (data) {
            for (File file : files) {
                String name = file.getName().substring(0, file.getName().length() - 5);
                data.put(name, JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            }
        }
    }

    /** Starts the stand-in with the data of stubs/server/data. */
    public static ErpServer start() throws IOException {
        ErpServer server = new ErpServer(new File("stubs/server/data"));
        server.httpServer.start();
        return server;
    }

    public String url() {
        InetSocketAddress address = httpServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        uris.add(exchange.getRequestURI().toString());
        try {
            if (down) {
                throw new Refused(503, "unavailable");
            }
            if (endpoint == null) {
                throw new Refused(404, "no such endpoint");
            }
            Request request = new Request(exchange, read(exchange.getRequestBody()));
            JSONObject result;
            synchronized (data) {
                result = endpoint.handle(request);
            }
            JSONObject envelope = new JSONObject();
            envelope.put("WSResult", result);
            body = JSON.toJSONString(envelope);
        } catch (Refused e) {
            status = e.status;
            body = e.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---- shared rules ----

    /** A data file that is an array. */
    JSONArray table(String name) {
        return (JSONArray) data.get(name);
    }

    /** A data file that is an object. */
    JSONObject object(String name) {
        return (JSONObject) data.get(name);
    }

    JSONObject findUser(String dataSource, String usrCod) {
        JSONArray users = object("users").getJSONArray(dataSource);
        if (users != null) {
            for (Object o : users) {
                JSONObject user = (JSONObject) o;
                if (user.getString("usrCod").equals(usrCod)) {
                    return user;
                }
            }
        }
        return null;
    }

    public static String token(String dataSource, String usrCod) {
        return Base64.getEncoder().encodeToString((dataSource + ":" + usrCod).getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject result(Object result) {
        JSONObject ws = new JSONObject();
        ws.put("result", result);
        return ws;
    }

    /** {"result":false,"error":{"errMsg":...}} */
    static JSONObject error(String errMsg) {
        JSONObject ws = result(false);
        JSONObject error = new JSONObject();
        error.put("errMsg", errMsg);
        ws.put("error", error);
        return ws;
    }

    /** The date of a day offset of the data. */
    LocalDate day(int offset) {
        return today.plusDays(offset);
    }

    /**
     * A date parameter as yyyy-M-d or yyyy-MM-dd, with or without a time; null when empty. A
     * date-only end stands for the end of its day.
     */
    static LocalDateTime parseDate(String value, boolean end) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.trim().split("[ T]", 2);
        LocalDate date = LocalDate.parse(parts[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
        if (parts.length == 2) {
            return LocalDateTime.of(date, LocalTime.parse(parts[1].length() == 5 ? parts[1] + ":00" : parts[1]));
        }
        return end ? date.atTime(LocalTime.MAX) : date.atStartOfDay();
    }

    /** Whether a day lies in the range of the two date parameters; an empty bound is open. */
    static boolean inRange(LocalDateTime at, String begin, String end) {
        LocalDateTime from = parseDate(begin, false);
        LocalDateTime to = parseDate(end, true);
        return (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to));
    }

    /** Page pageNumber (from 1) of pageSize rows; past the end it is empty. */
    static <T> JSONArray page(List<T> rows, int pageNumber, int pageSize) {
        JSONArray page = new JSONArray();
        int from = (Math.max(pageNumber, 1) - 1) * pageSize;
        for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** Whether any of the fields of the row contains the search text (ignoring case); an empty text matches all. */
    static boolean matches(JSONObject row, String text, String... fields) {
        if (text == null || text.isEmpty()) {
            return true;
        }
        for (String field : fields) {
            String value = row.getString(field);
            if (value != null && value.toLowerCase().contains(text.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The row of a data table with that idx, null when there is none. */
    JSONObject byIdx(String name, String idx) {
        for (Object o : table(name)) {
            if (((JSONObject) o).getString("idx").equals(idx)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The date of a bill: its day offset from today. */
    LocalDateTime billDate(JSONObject bill) {
        return day(bill.getIntValue("billDay")).atStartOfDay();
    }

    /** An amount with two decimals, written plainly. */
    static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : array) {
            rows.add((JSONObject) o);
        }
        return rows;
    }
}
