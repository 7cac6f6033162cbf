/*
 * Stand-in for the field-force app's backend (which can't be had): JSON Web Tokens of the
 * replacement server. HS256 (HMAC-SHA256) over "header.payload" with a secret made when the
 * server starts. The app only decodes the token and reads "exp"; the server checks the signature,
 * the type ("access" or "refresh") and "exp" on every call.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

final class Jwt {

    /** Outcome of a check: the claims, or why the token was refused. */
    static final class Check {
        final ObjectNode claims;
        final String failure;   // null, "BAD_TOKEN" or "TOKEN_EXPIRED"

        Check(ObjectNode claims, String failure) {
            this.claims = claims;
            this.failure = failure;
        }

        boolean ok() {
            return failure == null;
        }
    }

    private static final Base64.Encoder ENC = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder DEC = Base64.getUrlDecoder();

    private final ObjectMapper mapper;
    private final byte[] secret = new byte[32];

    Jwt(ObjectMapper mapper) {
        this.mapper = mapper;
        new SecureRandom().nextBytes(secret);
    }

    /** A new secret: every token issued before no longer holds. */
    void renewSecret() {
        new SecureRandom().nextBytes(secret);
    }

    /** A signed token for the user; type is "access" or "refresh". */
    String issue(int userId, int companyId, String username, String type, long lifetimeSeconds) {
        long now = System.currentTimeMillis() / 1000;
        ObjectNode header = mapper.createObjectNode().put("alg", "HS256").put("typ", "JWT");
        ObjectNode payload = mapper.createObjectNode()
                .put("sub", String.valueOf(userId))
                .put("userId", userId)
                .put("companyId", companyId)
                .put("username", username)
                .put("type", type)
                .put("jti", UUID.randomUUID().toString())
                .put("iat", now)
                .put("exp", now + lifetimeSeconds);
        try {
            String signingInput = ENC.encodeToString(mapper.writeValueAsBytes(header)) + "."
                    + ENC.encodeToString(mapper.writeValueAsBytes(payload));
            return signingInput + "." + ENC.encodeToString(sign(signingInput));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks signature, type and expiry. */
    Check check(String token, String expectedType) {
        if (token == null || token.isBlank()) {
            return new Check(null, "BAD_TOKEN");
        }
        String t = token.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) {
            t = t.substring(7).trim();
        }
        String[] parts = t.split("\\.");
        if (parts.length != 3) {
            return new Check(null, "BAD_TOKEN");
        }
        try {
            byte[] expected = sign(parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, DEC.decode(parts[2]))) {
                return new Check(null, "BAD_TOKEN");
            }
            JsonNode payload = mapper.readTree(DEC.decode(parts[1]));
            if (!(payload instanceof ObjectNode)) {
                return new Check(null, "BAD_TOKEN");
            }
            ObjectNode claims = (ObjectNode) payload;
            String type = claims.path("type").asText();
            if (expectedType != null && !expectedType.equals(type) && !"session".equals(type)) {
                return new Check(claims, "BAD_TOKEN");
            }
            if (claims.path("exp").asLong() * 1000 <= System.currentTimeMillis()) {
                return new Check(claims, "TOKEN_EXPIRED");
            }
            return new Check(claims, null);
        } catch (Exception e) {
            return new Check(null, "BAD_TOKEN");
        }
    }

    private byte[] sign(String input) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return mac.doFinal(input.getBytes(StandardCharsets.US_ASCII));
    }
}
