/*
 * Stand-in for the field-force app's backend (which can't be had): visits. The app submits its
 * visits (SyncDataParam), the server keeps them, answers with the images it expects, takes the
 * images (multipart upload), and builds the visit history, the latest SKU audit and the schedule
 * state from what was submitted. Also schedule additions and access-code requests.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class VisitApi {
    private final FieldForceServer s;
    private final Db db;

    /** Module (top-level field of a submitted visit) to the image type the server files it under. */
    static final String[] IMAGE_TYPES = {"visitImages", "checkInImages", "observationImages", "cancelImages",
            "visitShareOfShelfList", "planogramStoreVisits", "bdaAgreementMobileParams", "checkListVisitBeans",
            "companyPromotionBeans", "competitors", "visitCompetitorsMobileParams", "visitExpiryTrackingMobileParams",
            "visitLeafletMobileBeans", "visitStockList", "visitReturns", "visitDeliveries", "visitSurveyBean",
            "invoiceCollections", "posVisitMobileParams", "posMaterialsMobileParam", "assetMaintenanceRequests",
            "dynamicCustomFormInfoBean", "branchSurveyBean", "campaignVisitBean", "receipts", "saleOrders",
            "visitObjectRecognitions", "peVisitParams", "mysteryShopperVisitParams", "surveyTakenParams"};

    VisitApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(FieldForceServer s) {
        VisitApi a = new VisitApi(s);
        Router r = s.router;
        r.add("POST mobile/store-visit/submit", a::submit);
        r.add("POST v1/merchandiserService/syncvisitimages", a::uploadImage);
        r.add("POST mobile/store-visit/visits", a::history);
        r.add("POST v1/merchandiserService/visits/{id}", a::historyVisit);
        r.add("GET mobile/store-visit/latest/sku-audit", a::latestSkuAudit);
        r.add("POST mobile/schedule/submit", a::addToSchedule);
        r.add("POST mobile/general/submit/access-code", a::requestAccessCode);
        r.add("GET mobile/general/request/access-code", a::validateAccessCode);
    }

    // ------------------------------------------------------------------ stored visits

    /** The kept visit for a schedule entry of the user (latest), or null. */
    static JsonNode syncedVisitFor(Db db, int userId, long scheduleId) {
        JsonNode found = null;
        for (JsonNode v : db.received("visitRecord")) {
            if (v.path("userId").asInt() == userId && (v.path("visit").path("id").asLong(-1) == scheduleId
                    || v.path("visit").path("scheduleId").asLong(-1) == scheduleId)) {
                found = v;
            }
        }
        return found;
    }

    static List<JsonNode> visitRecords(Db db, int userId) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode v : db.received("visitRecord")) {
            if (v.path("userId").asInt() == userId) {
                out.add(v);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ submit

    private ObjectNode submit(Call c) {
        JsonNode body = c.json();
        JsonNode visits = body.path("storeVisitBeans");
        if (!visits.isArray() || visits.size() == 0) {
            return s.invalid("No visit in the request");
        }
        ArrayNode images = s.arr();
        List<ObjectNode> accepted = new ArrayList<>();
        for (JsonNode v : visits) {
            if (!v.isObject()) {
                return s.invalid("A visit must be a JSON object");
            }
            String problem = check(c, v);
            if (problem != null) {
                return s.invalid(problem);
            }
            if (isDuplicate(c.userId(), v)) {
                return s.invalid("CONFLICT", "This visit was already synced");
            }
            ObjectNode rec = s.obj();
            long serverId = db.nextId();
            rec.put("serverId", serverId);
            rec.put("userId", c.userId());
            rec.put("receivedAt", System.currentTimeMillis());
            rec.put("deviceId", c.header("deviceId"));
            rec.set("visit", v.deepCopy());
            accepted.add(rec);
            for (ObjectNode img : imagesOf(v, serverId)) {
                images.add(img);
            }
        }
        synchronized (db) {
            for (ObjectNode rec : accepted) {
                db.record("visitRecord", rec);
                db.record("visit", rec.get("visit"));
                advanceSequences(c.user, rec.get("visit"));
                addNewClient(c.user, rec);
            }
            for (JsonNode img : images) {
                db.record("expectedImage", img);
            }
        }
        if (body.has("employeeBean")) {
            JsonNode e = body.get("employeeBean");
            db.record("employee", e);
            synchronized (db) {
                for (String seq : new String[]{"saleOrderSequence", "saleInvoiceSequence", "receiptSequence", "creditNoteSequence"}) {
                    if (e.path(seq).canConvertToLong()) {
                        c.user.put(seq, Math.max(c.user.path(seq).asLong(), e.path(seq).asLong()));
                    }
                }
            }
        }
        ObjectNode r = s.valid();
        r.set("images", images);
        return r;
    }

    private String check(Call c, JsonNode v) {
        Long branchId = Db.toLong(v.get("branchId"));
        if (branchId == null) {
            return "The visit has no branch";
        }
        boolean newStore = v.path("isNewStore").asBoolean(false);
        if (!newStore && branchId != 0 && !db.branchIdsOf(c.user).contains(branchId.intValue())
                && db.branch(branchId) == null) {
            return "Unknown branch " + branchId;
        }
        return null;
    }

    private boolean isDuplicate(int userId, JsonNode v) {
        String key = visitKey(v);
        for (JsonNode rec : visitRecords(db, userId)) {
            if (visitKey(rec.path("visit")).equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static String visitKey(JsonNode v) {
        return v.path("id").asText() + "|" + v.path("scheduleId").asText() + "|" + v.path("branchId").asText()
                + "|" + v.path("checkinTime").asText() + "|" + v.path("isCanceled").asText() + "|" + v.path("canceledDate").asText();
    }

    /**
     * A visit to a new client (filled with the CUSTOMER_INFO_FORM, no branch yet) creates the
     * client: a branch assigned to the user, named and placed from the form's fields.
     */
    private void addNewClient(ObjectNode user, ObjectNode rec) {
        JsonNode v = rec.path("visit");
        JsonNode form = v.path("dynamicCustomFormInfoBean");
        if (!form.isObject() || !"CUSTOMER_INFO_FORM".equals(form.path("fromName").asText()) || v.path("branchId").asLong(0) != 0) {
            return;
        }
        long id = db.nextId();
        ObjectNode b = s.obj();
        b.put("id", id);
        b.put("branchCompanyId", id);
        b.put("storeId", 0);
        b.put("userId", user.path("id").asInt());
        b.put("reference", "NEW-" + id);
        b.put("priceListId", user.path("priceListId").asLong(1));
        b.put("isVatEnabled", true);
        b.putArray("brandIds");
        for (JsonNode f : form.path("customFormInfoBeans")) {
            String name = f.path("fieldName").asText();
            JsonNode value = f.get("value");
            if (value == null || value.isNull()) {
                continue;
            }
            switch (name) {
                case "BRANCH_NAME":
                    b.put("name", value.asText());
                    b.put("altName", value.asText());
                    break;
                case "BRANCH_LAT_LNG":
                    b.put("latLng", value.asText());
                    break;
                case "BRANCH_DISTRIBUTOR":
                    b.put("distributorId", value.asInt());
                    break;
                case "CONTACT_NAME":
                    b.put("contactName", value.asText());
                    break;
                case "PHONE":
                    b.put("phone", value.asText());
                    break;
                default:
                    b.set(name, value.deepCopy());
            }
        }
        if (!b.hasNonNull("name")) {
            b.put("name", "New client " + id);
            b.put("altName", "عميل جديد " + id);
        }
        db.list("branches").add(b);
        db.list("newClients").add(b);
        user.withArray("branchIds").add(id);
        rec.put("newBranchId", id);
        db.record("newClient", b);
    }

    /** Keeps the user's document sequences at the highest number the app used. */
    private void advanceSequences(ObjectNode u, JsonNode v) {
        for (JsonNode so : v.path("saleOrders")) {
            bump(u, "saleOrderSequence", so.path("number").asText());
        }
        for (JsonNode rc : v.path("receipts")) {
            if (rc.hasNonNull("sequenceNumber")) {
                u.put("receiptSequence", Math.max(u.path("receiptSequence").asLong(), rc.path("sequenceNumber").asLong()));
            } else {
                bump(u, "receiptSequence", rc.path("number").asText());
            }
        }
    }

    private static void bump(ObjectNode u, String field, String number) {
        String digits = number == null ? "" : number.replaceAll(".*?(\\d+)$", "$1");
        if (digits.matches("\\d{1,15}")) {
            u.put(field, Math.max(u.path(field).asLong(), Long.parseLong(digits)));
        }
    }

    /** The images the app must upload for a submitted visit (or survey), one per image reference. */
    List<ObjectNode> imagesOf(JsonNode v, long serverId) {
        Map<String, ObjectNode> refs = new LinkedHashMap<>();
        Iterator<Map.Entry<String, JsonNode>> it = v.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            int type = typeOf(e.getKey());
            collectRefs(e.getKey(), e.getValue(), type, null, refs);
        }
        List<ObjectNode> out = new ArrayList<>();
        for (Map.Entry<String, ObjectNode> e : refs.entrySet()) {
            ObjectNode img = e.getValue();
            img.put("imageId", (int) db.nextId());
            img.put("visitId", serverId);
            img.put("imageRef", e.getKey());
            out.add(img);
        }
        return out;
    }

    static int typeOf(String module) {
        for (int i = 0; i < IMAGE_TYPES.length; i++) {
            if (IMAGE_TYPES[i].equalsIgnoreCase(module)) {
                return i + 1;
            }
        }
        return 99;
    }

    private static boolean isRefKey(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        if (k.contains("url") || k.contains("gps") || k.contains("location") || k.contains("datetime")
                || k.contains("required") || k.contains("type") || k.equals("imageids") || k.contains("map")
                || k.contains("deleted")) {
            return false;
        }
        return k.equals("imageref") || k.equals("imagerefs") || k.endsWith("images") || k.endsWith("imagerefs")
                || k.equals("imagesref");
    }

    private void collectRefs(String key, JsonNode n, int type, ObjectNode owner, Map<String, ObjectNode> refs) {
        if (n == null || n.isNull()) {
            return;
        }
        if (n.isTextual()) {
            if (isRefKey(key) && !n.asText().isBlank() && !n.asText().startsWith("http")) {
                ObjectNode img = refs.computeIfAbsent(n.asText(), k -> s.obj());
                img.put("type", type);
                if (owner != null) {
                    for (String f : new String[]{"sectionTypeId", "familyGroupId", "brandId"}) {
                        if (owner.hasNonNull(f)) {
                            img.set(f, owner.get(f));
                        }
                    }
                    if (owner.has("isBeforeImage")) {
                        img.put("isBeforeImage", owner.path("isBeforeImage").asBoolean());
                    }
                    if (owner.hasNonNull("imageDateTimeTaken")) {
                        ObjectNode ref = img.putObject("imageRefMobileParam");
                        ref.put("imageRef", n.asText());
                        ref.set("imageDateTimeTaken", owner.get("imageDateTimeTaken"));
                        if (owner.hasNonNull("imageGpsLocationTaken")) {
                            ref.set("imageGpsLocationTaken", owner.get("imageGpsLocationTaken"));
                        }
                    }
                }
            }
            return;
        }
        if (n.isArray()) {
            for (JsonNode x : n) {
                collectRefs(key, x, type, owner, refs);
            }
            return;
        }
        if (n.isObject()) {
            if (key.toLowerCase(Locale.ROOT).contains("map")) {
                return; // imageMap & co: local copies of the same references
            }
            Iterator<Map.Entry<String, JsonNode>> it = n.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                collectRefs(e.getKey(), e.getValue(), type, (ObjectNode) n, refs);
            }
        }
    }

    // ------------------------------------------------------------------ images

    private ObjectNode uploadImage(Call c) {
        String boundary = Multipart.boundary(c.header("Content-Type"));
        if (boundary == null) {
            return s.invalid("A multipart/form-data body is expected");
        }
        Map<String, Multipart.Part> parts = Multipart.byName(Multipart.parse(c.body, boundary));
        Multipart.Part file = parts.get("file");
        if (file == null || file.data.length == 0) {
            return s.invalid("The image file is missing");
        }
        String visitId = parts.containsKey("visitId") ? parts.get("visitId").text() : "";
        String imageId = parts.containsKey("imageId") ? parts.get("imageId").text() : "";
        String type = parts.containsKey("type") ? parts.get("type").text() : "";
        JsonNode expected = null;
        for (JsonNode img : db.received("expectedImage")) {
            if (img.path("imageId").asText().equals(imageId) && img.path("visitId").asText().equals(visitId)) {
                expected = img;
            }
        }
        if (expected == null) {
            return s.invalid("No image " + imageId + " is expected for visit " + visitId);
        }
        ObjectNode rec = s.obj();
        rec.put("visitId", visitId);
        rec.put("imageId", imageId);
        rec.put("type", type);
        rec.put("imageRef", expected.path("imageRef").asText());
        rec.put("filename", file.filename);
        rec.put("contentType", file.contentType);
        rec.put("size", file.data.length);
        rec.put("sha256", sha256(file.data));
        rec.put("data", file.data); // served back to the history (HistoryBuilder.uploadedImage)
        rec.put("username", c.user.path("username").asText());
        db.record("visitImage", rec);
        return s.valid();
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ history

    /** POST mobile/store-visit/visits: the user's synced visits in the date range (and branch). */
    private ObjectNode history(Call c) {
        JsonNode p = c.json();
        Long from = Db.toMillis(Db.field(p, "calFrom", "fromDate", "dateFrom", "from"));
        Long to = Db.toMillis(Db.field(p, "calTo", "toDate", "dateTo", "to"));
        Long branch = Db.lng(p, "branchId", "branch");
        if (from == null) {
            return s.invalid("The start date is missing");
        }
        long toEnd = to == null ? Long.MAX_VALUE : Db.dayMillis(Db.date(to).plusDays(1));
        ArrayNode out = s.arr();
        List<JsonNode> recs = visitRecords(db, c.userId());
        for (int i = recs.size() - 1; i >= 0; i--) {
            JsonNode rec = recs.get(i);
            JsonNode v = rec.path("visit");
            Long day = visitDay(v);
            if (day == null || day < Db.dayMillis(Db.date(from)) || day >= toEnd) {
                continue;
            }
            if (branch != null && branch > 0 && v.path("branchId").asLong() != branch) {
                continue;
            }
            out.add(HistoryBuilder.summary(s, rec));
        }
        return s.valid(out);
    }

    static Long visitDay(JsonNode v) {
        Long d = Db.toMillis(v.get("visitDate"));
        if (d == null) {
            d = Db.toMillis(v.get("checkinTime"));
        }
        if (d == null) {
            d = Db.toMillis(v.get("canceledDate"));
        }
        if (d == null) {
            d = Db.toMillis(v.get("scheduleDate"));
        }
        return d;
    }

    /** POST v1/merchandiserService/visits//{id}/: one synced visit with its module data. */
    private ObjectNode historyVisit(Call c) {
        Long id = Db.toLong(s.mapper.getNodeFactory().textNode(c.var("id")));
        for (JsonNode rec : visitRecords(db, c.userId())) {
            if (id != null && rec.path("serverId").asLong() == id) {
                ObjectNode r = s.valid();
                r.set("visit", HistoryBuilder.detail(s, rec));
                return r;
            }
        }
        return s.invalid("No synced visit " + c.var("id"));
    }

    /** Latest SKU audit of the branch: "itemId##placementId" to the availability seen last. */
    private ObjectNode latestSkuAudit(Call c) {
        Integer branchId = c.qInt("branchId");
        if (branchId == null) {
            return s.invalid("branchId is required");
        }
        ObjectNode map = s.obj();
        JsonNode latest = null;
        for (JsonNode rec : db.received("visitRecord")) {
            JsonNode v = rec.path("visit");
            if (v.path("branchId").asInt() == branchId && HistoryBuilder.skuAudits(s, v).size() > 0) {
                latest = rec;
            }
        }
        if (latest != null) {
            String when = Db.format(visitDay(latest.path("visit")), "dd-MMM-yyyy");
            for (JsonNode pa : HistoryBuilder.skuAudits(s, latest.path("visit"))) {
                String key = pa.path("productId").asText() + "##" + pa.path("sectionTypeId").asText();
                String text = HistoryBuilder.availabilityName(s, pa.path("availability").asInt());
                if (pa.hasNonNull("quantity")) {
                    text += " " + pa.path("quantity").asText();
                }
                map.put(key, text + " (" + when + ")");
            }
        }
        return s.valid(map);
    }

    // ------------------------------------------------------------------ schedule additions

    /** POST mobile/schedule/submit: [{branchId, visitTypeId, targetUserId}] added to today's schedule. */
    private ObjectNode addToSchedule(Call c) {
        JsonNode list = c.json();
        if (!list.isArray() || list.size() == 0) {
            return s.invalid("No store to add");
        }
        List<ObjectNode> add = new ArrayList<>();
        for (JsonNode x : list) {
            Long branchId = Db.lng(x, "branchId");
            Long target = Db.lng(x, "targetUserId");
            Long visitType = Db.lng(x, "visitTypeId");
            if ((branchId == null || branchId == 0) && target == null) {
                return s.invalid("A branch or a user is required");
            }
            if (target != null && db.user(target.intValue()) == null) {
                return s.invalid("Unknown user " + target);
            }
            // a user-type visit is made at a branch of the target user (as user-branches offers them)
            ObjectNode owner = target != null ? db.user(target.intValue()) : c.user;
            if (branchId != null && branchId != 0 && !db.branchIdsOf(owner).contains(branchId.intValue())) {
                return s.invalid("ACCESS_DENIED", "Branch " + branchId + " is not assigned to " + (target != null ? "user " + target : "you"));
            }
            if (visitType != null && db.byId("visitTypes", visitType) == null) {
                return s.invalid("Unknown visit type " + visitType);
            }
            ObjectNode e = s.obj();
            e.put("id", db.nextId());
            e.put("userId", c.userId());
            e.put("date", Db.dayMillis(0));
            if (branchId != null && branchId != 0) {
                e.put("branchId", branchId);
            }
            if (target != null) {
                e.put("targetUserId", target);
            }
            e.put("visitTypeId", visitType == null ? 1 : visitType);
            e.put("startTime", "");
            e.put("endTime", "");
            add.add(e);
        }
        synchronized (db) {
            for (ObjectNode e : add) {
                db.list("scheduleAdded").add(e);
                db.record("schedule", e);
            }
        }
        return s.valid();
    }

    // ------------------------------------------------------------------ access codes

    /** POST mobile/general/submit/access-code: a RequestParam; the PIN goes to the supervisor. */
    private ObjectNode requestAccessCode(Call c) {
        JsonNode p = c.json();
        if (!p.isObject()) {
            return s.invalid("The request is missing");
        }
        Long type = Db.lng(p, "accessCodeTypeId");
        if (type == null) {
            return s.invalid("The access-code type is missing");
        }
        long requestId = db.nextId();
        String pin = pin(requestId);
        ObjectNode rec = ((ObjectNode) p).deepCopy();
        rec.put("requestId", requestId);
        rec.put("pin", pin);
        rec.put("username", c.user.path("username").asText());
        rec.put("userId", c.userId());
        db.record("accessCode", rec);
        System.out.println("[stub-server] access-code request " + requestId + " from " + c.user.path("username").asText()
                + ": PIN " + pin);
        ObjectNode r = s.valid();
        r.put("data", requestId);
        return r;
    }

    /** The PIN of a request: 4 digits from an HMAC of the request id. */
    String pin(long requestId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(("pin-" + db.data.path("company").path("id").asText()).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(Long.toString(requestId).getBytes(StandardCharsets.UTF_8));
            int n = ((h[0] & 0x7f) << 24 | (h[1] & 0xff) << 16 | (h[2] & 0xff) << 8 | (h[3] & 0xff)) % 10000;
            return String.format("%04d", n);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ObjectNode validateAccessCode(Call c) {
        String id = c.q("requestId");
        String pin = c.q("digitPin");
        for (JsonNode rec : db.received("accessCode")) {
            if (rec.path("requestId").asText().equals(id) && rec.path("userId").asInt() == c.userId()) {
                boolean ok = rec.path("pin").asText().equals(pin);
                db.record("accessCodeValidation", s.obj().put("requestId", id).put("pin", pin).put("accepted", ok));
                return ok ? s.valid() : s.invalid("Wrong PIN");
            }
        }
        return s.invalid("No access-code request " + id);
    }
}
