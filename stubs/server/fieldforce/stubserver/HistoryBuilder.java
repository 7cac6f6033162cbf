/*
 * Stand-in for the field-force app's backend (which can't be had): turns a visit the app
 * submitted (StoreVisitBeanSync) into the history the app shows (HStoreVisitBean): times,
 * duration, notes, and each module's data with names looked up in data.json and the pictures
 * the app uploaded for it (served back as images/visit-<imageId>.jpg).
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;

final class HistoryBuilder {
    private final FieldForceServer s;
    private final Db db;

    private HistoryBuilder(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
    }

    static String availabilityName(FieldForceServer s, int id) {
        Iterator<Map.Entry<String, JsonNode>> it = s.db.data.path("codes").path("availability").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getValue().asInt() == id) {
                return e.getKey();
            }
        }
        return String.valueOf(id);
    }

    /** The list view of a visit: header fields only. */
    static ObjectNode summary(FieldForceServer s, JsonNode rec) {
        return new HistoryBuilder(s).header(rec);
    }

    /** The visit with its modules. */
    static ObjectNode detail(FieldForceServer s, JsonNode rec) {
        HistoryBuilder h = new HistoryBuilder(s);
        ObjectNode o = h.header(rec);
        h.modules(o, rec);
        return o;
    }

    // ------------------------------------------------------------------ names

    private String itemName(long id, boolean alt) {
        ObjectNode i = db.item(id);
        if (i == null) {
            i = db.byId("competitorItems", id);
        }
        if (i == null) {
            i = db.byId("skuGroups", id);
        }
        return i == null ? String.valueOf(id) : i.path(alt ? "altname" : "name").asText();
    }

    private String named(String list, long id, String field) {
        ObjectNode o = db.byId(list, id);
        return o == null ? "" : o.path(field).asText();
    }

    /** The campaign whose SKUs (data.json campaigns[].campaignSkus) hold the campaign SKU id; a missing node when none does. */
    private JsonNode campaignOf(int skuId) {
        for (JsonNode camp : db.getArray("campaigns")) {
            for (JsonNode sku : camp.path("campaignSkus")) {
                if (sku.path("id").asInt() == skuId) {
                    return camp;
                }
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    private String reason(String kind, long id) {
        for (JsonNode r : db.data.path("reasons").path(kind)) {
            if (r.path("id").asLong() == id) {
                return r.path("name").asText();
            }
        }
        return "";
    }

    private static String text(JsonNode n) {
        return n == null || n.isNull() || n.isMissingNode() ? "" : n.asText();
    }

    private static String num(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return "";
        }
        return Db.dec(n).stripTrailingZeros().toPlainString();
    }

    private String date(JsonNode n, String pattern) {
        Long ms = Db.toMillis(n);
        return ms == null ? "" : Db.format(ms, pattern);
    }

    /** A quantity given per unit ([{uomId, field}]) in the item's base unit (data.json units: [unitId, rate, isBase]); null when no unit has one. */
    private Integer inBaseUnit(JsonNode item, JsonNode perUnit, String field) {
        java.math.BigDecimal total = null;
        for (JsonNode q : perUnit) {
            if (!q.hasNonNull(field)) {
                continue;
            }
            java.math.BigDecimal rate = java.math.BigDecimal.ONE;
            for (JsonNode u : item == null ? s.arr() : item.path("units")) {
                if (u.path(0).asInt() == q.path("uomId").asInt()) {
                    rate = Db.dec(u.get(1));
                }
            }
            total = Db.dec(q.get(field)).multiply(rate).add(total == null ? java.math.BigDecimal.ZERO : total);
        }
        return total == null ? null : total.intValue();
    }

    /** The quantity the app sent in the field, else by unit in the base unit; left out when the visit has none. */
    private void quantity(ObjectNode h, JsonNode a, ObjectNode item, String perUnit, String field) {
        Integer q = a.hasNonNull(field) ? Integer.valueOf(a.path(field).asInt()) : inBaseUnit(item, a.path(perUnit), field);
        if (q != null) {
            h.put(field, q);
        }
    }

    /** The currency the app sent (its group), else the default one. */
    private ObjectNode currency(JsonNode group) {
        return db.currency(group.asLong(0));
    }

    /** An amount with the currency's decimals, e.g. "4.50". */
    private static String money(java.math.BigDecimal amount, ObjectNode cur) {
        return amount.setScale(cur.path("decimalPoints").asInt(2), java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private String imageUrl(String path) {
        return path.startsWith("http") ? path : s.baseUrlForClients() + "/MerchandiserServer/mvc/" + path;
    }

    /** The pictures the app uploaded for the visit, of the given references ([{imageRef}]), as {url}. */
    private ArrayNode uploaded(JsonNode rec, JsonNode refs) {
        ArrayNode out = s.arr();
        for (JsonNode ref : refs) {
            for (JsonNode img : db.received("visitImage")) {
                if (img.path("visitId").asLong() == rec.path("serverId").asLong() && img.path("imageRef").asText().equals(ref.path("imageRef").asText())) {
                    out.add(s.obj().put("url", imageUrl("images/visit-" + img.path("imageId").asText() + ".jpg")));
                }
            }
        }
        return out;
    }

    /** The bytes the app uploaded as the visit picture images/visit-<imageId>.jpg, or null. */
    static byte[] uploadedImage(FieldForceServer s, String name) {
        for (JsonNode img : s.db.received("visitImage")) {
            if (name.equals("visit-" + img.path("imageId").asText() + ".jpg")) {
                try {
                    return img.path("data").binaryValue();
                } catch (java.io.IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ header

    ObjectNode header(JsonNode rec) {
        JsonNode v = rec.path("visit");
        ObjectNode o = s.obj();
        o.put("id", rec.path("serverId").asInt());
        ObjectNode b = db.branch(v.path("branchId").asLong());
        ObjectNode store = b == null ? null : db.byId("stores", b.path("storeId").asLong());
        o.put("storeName", store == null ? "" : store.path("name").asText());
        o.put("branchName", b != null ? b.path("name").asText() : text(v.get("branchName")));
        o.put("altbranchName", b != null ? b.path("altName").asText() : text(v.get("altBranchName")));
        o.put("branch", v.path("branchId").asInt());
        o.put("companyId", db.companyId());
        ObjectNode u = db.user(rec.path("userId").asInt());
        o.put("userName", u == null ? "" : u.path("name").asText());
        Long in = Db.toMillis(v.get("checkinTime"));
        Long out = Db.toMillis(v.get("checkoutTime"));
        Long day = VisitApi.visitDay(v);
        o.put("visitDate", day == null ? "" : Db.format(day, "dd-MM-yyyy"));
        o.put("checkinTime", in == null ? "" : Db.format(in, "HH:mm"));
        o.put("checkoutTime", out == null ? "" : Db.format(out, "HH:mm"));
        if (in != null && out != null && out >= in) {
            long min = (out - in) / 60_000;
            o.put("duration", String.format("%02d:%02d", min / 60, min % 60));
        } else {
            o.put("duration", "");
        }
        o.put("location", text(v.get("location")));
        o.put("locationFlag", v.path("mockLocation").asBoolean() ? 1 : 0);
        o.put("observations", text(v.get("observations")));
        if (v.hasNonNull("skipReasonId")) {
            o.put("skipReason", reason("skip", v.path("skipReasonId").asLong()));
        } else if (v.path("isCanceled").asBoolean() && v.hasNonNull("scheduleReasonId")) {
            o.put("skipReason", reason("cancel", v.path("scheduleReasonId").asLong()));
        }
        if (v.hasNonNull("nextVisitDate")) {
            o.put("nextVisitDate_", date(v.get("nextVisitDate"), "dd-MM-yyyy"));
        }
        return o;
    }

    // ------------------------------------------------------------------ modules

    /**
     * The SKU audit of a visit as sent: the app sends the products found otherwise than plainly
     * available; the other products of each placement it audited (productAuditPlacementIds) were
     * found available.
     */
    static ArrayNode skuAudits(FieldForceServer s, JsonNode v) {
        ArrayNode skus = v.path("productAudits").isArray() ? ((ArrayNode) v.get("productAudits")).deepCopy() : s.arr();
        for (JsonNode placement : v.path("productAuditPlacementIds")) {
            for (ObjectNode i : s.db.all("items")) {
                boolean sent = false;
                for (JsonNode a : skus) {
                    sent |= a.path("productId").asLong() == i.path("id").asLong() && a.path("sectionTypeId").asLong() == placement.asLong();
                }
                for (JsonNode p : i.path("placements")) {
                    if (!sent && p.asLong() == placement.asLong()) {
                        skus.add(s.obj().put("productId", i.path("id").asLong()).put("sectionTypeId", placement.asInt())
                                .put("availability", s.db.code("availability", "Yes")));
                    }
                }
            }
        }
        return skus;
    }

    void modules(ObjectNode o, JsonNode rec) {
        JsonNode v = rec.path("visit");
        ArrayNode audits = o.putArray("audits");
        ArrayNode skus = skuAudits(s, v);
        for (JsonNode a : skus) {
            long item = a.path("productId").asLong();
            ObjectNode i = db.item(item);
            ObjectNode h = s.obj();
            if (i != null) {
                h.put("brandId", i.path("brandId").asInt());
            }
            h.put("sectionTypeId", a.path("sectionTypeId").asInt());
            h.put("productName", itemName(item, false));
            h.put("productAltName", itemName(item, true));
            String av = availabilityName(s, a.path("availability").asInt());
            if (a.hasNonNull("unavailabilityReasonId")) {
                av += " (" + reason("unavailability", a.path("unavailabilityReasonId").asLong()) + ")";
            }
            h.put("availability", av);
            if (a.hasNonNull("stockVal")) {
                h.put("stockVal", a.path("stockVal").asInt());
            } else if (a.hasNonNull("quantity")) {
                h.put("stockVal", a.path("quantity").asInt());
            }
            audits.add(h);
        }
        ArrayNode pre = o.putArray("productPreAuditBeans");
        for (JsonNode a : v.path("productPreAudits")) {
            long item = a.path("productId").asLong();
            ObjectNode i = db.item(item);
            ObjectNode h = s.obj();
            h.put("placementName", named("placements", a.path("sectionTypeId").asLong(), "name"));
            h.put("placementAltName", named("placements", a.path("sectionTypeId").asLong(), "altName"));
            if (i != null) {
                h.put("brandName", named("brands", i.path("brandId").asLong(), "name"));
                h.put("brandAltName", named("brands", i.path("brandId").asLong(), "altName"));
            }
            h.put("productName", itemName(item, false));
            h.put("productAltName", itemName(item, true));
            h.put("availabilityName", availabilityName(s, a.path("availabilityId").asInt()));
            if (a.hasNonNull("availableQuantity")) {
                h.put("availableQuantity", a.path("availableQuantity").asInt());
            }
            // requested by unit: the quantity in the item's base unit
            quantity(h, a, i, "requestedQtyUOMBean", "requestedQuantity");
            pre.add(h);
        }
        ArrayNode moves = o.putArray("stockMovementBeans");
        for (JsonNode a : v.path("stockMovements")) {
            long item = a.path("productId").asLong();
            ObjectNode i = db.item(item);
            ObjectNode h = s.obj().put("productName", itemName(item, false)).put("productAltName", itemName(item, true));
            quantity(h, a, i, "uomQuantities", "expectedQuantity");
            quantity(h, a, i, "uomQuantities", "actualQuantity");
            moves.add(h.put("comment", text(a.get("comment"))));
        }
        ArrayNode toList = o.putArray("itemsToList");
        for (JsonNode a : v.path("productsToList")) {
            long item = a.path("productId").asLong();
            toList.add(s.obj().put("productName", itemName(item, false)).put("productAltName", itemName(item, true))
                    .put("note", text(a.get("notes"))));
        }
        ArrayNode bda = o.putArray("visitBdaAgreementBeans");
        int n = 0;
        for (JsonNode a : v.path("bdaAgreementMobileParams")) {
            JsonNode def = null;
            for (JsonNode d : db.getArray("bda.agreements")) {
                if (d.path("bdaAgreementId").asLong() == a.path("bdaAgreementId").asLong()) {
                    def = d;
                }
            }
            ObjectNode h = s.obj();
            h.put("id", ++n);
            h.put("bdaAgreementId", a.path("bdaAgreementId").asInt());
            if (def != null) {
                h.put("categoryId", def.path("categoryId").asInt());
                h.put("categoryName", named("categories", def.path("categoryId").asLong(), "name"));
                h.put("sectionTypeId", def.path("sectionTypeId").asInt());
                h.put("sectionTypeName", named("placements", def.path("sectionTypeId").asLong(), "name"));
                h.put("bdaAgreementName", def.path("bdaAgreementName").asText());
                h.put("bdaAgreementAltName", def.path("bdaAgreementAltName").asText());
                h.put("bdaAgreementGroupId", def.path("bdaAgreementGroupId").asInt());
                for (JsonNode g : db.getArray("bda.groups")) {
                    if (g.path("id").asInt() == def.path("bdaAgreementGroupId").asInt()) {
                        h.put("bdaAgreementGroupName", g.path("name").asText());
                    }
                }
                h.put("bdaSpaceTypeIsYesNo", def.path("bdaSpaceTypeIsYesNo").asBoolean());
                h.put("bdaSpaceTypeName", def.path("bdaSpaceTypeName").asText());
                h.put("bdaSpaceTypeAltName", def.path("bdaSpaceTypeAltName").asText());
                h.put("bdaSpaceTypeSymbol", def.path("bdaSpaceTypeSymbol").asText());
            }
            h.put("expectedValue", Db.dec(a.get("expectedValue")));
            h.put("actualValue", Db.dec(a.get("actualValue")));
            bda.add(h);
        }
        ArrayNode promos = o.putArray("promotions");
        for (JsonNode a : v.path("companyPromotionBeans")) {
            ObjectNode def = null;
            for (ObjectNode p : Db.objects(db.getArray("promotions"))) {
                if (p.path("id").asInt() == a.path("id").asInt()) {
                    def = p;
                }
            }
            ObjectNode h = s.obj();
            h.put("description", def == null ? text(a.get("name")) : def.path("description").asText());
            h.put("altdescription", def == null ? text(a.get("altName")) : def.path("altdescription").asText());
            h.put("note", text(a.get("note")));
            h.put("isAvailable", a.path("availabilityId").asInt() == 1);
            ArrayNode reasons = h.putArray("reasons");
            for (JsonNode rid : a.path("reasonIds")) {
                for (JsonNode r : db.getArray("promotionReasons")) {
                    if (r.path("id").asInt() == rid.asInt()) {
                        reasons.add(s.obj().put("promotionReasonName", r.path("name").asText()).put("promotionReasonAltName", r.path("altName").asText()));
                    }
                }
            }
            ArrayNode items = h.putArray("productAudits");
            for (JsonNode pa : a.path("productAudits")) {
                items.add(s.obj().put("itemName", itemName(pa.path("itemId").asLong(), false)).put("itemAltName", itemName(pa.path("itemId").asLong(), true))
                        .put("isAvailable", pa.path("availabilityId").asInt() == 1));
            }
            promos.add(h);
        }
        ArrayNode returns = o.putArray("visitReturns");
        ArrayNode returnItems = o.putArray("visitReturnItems");
        for (JsonNode r : v.path("visitReturns")) {
            String id = text(r.get("returnId")).isEmpty() ? text(r.get("number")) : text(r.get("returnId"));
            ObjectNode h = s.obj().put("id", id);
            if (r.hasNonNull("number")) {
                h.put("number", text(r.get("number")));
            }
            returns.add(h.put("invoiceNumber", text(r.get("invoiceNumber")))
                    .put("deliveryNumber", text(r.get("deliveryNumber"))).put("reasonName", reason("return", r.path("reasonId").asLong()))
                    .put("driverName", named("drivers", r.path("driverId").asLong(), "name"))
                    .put("salesmanName", named("salesmen", r.path("salesmanId").asLong(), "name")));
            for (JsonNode it : r.path("visitReturnItems")) {
                returnItems.add(s.obj().put("visitReturnId", id).put("visitReturnNumber", text(r.get("number")))
                        .put("reasonDesc", reason("returnItem", it.path("reasonId").asLong()))
                        .put("productName", itemName(it.path("productId").asLong(), false)).put("quantity", num(it.get("quantity")))
                        .put("uom", named("units", it.path("unitId").asLong(), "name")).put("dateLabel", date(it.get("date"), "dd-MM-yyyy")));
            }
        }
        ArrayNode deliveries = o.putArray("visitDeliveries");
        ArrayNode deliveryItems = o.putArray("visitDeliveryItems");
        for (JsonNode d : v.path("visitDeliveries")) {
            // a delivery taken from a delivery request is known by the request's id and has its invoice date
            String id = text(d.get("deliveryId")).isEmpty() ? text(d.get("deliveryRequestId")) : text(d.get("deliveryId"));
            id = id.isEmpty() ? text(d.get("number")) : id;
            JsonNode invoiceDate = d.get("invoiceDate");
            for (JsonNode r : db.getArray("deliveryRequests")) {
                if (invoiceDate == null && r.path("id").asText().equals(text(d.get("deliveryRequestId")))) {
                    invoiceDate = r.get("invoiceDate");
                }
            }
            boolean delivered = d.path("ifDelivered").asBoolean(true);
            deliveries.add(s.obj().put("id", id).put("number", text(d.get("number"))).put("invoiceNumber", text(d.get("invoiceNumber")))
                    .put("invoiceDateFormatted", date(invoiceDate, "dd-MM-yyyy")).put("status", delivered ? "Delivered" : "Not delivered")
                    .put("reasonName", reason("delivery", d.path("reasonId").asLong()))
                    .put("driverName", named("drivers", d.path("driverId").asLong(), "name"))
                    .put("salesmanName", named("salesmen", d.path("salesmanId").asLong(), "name")));
            for (JsonNode it : d.path("visitDeliveryItems")) {
                deliveryItems.add(s.obj().put("visitDeliveryId", id).put("visitDeliveryNumber", text(d.get("number")))
                        .put("productName", itemName(it.path("productId").asLong(), false)).put("expectedQuantity", num(it.get("expectedQuantity")))
                        .put("quantity", num(it.get("quantity"))).put("unitName", named("units", it.path("unitId").asLong(), "name")));
            }
        }
        ArrayNode stocks = o.putArray("visitProductStocks");
        for (JsonNode st : v.path("visitStockList")) {
            long item = st.path("productId").asLong();
            stocks.add(s.obj().put("sectionTypeId", text(st.get("placementId"))).put("sectionTypeName", named("placements", st.path("placementId").asLong(), "name"))
                    .put("productId", String.valueOf(item)).put("productName", itemName(item, false)).put("quantity", num(st.get("quantity")))
                    .put("sysQuantity", num(st.get("sysQuantity"))).put("unitName", named("units", st.path("unitId").asLong(), "name")));
        }
        ArrayNode sos = o.putArray("shareOfShelfBeans");
        for (JsonNode x : v.path("visitShareOfShelfList")) {
            JsonNode def = null;
            for (JsonNode a : db.getArray("sos.agreements")) {
                if (a.path("id").asInt() == x.path("shareOfShelfId").asInt()) {
                    def = a;
                }
            }
            ObjectNode h = s.obj();
            h.put("id", x.path("shareOfShelfId").asInt());
            if (def != null) {
                h.put("placementId", def.path("placementId").asInt());
                h.put("placementName", named("placements", def.path("placementId").asLong(), "name"));
                h.put("categoryId", def.path("categoryId").asInt());
                h.put("categoryName", named("categories", def.path("categoryId").asLong(), "name"));
                h.put("categoryAltName", named("categories", def.path("categoryId").asLong(), "altName"));
            }
            JsonNode agreed = def == null ? s.obj() : def;
            String unit = named("shareOfShelfUnits", x.hasNonNull("unitId") ? x.path("unitId").asLong() : agreed.path("unitId").asLong(), "name");
            h.put("shelfAgreementValue", num(x.hasNonNull("shelfAgreementValue") ? x.get("shelfAgreementValue") : agreed.get("shelfAgreementValue")));
            h.put("shelfAgreementUnitName", unit);
            h.put("shelfAgreementPercentage", num(x.hasNonNull("shelfAgreementPercentage") ? x.get("shelfAgreementPercentage") : agreed.get("shelfAgreementPercentage")));
            h.put("fullCategoryValue", num(x.get("fullCategoryValue")));
            h.put("ownedCategoryValue", num(x.get("ownedCategoryValue")));
            h.put("ownedCategoryPercentage", num(x.get("ownedCategoryPercentage")));
            h.put("ownedCategoryValueFormatted", num(x.get("ownedCategoryValue")) + " " + unit);
            h.put("ownedCategoryPercentageFormatted", num(x.get("ownedCategoryPercentage"))); // the screen adds the "%"
            h.put("unitName", unit);
            h.put("reasonName", x.hasNonNull("reasonId") ? reason("shareOfShelf", x.path("reasonId").asLong()) : "");
            h.put("comment", text(x.get("comment")));
            ArrayNode brands = h.putArray("brands");
            for (JsonNode bb : x.path("brandShareOfShelfList")) {
                ObjectNode hb = s.obj().put("brandName", "").put("value", num(bb.get("value"))).put("unitName", unit);
                for (JsonNode db2 : agreed.path("brands")) {
                    if (db2.path("id").asInt() == bb.path("brandShareOfShelfId").asInt()) {
                        hb.put("brandName", named("brands", db2.path("brandId").asLong(), "name"));
                        hb.put("shelfAgreementValue", num(db2.get("shelfAgreementValue"))).put("shelfAgreementUnitName", unit);
                    }
                }
                brands.add(hb);
            }
            ArrayNode comps = h.putArray("competitors");
            for (JsonNode cc : x.path("shareOfShelfCompetitors")) {
                String cname = "";
                if (def != null) {
                    for (JsonNode d2 : def.path("competitors")) {
                        if (d2.path("id").asInt() == cc.path("competitorId").asInt()) {
                            cname = d2.path("name").asText();
                        }
                    }
                }
                comps.add(s.obj().put("name", cname).put("value", num(cc.get("value"))).put("unitName", unit));
            }
            sos.add(h);
        }
        ArrayNode planos = o.putArray("planogramVisitBeans");
        for (JsonNode x : v.path("planogramStoreVisits")) {
            JsonNode def = null;
            for (JsonNode p : db.getArray("planograms.list")) {
                if (p.path("planogramId").asLong() == x.path("planogramId").asLong()) {
                    def = p;
                }
            }
            ObjectNode h = s.obj();
            h.put("planogramId", text(x.get("planogramId")));
            if (def != null) {
                h.put("planogramDesc", def.path("description").asText());
                h.put("planogramAltDesc", def.path("altDescription").asText());
                h.put("sectionName", named("placements", def.path("placementId").asLong(), "name"));
                h.put("sectionAltName", named("placements", def.path("placementId").asLong(), "altName"));
                h.put("categoryName", named("categories", def.path("categoryId").asLong(), "name"));
                h.put("categoryAlternativeName", named("categories", def.path("categoryId").asLong(), "altName"));
                StringBuilder bn = new StringBuilder();
                for (JsonNode bid : def.path("brandsIds")) {
                    bn.append(bn.length() == 0 ? "" : ", ").append(named("brands", bid.asLong(), "name"));
                }
                h.put("brandNames", bn.toString());
            }
            h.put("availabilityName", availabilityName(s, x.path("availability").asInt()));
            for (JsonNode r : db.getArray("planograms.reasons")) {
                if (r.path("id").asInt() == x.path("planogramReasonId").asInt()) {
                    h.put("planogramReasonName", r.path("reasonName").asText());
                    h.put("planogramReasonaltName", r.path("reasonAltName").asText());
                }
            }
            for (JsonNode r : db.getArray("planograms.remarks")) {
                if (r.path("id").asInt() == x.path("remarks").path("id").asInt(-1)) {
                    h.put("remarks", r.path("name").asText());
                    h.put("altRemarks", r.path("altName").asText());
                    StringBuilder answers = new StringBuilder();
                    for (JsonNode a : x.path("remarks").path("answersTypes")) {
                        for (JsonNode val : a.path("values")) {
                            answers.append(answers.length() == 0 ? "" : ", ").append(text(val.get("value")));
                        }
                    }
                    h.put("planogramRemarksAnswers", answers.toString());
                }
            }
            h.put("comment", text(x.get("comment")));
            ArrayNode refImages = h.putArray("planogramImages");
            if (def != null) {
                for (JsonNode url : def.path("imageUrls")) {
                    refImages.add(s.obj().put("url", imageUrl(url.asText())));
                }
            }
            h.set("images", uploaded(rec, x.path("imageRefMobileParams")));
            ArrayNode answerImages = h.putArray("answerImageEntityBeans");
            for (JsonNode a : x.path("remarks").path("answersTypes")) {
                answerImages.addAll(uploaded(rec, a.path("imageRefMobileParams")));
            }
            planos.add(h);
        }
        ArrayNode sellOuts = o.putArray("sellOutBeans");
        if (v.path("sellOutItems").size() > 0) {
            ObjectNode h = s.obj();
            h.put("id", 1);
            Long day = VisitApi.visitDay(v);
            h.put("creationDateFormatted", day == null ? "" : Db.format(day, "dd-MM-yyyy"));
            ArrayNode items = h.putArray("sellOutItems");
            int k = 0;
            for (JsonNode it : v.path("sellOutItems")) {
                ObjectNode x = s.obj().put("id", ++k).put("sellOutId", 1).put("itemName", itemName(it.path("itemId").asLong(), false))
                        .put("quantity", text(it.get("quantity")));
                ArrayNode sns = x.putArray("serialNumbers");
                int m = 0;
                for (JsonNode sn : it.path("serialNumbers")) {
                    sns.add(s.obj().put("id", ++m).put("sellOutItemId", k).put("serialNumber", sn.asText()));
                }
                items.add(x);
            }
            sellOuts.add(h);
        }
        ArrayNode prices = o.putArray("visitPriceCollectionBeans");
        for (JsonNode x : v.path("priceCollectionMobileParams")) {
            ObjectNode h = priceLine(x, null);
            ArrayNode children = h.putArray("visitPriceCollectionBeans");
            for (JsonNode c : x.path("childPricesCollectionList")) {
                children.add(priceLine(c, x));
            }
            prices.add(h);
        }
        ArrayNode fishing = o.putArray("priceFishingList");
        for (ObjectNode brand : db.all("brands")) {
            ArrayNode items = s.arr();
            for (JsonNode p : v.path("priceFishingArray")) {
                ObjectNode i = db.item(p.path("id").asLong());
                if (i != null && i.path("brandId").asLong() == brand.path("id").asLong()) {
                    ObjectNode it = ((ObjectNode) p).deepCopy();
                    it.put("description", i.path("name").asText());
                    it.put("altdescription", i.path("altname").asText());
                    // the prices as the screen shows them, in the currency sent (else the default one)
                    for (String f : new String[]{"shelfPrice", "promoPrice"}) {
                        if (p.hasNonNull(f)) {
                            it.put(f + "Formatted", Db.dec(p.get(f)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                        }
                    }
                    it.put("currencySymbol", currency(p.path("currencyId")).path("symbol").asText());
                    items.add(it);
                }
            }
            if (items.size() > 0) {
                ObjectNode r = s.obj().put("brandId", brand.path("id").asInt()).put("brandName", brand.path("name").asText())
                        .put("altbrandName", brand.path("altName").asText()).put("sort", fishing.size() + 1).put("edited", false);
                // the brand's products under their category, as the visit's price fishing groups them
                ArrayNode cats = r.putArray("productCats");
                for (ObjectNode cat : db.all("categories")) {
                    ArrayNode inCat = s.arr();
                    for (JsonNode it : items) {
                        if (db.item(it.path("id").asLong()).path("categoryId").asLong() == cat.path("id").asLong()) {
                            inCat.add(it);
                        }
                    }
                    if (inCat.size() > 0) {
                        cats.add(s.obj().put("productId", cat.path("id").asInt()).put("productName", cat.path("name").asText())
                                .put("altproductName", cat.path("altName").asText()).put("sort", cats.size() + 1).put("edited", false).set("productsList", inCat));
                    }
                }
                fishing.add(r);
            }
        }
        ArrayNode surveys = o.putArray("visitSurveyTaken");
        SurveyApi survey = new SurveyApi(s);
        long surveysTaken = 0;
        for (JsonNode sv : v.path("visitSurveyBean")) {
            ObjectNode def = survey.survey(sv.path("surveyId").asText());
            ObjectNode bean = def == null ? s.obj() : survey.surveyBean(def);
            ObjectNode h = s.obj();
            ObjectNode taken = h.putObject("surveyTakenBean");
            // the app keys its taken survey by a text appId: the server numbers the visit's surveys
            taken.put("id", sv.hasNonNull("id") ? sv.path("id").asLong() : ++surveysTaken);
            taken.put("surveyName", bean.path("name").asText());
            taken.put("dateTimeFormatted", date(sv.has("date") ? sv.get("date") : sv.get("startTime"), "dd-MM-yyyy HH:mm"));
            taken.put("startTimeFormatter", date(sv.get("startTime"), "HH:mm"));
            taken.put("endTimeFormatter", date(sv.get("endTime"), "HH:mm"));
            taken.put("startLocation", text(sv.get("startLocation")));
            taken.put("endLocation", text(sv.get("endLocation")));
            ArrayNode sections = h.putArray("surveyTakenSectionBeans");
            int sort = 0;
            for (JsonNode secOrder : bean.path("sectionQuestionIds")) {
                JsonNode sec = bean.path("sectionMap").path(secOrder.path("sectionId").asText());
                ObjectNode hs = s.obj().put("sectionId", sec.path("id").asInt()).put("sectionSort", ++sort).put("sectionName", sec.path("sectionName").asText());
                ArrayNode qs = hs.putArray("surveyTakenQuestionBean");
                for (JsonNode a : SurveyApi.answersOf(sv)) {
                    JsonNode q = bean.path("questionMap").path(a.path("questionId").asText());
                    if (q.path("surveySectionId").asInt() != sec.path("id").asInt()) {
                        continue;
                    }
                    ObjectNode hq = s.obj().put("questionName", q.path("description").asText());
                    hq.putArray("surveyTakenAnswerBeans").add(s.obj().put("value", SurveyApi.answerText(a, false))
                            .put("answerTypeId", a.path("answerTypeId").asInt()));
                    qs.add(hq);
                }
                sections.add(hs);
            }
            surveys.add(h);
        }
        ArrayNode leaflets = o.putArray("visitLeafletBeans");
        for (JsonNode l : v.path("visitLeafletMobileBeans")) {
            ObjectNode h = s.obj();
            h.put("id", l.path("leafletId").asLong(0));
            h.put("name", text(l.get("name")));
            Long from = Db.toMillis(l.get("fromDate"));
            Long to = Db.toMillis(l.get("toDate"));
            if (from != null) {
                h.put("fromDate", from);
                h.put("_fromDate", Db.format(from, "dd-MM-yyyy"));
            }
            if (to != null) {
                h.put("toDate", to);
                h.put("_toDate", Db.format(to, "dd-MM-yyyy"));
            }
            ArrayNode items = h.putArray("visitLeafletBeans");
            for (JsonNode it : l.path("visitLeafletAuditMobileBean")) {
                items.add(s.obj().put("brandName", named("brands", it.path("brandId").asLong(), "name"))
                        .put("categoryName", named("categories", it.path("categoryId").asLong(), "name"))
                        .put("quantity", Db.dec(it.get("quantity"))).put("description", text(it.get("description"))));
            }
            leaflets.add(h);
        }
        ArrayNode expiries = o.putArray("expiryTrackingBeans");
        for (JsonNode x : v.path("visitExpiryTrackingMobileParams")) {
            long item = x.path("item").asLong();
            expiries.add(s.obj().put("sectionTypeId", x.path("placementId").asInt())
                    .put("sectionTypeName", named("placements", x.path("placementId").asLong(), "name"))
                    .put("itemId", (int) item).put("itemName", itemName(item, false)).put("itemAltName", itemName(item, true))
                    .put("expiryDateFormatted", text(x.get("date"))).put("unitQuantity", num(x.get("quantity")))
                    .put("unitName", named("units", x.path("unitId").asLong(), "name")));
        }
        ArrayNode checklist = o.putArray("visitCheckList");
        for (JsonNode x : v.path("checkListVisitBeans")) {
            JsonNode q = null;
            for (JsonNode cq : db.get("checklist").path("questions")) {
                if (cq.path("id").asInt() == x.path("questionId").asInt()) {
                    q = cq;
                }
            }
            ObjectNode h = s.obj().put("questionDescription", q == null ? text(x.get("questionDescription")) : q.path("text").asText());
            ArrayNode answers = h.putArray("detailsVisitQuestionAnswersBeans");
            for (JsonNode a : x.path("answerBeans")) {
                // the chosen values, or the typed value
                StringBuilder val = new StringBuilder();
                for (JsonNode vv : a.path("values")) {
                    val.append(val.length() == 0 ? "" : ", ").append(text(vv.get("value")));
                }
                String label = text(a.get("answerTypeName"));
                for (JsonNode qa : q == null ? s.arr() : q.path("answers")) {
                    if (qa.path("answerId").asInt() == a.path("id").asInt()) {
                        label = qa.path("label").asText();
                    }
                }
                answers.add(s.obj().put("placementId", x.path("placementId").asInt())
                        .put("placementName", named("placements", x.path("placementId").asLong(), "name"))
                        .put("answerTypeId", a.path("answerType").asInt()).put("answerTypeName", label)
                        .put("value", val.length() > 0 ? val.toString() : text(a.get("value"))));
            }
            checklist.add(h);
        }
        // sale orders, receipts and activations as sent, with the formatted amounts and the names the history screens show
        ArrayNode orders = o.putArray("saleOrders");
        for (ObjectNode so : Db.objects(v.path("saleOrders").deepCopy())) {
            ObjectNode cur = currency(so.path("currency"));
            so.put("dateFormatted", date(so.get("date"), "dd-MM-yyyy"));
            so.put("currencyCode", cur.path("code").asText()).put("currencySymbol", cur.path("symbol").asText());
            so.put("totalAmountFormatted", money(Db.dec(so.get("totalAmount")), cur));
            so.put("netAmountFormatted", money(Db.dec(so.hasNonNull("netAmount") ? so.get("netAmount") : so.get("totalAmount")), cur));
            for (JsonNode line : so.path("items")) {
                ((ObjectNode) line).put("unitPriceFormattedTemp", money(Db.dec(line.get("unitPrice")), cur));
                ((ObjectNode) line).put("rowTotalFormatted", money(Db.dec(line.get("unitPrice")).multiply(Db.dec(line.get("quantity"))), cur));
            }
            orders.add(so);
        }
        ArrayNode receipts = o.putArray("receipts");
        for (ObjectNode rc : Db.objects(v.path("receipts").deepCopy())) {
            rc.put("dateFormatted", date(rc.get("date"), "dd-MM-yyyy"));
            for (JsonNode pay : rc.path("payements")) {
                ObjectNode cur = currency(pay.path("currency"));
                ((ObjectNode) pay).put("_amount", money(Db.dec(pay.get("amount")), cur) + " " + cur.path("symbol").asText());
                if (pay.hasNonNull("chequeDate")) {
                    ((ObjectNode) pay).put("_chequeDate", date(pay.get("chequeDate"), "dd-MM-yyyy"));
                }
            }
            receipts.add(rc);
        }
        ArrayNode activations = o.putArray("activationSellOutBeans");
        for (ObjectNode act : Db.objects(v.path("visitActivationSellOuts").deepCopy())) {
            act.put("activationName", named("activations", act.path("activationId").asLong(), "name"));
            for (JsonNode it : act.path("sellOutItems")) {
                ((ObjectNode) it).put("itemName", itemName(it.path("itemId").asLong(), false));
                ArrayNode offers = ((ObjectNode) it).putArray("offerItemBeans");
                for (JsonNode off : it.path("offerItems")) {
                    offers.add(((ObjectNode) off).deepCopy().put("itemName", itemName(off.path("itemId").asLong(), false)));
                }
            }
            activations.add(act);
        }
        JsonNode promoter = v.path("campaignVisitBean");
        if (promoter.isObject()) {
            ObjectNode h = s.obj();
            ArrayNode sa = h.putArray("audits");
            for (JsonNode a : promoter.path("stockAudits")) {
                // the campaign SKU audited: its campaign heads the section, its item and end quantity the row
                ObjectNode x = a.deepCopy();
                JsonNode camp = campaignOf(a.path("skuCampaignId").asInt());
                for (JsonNode sku : camp.path("campaignSkus")) {
                    if (sku.path("id").asInt() == a.path("skuCampaignId").asInt()) {
                        if (!x.hasNonNull("promotionName")) {
                            x.put("promotionName", camp.path("name").asText());
                        }
                        if (!x.hasNonNull("movementTypeName")) {
                            x.put("movementTypeName", itemName(sku.path("itemId").asLong(), false) + ": " + num(a.get("endQuantity")));
                        }
                    }
                }
                sa.add(x);
            }
            ArrayNode mv = h.putArray("stockMovements");
            for (JsonNode m : promoter.path("stockMovements")) {
                String type = "";
                for (JsonNode t : db.getArray("movementTypes")) {
                    if (t.path("id").asInt() == m.path("movementType").asInt()) {
                        type = t.path("name").asText();
                    }
                }
                // the movement's promotion is the campaign SKU moved: its campaign heads the section
                mv.add(s.obj().put("promotion", m.path("promotion").asInt())
                        .put("promotionName", m.hasNonNull("promotionName") ? text(m.get("promotionName")) : campaignOf(m.path("promotion").asInt()).path("name").asText())
                        .put("movementTypeName", type).put("quantity", m.path("quantity").asInt())
                        .put("creationDateFormatted", date(m.get("creationDate"), "dd-MM-yyyy HH:mm")));
            }
            ObjectNode breaks = h.putObject("visitBreaks");
            ArrayNode bl = breaks.putArray("breaks");
            long total = 0;
            for (JsonNode b : promoter.path("breaks")) {
                bl.add(b.deepCopy());
                Long bin = Db.toMillis(b.get("breakInTime"));
                Long bout = Db.toMillis(b.get("breakOutTime"));
                if (bin != null && bout != null) {
                    total += bout - bin;
                }
            }
            breaks.putObject("totals").put("breakTypeName", "Total").put("duration", String.format("%02d:%02d", total / 3_600_000, total / 60_000 % 60));
            ArrayNode visitors = h.putArray("visitors");
            int visitor = 0;
            for (ObjectNode x : Db.objects(promoter.path("visitors").deepCopy())) {
                x.put("id", ++visitor); // the app numbers its visitors by visitorAppId only
                if (!x.hasNonNull("npsQuestion")) {
                    x.put("npsQuestion", named("campaigns", x.path("campaign").asLong(), "npsQuestion"));
                }
                visitors.add(x);
            }
            o.set("promoterBean", h);
        }
        ArrayNode sections = o.putArray("visitSections");
        ArrayNode brands = o.putArray("visitBrands");
        java.util.Set<Long> seenSections = new java.util.LinkedHashSet<>();
        java.util.Set<Long> seenBrands = new java.util.LinkedHashSet<>();
        for (JsonNode a : skus) {
            seenSections.add(a.path("sectionTypeId").asLong());
            ObjectNode i = db.item(a.path("productId").asLong());
            if (i != null) {
                seenBrands.add(i.path("brandId").asLong());
            }
        }
        for (Long id : seenSections) {
            sections.add(s.obj().put("id", id.intValue()).put("name", named("placements", id, "name")).put("altName", named("placements", id, "altName")));
        }
        for (Long id : seenBrands) {
            brands.add(s.obj().put("id", id.intValue()).put("name", named("brands", id, "name")).put("altName", named("brands", id, "altName")));
        }
    }

    private ObjectNode priceLine(JsonNode x, JsonNode parent) {
        long item = x.path("id").asLong();
        ObjectNode i = db.item(item);
        if (i == null) {
            i = db.byId("competitorItems", item);
        }
        ObjectNode h = s.obj();
        h.put("itemName", itemName(item, false));
        h.put("brandName", i == null ? "" : named("brands", i.path("brandId").asLong(), "name").isEmpty()
                ? named("competitorBrands", i.path("brandId").asLong(), "name") : named("brands", i.path("brandId").asLong(), "name"));
        if (parent != null) {
            h.put("parentItemName", itemName(parent.path("id").asLong(), false));
        }
        h.put("_shelfPrice", x.hasNonNull("shelfPrice") ? Db.dec(x.get("shelfPrice")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() : "");
        h.put("_promoPrice", x.hasNonNull("promoPrice") ? Db.dec(x.get("promoPrice")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() : "");
        h.put("comment", text(x.get("comment")));
        return h;
    }
}
