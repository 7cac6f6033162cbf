/*
 * Stand-in for the field-force app's backend (MerchandiserServer), which can't be had: a small
 * working replacement that answers every call the app makes on its three hosts
 * (app.merchandiser.example through ServerDataProvider, api.fieldforce.example through Retrofit's
 * UserAPI, uploads.example for the image upload) on one HTTPS port. Every reply is computed from
 * the company in data.json and from what the app sent before (visits, surveys, sell-outs, images,
 * assignments, schedule additions, redeems, access-code requests), which is kept in memory and
 * exposed to tests through received(kind) and requests().
 *
 * Start alone:  java ... fieldforce.stubserver.FieldForceServer [port] [data.json]
 * System properties: fieldforce.keystore (default target/stub-server.p12), fieldforce.storepass
 * (default changeit), fieldforce.data (default stubs/server/data.json), fieldforce.tokenSeconds
 * (access token lifetime, default 3600), fieldforce.log (print one line per call).
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class FieldForceServer {

    /** One request as the server received it (for tests and the log). */
    public static final class Request {
        public final String method;
        public final String path;          // normalized, relative to /MerchandiserServer/mvc/
        public final String rawUri;
        public final Map<String, String> headers;
        public final String body;
        public final String replyMessage;

        Request(String method, String path, String rawUri, Map<String, String> headers, String body, String replyMessage) {
            this.method = method;
            this.path = path;
            this.rawUri = rawUri;
            this.headers = headers;
            this.body = body;
            this.replyMessage = replyMessage;
        }

        @Override
        public String toString() {
            return method + " " + path + " -> " + replyMessage;
        }
    }

    static final String PREFIX = "MerchandiserServer/mvc/";
    /** -Dfieldforce.log=true prints one line per call. */
    static final boolean LOG = Boolean.getBoolean("fieldforce.log");

    final ObjectMapper mapper = new ObjectMapper();
    final Db db;
    final Jwt jwt;
    final Router router = new Router();
    private final HttpsServer server;
    private final ExecutorService executor;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    volatile long tokenSeconds = Long.getLong("fieldforce.tokenSeconds", 3600L);
    volatile long refreshSeconds = 30L * 24 * 3600;

    private FieldForceServer(int port, Path dataFile) throws Exception {
        this.db = new Db(mapper, dataFile);
        this.jwt = new Jwt(mapper);
        AccountApi.register(this);
        SetupApi.register(this);
        ModulesApi.register(this);
        VisitApi.register(this);
        SalesApi.register(this);
        SurveyApi.register(this);
        IncentiveApi.register(this);
        AssignmentApi.register(this);

        server = HttpsServer.create(new InetSocketAddress(port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fieldforce-stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the port (0 = any free port) with the data file from fieldforce.data. */
    public static FieldForceServer start(int port) {
        return start(port, Paths.get(System.getProperty("fieldforce.data", "stubs/server/data.json")));
    }

    public static FieldForceServer start(int port, Path dataFile) {
        try {
            return new FieldForceServer(port, dataFile);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the field-force stub server: " + e, e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("fieldforce.data", "stubs/server/data.json"));
        FieldForceServer s = start(port, data);
        System.out.println("Field-force stub server on https://localhost:" + s.port()
                + " (data " + data.toAbsolutePath() + "); run the app with -DfieldForce.server=" + s.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's fieldForce.server setting. */
    public String baseUrl() {
        return "https://localhost:" + port();
    }

    /** The base the app's clients reach this server with (image URLs in replies use it). */
    String baseUrlForClients() {
        return System.getProperty("fieldforce.publicUrl", baseUrl());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * What the app submitted, by kind: visit, visitImage, survey, surveyDelete, sellOut, schedule,
     * accessCode, accessCodeValidation, redeem, assignment, assignmentMessage, assignmentUpdate,
     * version, registration, tracking, printLog, login, logout, changePassword, addAccount.
     */
    public List<JsonNode> received(String kind) {
        return db.received(kind);
    }

    /** Back to the data file's state: reloads data.json, forgets all submissions and the request log. */
    public void reset() {
        try {
            db.reset();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot reload the data file: " + e, e);
        }
        requests.clear();
        failing.clear();
    }

    /**
     * Answers exactly these calls (paths as in Request.path) with a non-valid reply from now on, as
     * when those services of the real server are down; none, or reset(), ends it.
     */
    public void failCalls(String... paths) {
        failing.clear();
        failing.addAll(java.util.Arrays.asList(paths));
    }

    /** Every request, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Takes a scheduled store visit (by the id the schedule gave it) off its user's schedule, as an
     * administrator does; the next schedule download no longer lists it.
     */
    public void removeFromSchedule(long visitId) {
        synchronized (db) {
            db.all("schedule").get((int) (visitId % 100) - 1).put("removed", true);
        }
    }

    /** Ends every session (access and refresh tokens), as when the server's signing secret changes. */
    public void endAllSessions() {
        jwt.renewSecret();
    }

    /** Lifetime of the access tokens issued from now on (e.g. a few seconds to see a refresh). */
    public void setTokenLifetimeSeconds(long seconds) {
        this.tokenSeconds = seconds;
    }

    /**
     * Replaces a user's security tags (what an administrator does on the real server): the user's
     * tag sets are dropped and exactly these tags apply from the next sign-in or profile refresh.
     */
    public void setSecurityTags(String username, String... tags) {
        synchronized (db) {
            ObjectNode u = db.userByLogin(username);
            if (u == null) {
                throw new IllegalArgumentException("No user " + username);
            }
            u.putArray("tagSets");
            ArrayNode list = u.putArray("securityTags");
            for (String t : tags) {
                list.add(t);
            }
        }
    }

    /** Makes the user change the password at the next sign-in (what an administrator sets). */
    public void setForceChangePassword(String username, boolean force) {
        synchronized (db) {
            ObjectNode u = db.userByLogin(username);
            if (u == null) {
                throw new IllegalArgumentException("No user " + username);
            }
            u.put("forceChangePassword", force);
        }
    }

    /** Adds security tags to a user (keeping the current ones). */
    public void addSecurityTags(String username, String... tags) {
        synchronized (db) {
            ObjectNode u = db.userByLogin(username);
            if (u == null) {
                throw new IllegalArgumentException("No user " + username);
            }
            ArrayNode list = u.withArray("securityTags");
            for (String t : tags) {
                list.add(t);
            }
        }
    }

    /** Removes security tags from a user (its tag sets are expanded into an explicit list first). */
    public void removeSecurityTags(String username, String... tags) {
        synchronized (db) {
            ObjectNode u = db.userByLogin(username);
            if (u == null) {
                throw new IllegalArgumentException("No user " + username);
            }
            java.util.List<String> keep = new ArrayList<>();
            for (JsonNode set : u.path("tagSets")) {
                for (JsonNode t : db.data.path("securityTagSets").path(set.asText())) {
                    keep.add(t.asText());
                }
            }
            for (JsonNode t : u.path("securityTags")) {
                keep.add(t.asText());
            }
            keep.removeAll(java.util.Arrays.asList(tags));
            setSecurityTags(username, new java.util.LinkedHashSet<>(keep).toArray(new String[0]));
        }
    }

    /** The PIN the supervisor would read out for an access-code request (see received("accessCode")). */
    public String accessCodePin(long requestId) {
        for (JsonNode r : db.received("accessCode")) {
            if (r.path("requestId").asLong() == requestId) {
                return r.path("pin").asText();
            }
        }
        return null;
    }

    /** The company data as loaded (read-only use). */
    public JsonNode data() {
        return db.data;
    }

    /**
     * Makes this JVM trust the server's key (the same keystore), for a JVM that was not started
     * with -Djavax.net.ssl.trustStore: sets the trust-store properties (read by OkHttp's platform
     * trust manager) and replaces the default SSL context and HttpsURLConnection's socket factory
     * (which the JDK caches at first use).
     */
    public static void trustServerKey() {
        try {
            String file = System.getProperty("fieldforce.keystore", "target/stub-server.p12");
            String pass = System.getProperty("fieldforce.storepass", "changeit");
            System.setProperty("javax.net.ssl.trustStore", Paths.get(file).toAbsolutePath().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", pass);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(file))) {
                ks.load(in, pass.toCharArray());
            }
            javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(
                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot trust the stub server's key: " + e, e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private SSLContext sslContext() throws Exception {
        String file = System.getProperty("fieldforce.keystore", "target/stub-server.p12");
        char[] pass = System.getProperty("fieldforce.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        String rawUri = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
        String path = normalize(rawUri);
        if (path.startsWith("images/") && "GET".equals(method)) {
            byte[] uploaded = HistoryBuilder.uploadedImage(this, path.substring("images/".length()));
            byte[] png = uploaded != null ? uploaded : Images.png(path.substring("images/".length()));
            requests.add(new Request(method, path, rawUri, headers, "", "image"));
            ex.getResponseHeaders().set("Content-Type", uploaded != null ? "image/jpeg" : "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(png);
            }
            return;
        }
        ObjectNode reply;
        Call call = new Call(this, method, path, parseQuery(rawQuery), ex.getRequestHeaders(), body);
        try {
            reply = failing.contains(path) ? invalid("Service unavailable") : router.dispatch(call);
        } catch (Exception e) {
            reply = invalid("EXCEPTION", e.getClass().getSimpleName() + ": " + e.getMessage());
            System.err.println("[stub-server] " + method + " " + path + " failed: " + e);
            e.printStackTrace();
        }
        String text = body.length > 200_000 ? "(" + body.length + " bytes)" : new String(body, StandardCharsets.UTF_8);
        requests.add(new Request(method, path, rawUri + (rawQuery == null ? "" : "?" + rawQuery), headers,
                text, reply.path("message").asText()));
        if (LOG) {
            System.out.println("[stub-server] " + method + " " + path + " -> " + reply.path("message").asText()
                    + (reply.path("message").asText().equals("valid") ? "" : " (" + reply.path("description").asText() + ")"));
        }
        byte[] out = mapper.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Tolerates the URL shapes the app builds: "//" between segments, a trailing "/" or space
     * (raw or %20), and any host prefix; returns the path after MerchandiserServer/mvc/.
     */
    static String normalize(String rawPath) {
        String p = rawPath == null ? "" : rawPath;
        try {
            p = URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // keep the raw text
        }
        p = p.trim().replaceAll("/+", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/") || p.endsWith(" ")) {
            p = p.substring(0, p.length() - 1).trim();
        }
        int i = p.indexOf(PREFIX);
        if (i >= 0) {
            p = p.substring(i + PREFIX.length());
        } else if (p.startsWith("MerchandiserServer/mvc")) {
            p = "";
        }
        return p.trim();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
                // keep raw
            }
            q.put(k.trim(), v.trim());
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ replies

    ObjectNode valid() {
        return mapper.createObjectNode().put("message", "valid").put("description", "");
    }

    ObjectNode valid(JsonNode data) {
        ObjectNode r = valid();
        r.set("data", data);
        return r;
    }

    ObjectNode invalid(String description) {
        return invalid("invalid", description);
    }

    ObjectNode invalid(String message, String description) {
        return mapper.createObjectNode().put("message", message).put("description", description);
    }

    ObjectNode obj() {
        return mapper.createObjectNode();
    }

    ArrayNode arr() {
        return mapper.createArrayNode();
    }
}
