/*
 * Stand-in for the field-force app's backend (which can't be had): the replacement server's data.
 * The company comes from data.json (read once at start, then changed in memory by what the app
 * sends: new passwords, schedule additions, assignments, redeems, ...); what the app submits is
 * kept by kind and read back by the history, list and detail calls. Dates in data.json are day
 * offsets from today, turned into dates when a reply is built.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

final class Db {
    final ObjectMapper mapper;
    final ObjectNode data;
    private final Path file;
    /** Bumped by reset(), so helpers holding derived state rebuild it. */
    volatile int generation;
    private final Map<String, List<JsonNode>> received = new LinkedHashMap<>();
    private final Set<String> revoked = Collections.synchronizedSet(new HashSet<>());
    private final AtomicLong seq = new AtomicLong(900_000);

    Db(ObjectMapper mapper, Path file) throws IOException {
        this.mapper = mapper;
        JsonNode root = mapper.readTree(Files.readAllBytes(file));
        if (!(root instanceof ObjectNode)) {
            throw new IOException(file + " does not hold a JSON object");
        }
        this.data = (ObjectNode) root;
        this.file = file;
    }

    /** Back to the data file's state: reloads it and forgets everything the app submitted. */
    synchronized void reset() throws IOException {
        JsonNode root = mapper.readTree(Files.readAllBytes(file));
        data.removeAll();
        data.setAll((ObjectNode) root);
        received.clear();
        revoked.clear();
        generation++;
    }

    // ------------------------------------------------------------------ submissions

    synchronized void record(String kind, JsonNode node) {
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(node);
    }

    synchronized List<JsonNode> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, Collections.emptyList()));
    }

    long nextId() {
        return seq.incrementAndGet();
    }

    void revoke(String jti) {
        if (jti != null && !jti.isEmpty()) {
            revoked.add(jti);
        }
    }

    boolean isRevoked(String jti) {
        return revoked.contains(jti);
    }

    // ------------------------------------------------------------------ lookups

    synchronized ArrayNode list(String name) {
        JsonNode n = data.get(name);
        if (n instanceof ArrayNode) {
            return (ArrayNode) n;
        }
        return data.putArray(name);
    }

    synchronized ObjectNode section(String name) {
        JsonNode n = data.get(name);
        if (n instanceof ObjectNode) {
            return (ObjectNode) n;
        }
        return data.putObject(name);
    }

    static List<ObjectNode> objects(JsonNode array) {
        List<ObjectNode> out = new ArrayList<>();
        if (array != null && array.isArray()) {
            for (JsonNode n : array) {
                if (n instanceof ObjectNode) {
                    out.add((ObjectNode) n);
                }
            }
        }
        return out;
    }

    synchronized List<ObjectNode> all(String name) {
        return objects(list(name));
    }

    List<ObjectNode> where(String name, Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : all(name)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    ObjectNode byId(String name, long id) {
        return byField(name, "id", id);
    }

    /** The currency of a group (the app sends and matches currencies by group); the default one if none. */
    ObjectNode currency(long group) {
        ObjectNode c = byField("currencies", "currencyGroup", group);
        return c != null ? c : where("currencies", o -> o.path("isDefault").asBoolean()).get(0);
    }

    ObjectNode byField(String name, String field, long id) {
        for (ObjectNode o : all(name)) {
            if (o.path(field).canConvertToLong() && o.path(field).asLong() == id) {
                return o;
            }
        }
        return null;
    }

    int companyId() {
        return data.path("company").path("id").asInt();
    }

    ObjectNode user(int id) {
        return byId("users", id);
    }

    ObjectNode userByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (ObjectNode u : all("users")) {
            if (u.path("username").asText().equalsIgnoreCase(login.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The branches the user works on (data.json users[].branchIds), in that order. */
    synchronized List<ObjectNode> branchesOf(ObjectNode user) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode id : user.path("branchIds")) {
            ObjectNode b = byId("branches", id.asLong());
            if (b != null) {
                out.add(b);
            }
        }
        return out;
    }

    Set<Integer> branchIdsOf(ObjectNode user) {
        Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (ObjectNode b : branchesOf(user)) {
            ids.add(b.path("id").asInt());
        }
        return ids;
    }

    ObjectNode branch(long id) {
        return byId("branches", id);
    }

    ObjectNode item(long id) {
        return byId("items", id);
    }

    ObjectNode code(String group) {
        return (ObjectNode) data.path("codes").path(group);
    }

    int code(String group, String name) {
        return data.path("codes").path(group).path(name).asInt();
    }

    // ------------------------------------------------------------------ dates

    static final ZoneId ZONE = ZoneId.systemDefault();

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static long dayMillis(LocalDate d) {
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static long dayMillis(int offset) {
        return dayMillis(today().plusDays(offset));
    }

    static long millis(int dayOffset, String hhmm) {
        LocalTime t = hhmm == null || hhmm.isEmpty() ? LocalTime.NOON : LocalTime.parse(hhmm);
        return LocalDateTime.of(today().plusDays(dayOffset), t).atZone(ZONE).toInstant().toEpochMilli();
    }

    static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    static String format(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(Instant.ofEpochMilli(millis).atZone(ZONE));
    }

    /** Reads a date the app sent: epoch millis (number or text) or an ISO / dd-MM-yyyy text. */
    static Long toMillis(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return null;
        }
        if (n.isNumber()) {
            return n.asLong();
        }
        String s = n.asText().trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.matches("-?\\d{9,}")) {
            return Long.parseLong(s);
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "dd-MMM-yyyy", "dd-MMM-yy", "dd-MMM-yyyy HH:mm", "dd-MMM-yy HH:mm",
                "dd MMM yyyy", "MM/dd/yyyy"};
        for (String p : patterns) {
            try {
                DateTimeFormatter f = DateTimeFormatter.ofPattern(p, Locale.ENGLISH);
                if (p.contains("HH")) {
                    if (p.contains("X") || p.contains("Z")) {
                        return java.time.OffsetDateTime.parse(s, f).toInstant().toEpochMilli();
                    }
                    return LocalDateTime.parse(s, f).atZone(ZONE).toInstant().toEpochMilli();
                }
                return dayMillis(LocalDate.parse(s, f));
            } catch (Exception ignored) {
                // next pattern
            }
        }
        return null;
    }

    /**
     * A deep copy with relative dates resolved: "@day-3" becomes the epoch millis of the start of
     * the day three days ago, "@day+30 17:00" that day at 17:00, "@text+2" the date as
     * dd-MM-yyyy text.
     */
    JsonNode resolve(JsonNode n) {
        if (n == null) {
            return null;
        }
        if (n.isTextual()) {
            String t = n.asText();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^@(day|text)([+-]?\\d+)(?:\\s+(\\d{1,2}:\\d{2}))?$").matcher(t);
            if (m.matches()) {
                int off = Integer.parseInt(m.group(2).replace("+", ""));
                long ms = m.group(3) == null ? dayMillis(off) : millis(off, m.group(3).length() == 4 ? "0" + m.group(3) : m.group(3));
                if ("text".equals(m.group(1))) {
                    return mapper.getNodeFactory().textNode(format(ms, "dd-MM-yyyy"));
                }
                return mapper.getNodeFactory().numberNode(ms);
            }
            return n;
        }
        if (n.isArray()) {
            ArrayNode a = mapper.createArrayNode();
            for (JsonNode x : n) {
                a.add(resolve(x));
            }
            return a;
        }
        if (n.isObject()) {
            ObjectNode o = mapper.createObjectNode();
            n.fields().forEachRemaining(e -> o.set(e.getKey(), resolve(e.getValue())));
            return o;
        }
        return n.deepCopy();
    }

    /** data.json path a.b.c, dates resolved (missing = empty object). */
    JsonNode get(String path) {
        JsonNode n = data;
        for (String p : path.split("\\.")) {
            n = n.path(p);
        }
        return n.isMissingNode() ? mapper.createObjectNode() : resolve(n);
    }

    ArrayNode getArray(String path) {
        JsonNode n = get(path);
        return n.isArray() ? (ArrayNode) n : mapper.createArrayNode();
    }

    // ------------------------------------------------------------------ small helpers

    static Integer toInt(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(s.trim()).intValue();
            } catch (Exception e2) {
                return null;
            }
        }
    }

    static Long toLong(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return null;
        }
        if (n.isNumber()) {
            return n.asLong();
        }
        try {
            return Long.valueOf(n.asText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal dec(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return BigDecimal.ZERO;
        }
        if (n.isNumber()) {
            return n.decimalValue();
        }
        try {
            return new BigDecimal(n.asText().trim().replace(",", ""));
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /** First value in the object whose key is one of the names (ignoring case). */
    static JsonNode field(JsonNode o, String... names) {
        if (o == null || !o.isObject()) {
            return null;
        }
        for (String name : names) {
            JsonNode v = o.get(name);
            if (v != null && !v.isNull()) {
                return v;
            }
        }
        java.util.Iterator<Map.Entry<String, JsonNode>> it = o.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            for (String name : names) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isNull()) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    static String str(JsonNode o, String... names) {
        JsonNode v = field(o, names);
        return v == null ? null : v.asText();
    }

    static Long lng(JsonNode o, String... names) {
        return toLong(field(o, names));
    }

    ObjectNode copy(JsonNode n) {
        return n == null ? mapper.createObjectNode() : ((ObjectNode) n).deepCopy();
    }

    /** A copy of the object with only the listed fields (those present). */
    ObjectNode pick(JsonNode src, String... names) {
        ObjectNode o = mapper.createObjectNode();
        for (String name : names) {
            JsonNode v = src.get(name);
            if (v != null) {
                o.set(name, v.deepCopy());
            }
        }
        return o;
    }

    /** A copy without the listed fields. */
    ObjectNode without(JsonNode src, String... names) {
        ObjectNode o = ((ObjectNode) src).deepCopy();
        for (String name : names) {
            o.remove(name);
        }
        return o;
    }

    static boolean inIds(JsonNode ids, long id) {
        if (ids == null || !ids.isArray()) {
            return false;
        }
        for (JsonNode n : ids) {
            if (n.asLong() == id) {
                return true;
            }
        }
        return false;
    }

}
