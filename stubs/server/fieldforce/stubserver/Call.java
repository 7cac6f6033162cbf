/*
 * Stand-in for the field-force app's backend (which can't be had): one call to the replacement
 * server: method, normalized path, path variables, query, headers, body, and the signed-in user
 * once the token was checked.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
    final FieldForceServer server;
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> vars = new LinkedHashMap<>();
    final Headers headers;
    final byte[] body;
    private JsonNode json;
    private boolean parsed;
    /** The signed-in user (from data.json), set by authenticate(). */
    ObjectNode user;
    String token;

    Call(FieldForceServer server, String method, String path, Map<String, String> query, Headers headers, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON; a JSON string holding JSON (double-encoded) is unwrapped. */
    JsonNode json() {
        if (!parsed) {
            parsed = true;
            try {
                String t = text().trim();
                json = t.isEmpty() ? NullNode.getInstance() : server.mapper.readTree(t);
                if (json != null && json.isTextual()) {
                    String inner = json.asText().trim();
                    if (inner.startsWith("{") || inner.startsWith("[")) {
                        json = server.mapper.readTree(inner);
                    }
                }
            } catch (Exception e) {
                json = NullNode.getInstance();
            }
            if (json == null) {
                json = NullNode.getInstance();
            }
        }
        return json;
    }

    String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? null : v.trim();
    }

    String q(String name) {
        String v = query.get(name);
        if (v == null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
        }
        return v;
    }

    Integer qInt(String name) {
        return Db.toInt(q(name));
    }

    String var(String name) {
        return vars.get(name);
    }

    Integer varInt(String name) {
        return Db.toInt(vars.get(name));
    }

    int userId() {
        return user.path("id").asInt();
    }

    int companyId() {
        return user.path("idCompany").asInt(server.db.companyId());
    }

    /** Checks the Authorization token; returns null when it holds, else BAD_TOKEN / TOKEN_EXPIRED. */
    String authenticate() {
        String auth = header("Authorization");
        Jwt.Check check = server.jwt.check(auth, "access");
        if (!check.ok()) {
            return check.failure;
        }
        ObjectNode u = server.db.user(check.claims.path("userId").asInt());
        if (u == null || server.db.isRevoked(check.claims.path("jti").asText())) {
            return "BAD_TOKEN";
        }
        this.user = u;
        this.token = auth;
        return null;
    }
}
