/*
 * Stand-in for the field-force app's backend (which can't be had): the setup of the visit modules
 * (share of shelf, planograms, promotions, BDA, picture of success, stock, expiries, leaflets,
 * price fishing, price collection, promoter, activations, competitors, POS materials, assets,
 * performance evaluation, suggested order, assignments setup). Each reply is built for the
 * signed-in user's branches from data.json; the "latest" calls (share of shelf, BDA, stock,
 * expiries, leaflets, price fishing, price collection, asset cases) answer from the visits the
 * app submitted before.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ModulesApi {
    private final FieldForceServer s;
    private final Db db;
    private final SetupApi setup;

    ModulesApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
        this.setup = new SetupApi(s);
    }

    static void register(FieldForceServer s) {
        ModulesApi a = new ModulesApi(s);
        Router r = s.router;
        r.add("GET mobile/sos/category-group", c -> s.valid(a.sosRelated(c.user)));
        r.add("GET mobile/sos/branches/visit-share-of-shelf/latest", c -> s.valid(a.sosLatest(c.user)));
        r.add("GET mobile/planogram/v1/planograms", c -> s.valid(a.planograms(c.user)));
        r.add("GET mobile/company-promotion/promotions", c -> s.valid(a.promotions(c.user)));
        r.add("GET mobile/company-promotion/reasons", c -> s.valid(s.db.getArray("promotionReasons")));
        r.add("GET mobile/bda-agreement/data-list", c -> s.valid(a.bda(c.user)));
        r.add("GET mobile/bda-agreement/branches/visit-business-development-agreements/latest", c -> s.valid(a.bdaLatest(c.user)));
        r.add("GET mobile/picture-of-success/branch", c -> s.valid(a.pictureOfSuccess(c.user)));
        r.add("GET mobile/branch-stock/getBranchStock", c -> s.valid(a.branchItems(c.user, false)));
        r.add("GET mobile/item-stock/tracking", c -> s.valid(a.stockLatest(c.user)));
        r.add("GET mobile/branch-expiry/v1/getBranchExpiry", c -> s.valid(a.branchItems(c.user, true)));
        r.add("GET mobile/expiry/v1/tracking", c -> s.valid(a.expiryLatest(c.user)));
        r.add("POST mobile/leaflet/getLeaflets", a::leaflets);
        r.add("GET v1/merchandiserService/getCompanyPricefishing/{companyId}", a::priceFishing);
        r.add("GET mobile/price-collection/setup", c -> s.valid(a.priceCollection(c.user)));
        r.add("GET mobile/promoter/campaigns", c -> s.valid(a.campaigns(c.user)));
        r.add("GET mobile/promoter/lists", c -> s.valid(s.obj().<ObjectNode>set("breakTypes", s.db.getArray("breakTypes"))
                .set("imageTypes", s.db.getArray("imageTypes"))));
        r.add("GET mobile/promoter/movement-types", c -> s.valid(s.db.getArray("movementTypes")));
        r.add("GET mobile/activation/activations", c -> s.valid(a.activations()));
        r.add("GET mobile/competitor-promotions/promotions", c -> s.valid(s.db.get("competitorPromotionSetup")));
        r.add("GET mobile/point-of-sale/materials/allocations", c -> s.valid(a.posMaterials(c.user)));
        r.add("GET mobile/asset-management/assets-per-branches", c -> s.valid(a.assetsPerBranches(c.user)));
        r.add("GET mobile/asset-management/assets-per-branch", a::assetsPerBranch);
        r.add("GET mobile/asset-maintenance/types", c -> s.valid(s.db.getArray("assets.types")));
        r.add("GET mobile/asset-maintenance/cases", a::assetCases);
        r.add("GET mobile/asset-maintenance/change-logs", a::assetCaseLogs);
        r.add("GET mobile/performance-evaluation/template", c -> s.valid(a.performanceEvaluation(c.user)));
        r.add("GET mobile/suggested-sales-order/data", c -> s.valid(a.suggestedSalesOrder(c.user)));
        r.add("GET assignment/assignmentDataList", c -> {
            ObjectNode r2 = s.valid();
            r2.set("priorities", s.db.getArray("assignmentSetup.priorities"));
            r2.set("statuses", s.db.getArray("assignmentSetup.statuses"));
            return r2;
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Entries of a data.json list (dates resolved) whose branchIds contain the branch. */
    List<ObjectNode> forBranch(String path, long branchId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : Db.objects(db.getArray(path))) {
            if (!o.has("branchIds") || Db.inIds(o.path("branchIds"), branchId)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Submitted visits of the branch, oldest first (all users: the branch's latest state). */
    List<JsonNode> visitsAt(long branchId) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode rec : db.received("visitRecord")) {
            if (rec.path("visit").path("branchId").asLong() == branchId) {
                out.add(rec);
            }
        }
        return out;
    }

    /** The list field of the latest submitted visit at the branch that has it non-empty. */
    JsonNode latest(long branchId, String field) {
        JsonNode found = null;
        for (JsonNode rec : visitsAt(branchId)) {
            JsonNode f = rec.path("visit").path(field);
            if (f.isArray() && f.size() > 0) {
                found = f;
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ share of shelf

    /** BranchBean.shareOfShelfList: the branch's shelf agreements with names filled in. */
    static ArrayNode shareOfShelfList(FieldForceServer s, ObjectNode branch) {
        Db db = s.db;
        ArrayNode out = s.arr();
        ObjectNode unitNames = s.obj();
        for (ObjectNode u : db.all("shareOfShelfUnits")) {
            unitNames.set(u.path("id").asText(), u);
        }
        for (ObjectNode a : Db.objects(db.getArray("sos.agreements"))) {
            if (!Db.inIds(a.path("branchIds"), branch.path("id").asLong())) {
                continue;
            }
            ObjectNode o = s.obj();
            o.put("id", a.path("id").asInt());
            o.put("placementId", a.path("placementId").asInt());
            ObjectNode p = db.byId("placements", a.path("placementId").asLong());
            if (p != null) {
                o.put("placementName", p.path("name").asText());
                o.put("placementAltName", p.path("altName").asText());
            }
            o.put("categoryId", a.path("categoryId").asInt());
            ObjectNode cat = db.byId("categories", a.path("categoryId").asLong());
            if (cat != null) {
                o.put("categoryName", cat.path("name").asText());
                o.put("categoryAltName", cat.path("altName").asText());
            }
            o.put("unitId", a.path("unitId").asInt());
            JsonNode unit = unitNames.path(a.path("unitId").asText());
            o.put("unitName", unit.path("name").asText());
            o.put("unitAltName", unit.path("altName").asText());
            o.set("shelfAgreementValue", a.get("shelfAgreementValue"));
            o.set("shelfAgreementPercentage", a.get("shelfAgreementPercentage"));
            o.put("isRelated", a.path("isRelated").asBoolean());
            o.set("relatedIds", a.path("relatedIds").deepCopy());
            ArrayNode brands = o.putArray("brandSharOfShelfList");
            for (JsonNode b : a.path("brands")) {
                ObjectNode brand = db.byId("brands", b.path("brandId").asLong());
                brands.add(s.obj().put("id", b.path("id").asInt()).put("shareOfShelfId", a.path("id").asInt())
                        .put("brandId", b.path("brandId").asInt())
                        .put("brandName", brand == null ? "" : brand.path("name").asText())
                        .put("brandAltName", brand == null ? "" : brand.path("altName").asText())
                        .put("shelfAgreementValue", b.path("shelfAgreementValue").asDouble()));
            }
            ArrayNode comps = o.putArray("competitorShareOfShelfList");
            for (JsonNode cpt : a.path("competitors")) {
                comps.add(s.obj().put("id", cpt.path("id").asInt()).put("shareOfShelfId", a.path("id").asInt())
                        .put("name", cpt.path("name").asText()).put("altName", cpt.path("altName").asText()));
            }
            out.add(o);
        }
        return out;
    }

    ObjectNode sosRelated(ObjectNode u) {
        ObjectNode out = db.get("sos.relatedCategories").deepCopy();
        if (!out.has("0")) {
            out.putObject("0");
        }
        return out;
    }

    /** The share of shelf last submitted at each of the user's branches. */
    ObjectNode sosLatest(ObjectNode u) {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            JsonNode list = latest(b.path("id").asLong(), "visitShareOfShelfList");
            if (list == null) {
                continue;
            }
            ArrayNode out = map.putArray(b.path("id").asText());
            int n = 0;
            for (JsonNode v : list) {
                ObjectNode t = s.obj();
                t.put("id", ++n);
                t.put("branchId", b.path("id").asInt());
                t.put("shareOfShelfId", v.path("shareOfShelfId").asInt());
                for (String f : new String[]{"fullCategoryValue", "ownedCategoryValue", "unitId", "ownedCategoryPercentage", "reasonId", "comment"}) {
                    if (v.hasNonNull(f)) {
                        t.set(f, v.get(f));
                    }
                }
                ArrayNode brands = t.putArray("brands");
                for (JsonNode x : v.path("brandShareOfShelfList")) {
                    ObjectNode o = s.obj();
                    o.set("shareOfShelfBrandId", Db.field(x, "brandShareOfShelfId", "shareOfShelfBrandId", "id"));
                    o.set("unitId", x.get("unitId"));
                    o.set("value", Db.field(x, "value", "brandValue", "ownedValue"));
                    brands.add(o);
                }
                ArrayNode comps = t.putArray("competitors");
                for (JsonNode x : v.path("shareOfShelfCompetitors")) {
                    ObjectNode o = s.obj();
                    o.set("shareOfShelfCompetitorId", Db.field(x, "competitorId", "shareOfShelfCompetitorId", "id"));
                    o.set("value", Db.field(x, "value", "competitorValue"));
                    comps.add(o);
                }
                out.add(t);
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ planograms, promotions

    ObjectNode planograms(ObjectNode u) {
        ObjectNode data = s.obj();
        data.put("displayAllPlanograms", db.data.path("planograms").path("displayAllPlanograms").asBoolean());
        data.set("planogramReasonBeans", db.getArray("planograms.reasons"));
        data.set("planogramRemarksMobileBeans", db.getArray("planograms.remarks"));
        ObjectNode map = data.putObject("planogramMobileBeanMap");
        ObjectNode byBranch = data.putObject("planogramBranchIdsMap");
        Set<Integer> mine = db.branchIdsOf(u);
        for (ObjectNode p : Db.objects(db.getArray("planograms.list"))) {
            ObjectNode bean = db.without(p, "branchIds");
            ArrayNode urls = bean.putArray("imageUrls");
            for (JsonNode url : p.path("imageUrls")) {
                urls.add(absoluteUrl(url.asText()));
            }
            map.set(p.path("planogramId").asText(), bean);
            for (JsonNode b : p.path("branchIds")) {
                if (mine.contains(b.asInt())) {
                    ArrayNode ids = byBranch.has(b.asText()) ? (ArrayNode) byBranch.get(b.asText()) : byBranch.putArray(b.asText());
                    ids.add(p.path("planogramId").asLong());
                }
            }
        }
        return data;
    }

    /** Image paths in data.json are served by this server (GET images/...). */
    String absoluteUrl(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        return s.baseUrlForClients() + "/MerchandiserServer/mvc/" + url;
    }

    ArrayNode promotions(ObjectNode u) {
        ArrayNode out = s.arr();
        Set<Integer> mine = db.branchIdsOf(u);
        for (ObjectNode p : Db.objects(db.getArray("promotions"))) {
            if (p.hasNonNull("branchId") && !mine.contains(p.path("branchId").asInt())) {
                continue;
            }
            ArrayNode urls = s.arr();
            for (JsonNode url : p.path("imageUrls")) {
                urls.add(absoluteUrl(url.asText()));
            }
            p.set("imageUrls", urls);
            out.add(p);
        }
        return out;
    }

    // ------------------------------------------------------------------ BDA, picture of success

    ObjectNode bda(ObjectNode u) {
        ObjectNode data = s.obj();
        data.set("bdaAgreementGroupBeans", db.getArray("bda.groups"));
        ObjectNode map = data.putObject("mapBranchIds");
        for (ObjectNode b : db.branchesOf(u)) {
            ArrayNode items = s.arr();
            for (ObjectNode a : forBranch("bda.agreements", b.path("id").asLong())) {
                ObjectNode o = db.without(a, "branchIds");
                o.put("id", b.path("id").asLong() * 1000 + a.path("id").asLong());
                o.put("branchId", b.path("id").asLong());
                items.add(o);
            }
            if (items.size() > 0) {
                map.set(b.path("id").asText(), items);
            }
        }
        return data;
    }

    ObjectNode bdaLatest(ObjectNode u) {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            JsonNode list = latest(b.path("id").asLong(), "bdaAgreementMobileParams");
            if (list == null) {
                continue;
            }
            ArrayNode out = map.putArray(b.path("id").asText());
            int n = 0;
            for (JsonNode v : list) {
                ObjectNode t = s.obj();
                t.put("id", ++n);
                t.put("branchId", b.path("id").asLong());
                t.set("businessDevelopmentAgreementId", v.get("bdaAgreementId"));
                t.set("businessDevelopmentAgreementSpaceTypeId", v.get("bdaAgreementSpaceTypeId"));
                t.put("actualValue", Db.dec(v.get("actualValue")));
                out.add(t);
            }
        }
        return map;
    }

    ObjectNode pictureOfSuccess(ObjectNode u) {
        ObjectNode data = s.obj();
        data.set("elementBeans", db.getArray("pictureOfSuccess.elements"));
        ObjectNode map = data.putObject("branchMap");
        JsonNode catElements = db.get("pictureOfSuccess.categoryElements");
        for (ObjectNode b : db.branchesOf(u)) {
            ObjectNode perCat = s.obj();
            for (ObjectNode i : setup.branchItems(b)) {
                String cat = i.path("categoryId").asText();
                if (catElements.has(cat) && !perCat.has(cat)) {
                    perCat.set(cat, catElements.get(cat).deepCopy());
                }
            }
            map.set(b.path("id").asText(), perCat);
        }
        return data;
    }

    // ------------------------------------------------------------------ stock and expiries

    /**
     * Listed items (the branch's assortment) and not-listed items (the company's other items),
     * each by branch and placement. For expiries only items tracked for expiry.
     */
    ObjectNode branchItems(ObjectNode u, boolean expiry) {
        ObjectNode data = s.obj();
        data.put(expiry ? "hasExpirySettings" : "hasStockSettings", true);
        ObjectNode listed = data.putObject("itemListedMap");
        ObjectNode notListed = data.putObject("itemNotListedMap");
        for (ObjectNode b : db.branchesOf(u)) {
            List<ObjectNode> mine = setup.branchItems(b);
            ObjectNode l = s.obj();
            ObjectNode nl = s.obj();
            for (ObjectNode i : db.all("items")) {
                if (expiry && !i.path("expiryTracking").asBoolean()) {
                    continue;
                }
                ObjectNode target = mine.contains(i) ? l : nl;
                for (JsonNode p : i.path("placements")) {
                    ArrayNode ids = target.has(p.asText()) ? (ArrayNode) target.get(p.asText()) : target.putArray(p.asText());
                    ids.add(i.path("id").asLong());
                }
            }
            listed.set(b.path("id").asText(), l);
            notListed.set(b.path("id").asText(), nl);
        }
        return data;
    }

    ObjectNode stockLatest(ObjectNode u) {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            JsonNode list = latest(b.path("id").asLong(), "visitStockList");
            if (list == null) {
                continue;
            }
            Map<Long, ObjectNode> byItem = new LinkedHashMap<>();
            int n = 0;
            for (JsonNode v : list) {
                long item = v.path("productId").asLong();
                ObjectNode sb = byItem.get(item);
                if (sb == null) {
                    sb = s.obj();
                    sb.put("id", ++n);
                    sb.put("itemId", item);
                    sb.putObject("mapPlacementUOM");
                    byItem.put(item, sb);
                }
                ObjectNode perPlacement = (ObjectNode) sb.get("mapPlacementUOM");
                String placement = v.path("placementId").asText();
                ArrayNode uoms = perPlacement.has(placement) ? (ArrayNode) perPlacement.get(placement) : perPlacement.putArray(placement);
                ObjectNode unit = db.byId("units", v.path("unitId").asLong());
                ObjectNode uom = s.obj();
                uom.put("id", ++n);
                uom.put("productId", item);
                uom.set("unitId", v.get("unitId"));
                uom.put("unitName", unit == null ? "" : unit.path("name").asText());
                uom.put("unitAltName", unit == null ? "" : unit.path("altName").asText());
                uom.set("baseUnitId", v.get("baseUnitId"));
                uom.set("baseUnitRate", v.get("baseUnitRate"));
                uom.set("quantity", v.get("quantity"));
                uom.set("sysQuantity", v.get("sysQuantity"));
                uoms.add(uom);
            }
            ArrayNode out = map.putArray(b.path("id").asText());
            byItem.values().forEach(out::add);
        }
        return map;
    }

    ObjectNode expiryLatest(ObjectNode u) {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            JsonNode list = latest(b.path("id").asLong(), "visitExpiryTrackingMobileParams");
            if (list == null) {
                continue;
            }
            ArrayNode out = map.putArray(b.path("id").asText());
            int n = 0;
            for (JsonNode v : list) {
                long itemId = v.path("item").asLong();
                ObjectNode item = db.item(itemId);
                ObjectNode e = s.obj();
                e.put("id", ++n);
                e.put("branchCompanyId", b.path("branchCompanyId").asInt());
                e.put("itemId", itemId);
                if (item != null) {
                    e.put("categoryId", item.path("categoryId").asLong());
                    e.put("brandId", item.path("brandId").asLong());
                    ObjectNode brand = db.byId("brands", item.path("brandId").asLong());
                    e.put("brandName", brand == null ? "" : brand.path("name").asText());
                }
                e.set("quantity", v.get("quantity"));
                Long date = Db.toMillis(v.get("date"));
                if (date != null) {
                    e.put("expiryDate", date);
                }
                e.put("alertDays", db.data.path("company").path("expiryTrackingPeriod").asInt(30));
                e.set("placementId", v.get("placementId"));
                ObjectNode unit = db.byId("units", v.path("unitId").asLong());
                ArrayNode uoms = e.putArray("expiryUOMList");
                ObjectNode uom = s.obj();
                uom.put("id", n);
                uom.put("itemId", itemId);
                uom.set("unitId", v.get("unitId"));
                uom.put("unitName", unit == null ? "" : unit.path("name").asText());
                uom.put("unitAltName", unit == null ? "" : unit.path("altName").asText());
                uom.set("baseUnitId", v.get("baseUnitId"));
                uom.set("rate", v.get("unitRate"));
                uom.set("baseUnitRate", v.get("baseUnitRate"));
                uom.set("quantity", v.get("quantity"));
                uoms.add(uom);
                out.add(e);
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ leaflets

    /** POST mobile/leaflet/getLeaflets {branchIds}: the leaflets still running at those branches. */
    private ObjectNode leaflets(Call c) {
        JsonNode ids = c.json().path("branchIds");
        if (!ids.isArray()) {
            return s.invalid("branchIds is required");
        }
        ObjectNode map = s.obj();
        long today = Db.dayMillis(0);
        for (JsonNode bid : ids) {
            if (!db.branchIdsOf(c.user).contains(bid.asInt())) {
                continue;
            }
            for (ObjectNode l : forBranch("leaflets", bid.asLong())) {
                ObjectNode o = db.without(l, "branchIds");
                o.put("branchId", bid.asInt());
                map.set(String.valueOf(l.path("leafletId").asLong() * 1000 + bid.asLong()), o);
            }
            for (JsonNode rec : visitsAt(bid.asLong())) {
                for (JsonNode l : rec.path("visit").path("visitLeafletMobileBeans")) {
                    Long to = Db.toMillis(l.get("toDate"));
                    if (to != null && to < today) {
                        continue;
                    }
                    ObjectNode o = s.obj();
                    long id = l.hasNonNull("leafletId") ? l.path("leafletId").asLong() : rec.path("serverId").asLong();
                    o.put("leafletId", id);
                    o.set("name", l.get("name"));
                    o.set("fromDate", l.get("fromDate"));
                    o.set("toDate", l.get("toDate"));
                    o.put("branchId", bid.asInt());
                    o.set("visitLeafletAuditMobileBean", l.path("visitLeafletAuditMobileBean").deepCopy());
                    map.set(String.valueOf(id), o);
                }
            }
        }
        return s.valid(map);
    }

    // ------------------------------------------------------------------ prices

    /** Price fishing: the company's items by brand and category with the last prices seen. */
    private ObjectNode priceFishing(Call c) {
        Integer company = c.varInt("companyId");
        if (company == null || company != c.companyId()) {
            return s.invalid("ACCESS_DENIED", "No access to company " + c.var("companyId"));
        }
        Map<Long, JsonNode> last = new LinkedHashMap<>();
        for (JsonNode rec : db.received("visitRecord")) {
            for (JsonNode p : rec.path("visit").path("priceFishingArray")) {
                last.put(p.path("id").asLong(), p);
            }
        }
        ArrayNode out = s.arr();
        int brandSort = 0;
        for (ObjectNode brand : db.all("brands")) {
            ObjectNode r = s.obj();
            r.put("brandId", brand.path("id").asInt());
            r.put("brandName", brand.path("name").asText());
            r.put("altbrandName", brand.path("altName").asText());
            r.put("sort", ++brandSort);
            r.put("edited", false);
            ArrayNode cats = r.putArray("productCats");
            int catSort = 0;
            for (ObjectNode cat : db.all("categories")) {
                ArrayNode items = s.arr();
                int itemSort = 0;
                for (ObjectNode i : db.all("items")) {
                    if (i.path("brandId").asLong() != brand.path("id").asLong() || i.path("categoryId").asLong() != cat.path("id").asLong()) {
                        continue;
                    }
                    JsonNode prev = last.get(i.path("id").asLong());
                    ObjectNode it = s.obj();
                    it.put("id", i.path("id").asInt());
                    it.put("description", i.path("name").asText());
                    it.put("altdescription", i.path("altname").asText());
                    BigDecimal shelf = prev != null && prev.hasNonNull("shelfPrice") ? Db.dec(prev.get("shelfPrice"))
                            : setup.price(i, 1).multiply(new BigDecimal("1.15")).setScale(2, java.math.RoundingMode.HALF_UP);
                    it.put("shelfPrice", shelf);
                    if (prev != null && prev.hasNonNull("promoPrice")) {
                        it.put("promoPrice", Db.dec(prev.get("promoPrice")));
                    }
                    it.put("unit", "Piece");
                    it.put("isPromo", prev != null && prev.path("isPromo").asBoolean());
                    ObjectNode cur = db.currency(prev != null && prev.hasNonNull("currencyId") ? prev.path("currencyId").asLong() : 1L);
                    it.put("currencyId", cur.path("currencyGroup").asLong());
                    it.set("currencyRate", cur.get("currentRate"));
                    it.put("sort", ++itemSort);
                    it.put("productId", cat.path("id").asInt());
                    it.put("currencySymbol", cur.path("symbol").asText());
                    items.add(it);
                }
                if (items.size() == 0) {
                    continue;
                }
                ObjectNode pc = s.obj();
                pc.put("productId", cat.path("id").asInt());
                pc.put("productName", cat.path("name").asText());
                pc.put("altproductName", cat.path("altName").asText());
                pc.put("sort", ++catSort);
                pc.put("edited", false);
                pc.set("productsList", items);
                cats.add(pc);
            }
            if (cats.size() > 0) {
                out.add(r);
            }
        }
        ObjectNode r = s.valid();
        r.set("priceFishingList", out);
        return r;
    }

    /** Price collection: one group of the company's items and competitors; last prices per branch. */
    ObjectNode priceCollection(ObjectNode u) {
        ObjectNode data = s.obj();
        ObjectNode groups = data.putObject("mapPriceCollectionGroup");
        ArrayNode group = groups.putArray("1");
        int sort = 0;
        for (ObjectNode i : db.all("items")) {
            group.add(s.obj().put("itemId", i.path("id").asLong()).put("sort", ++sort));
            for (ObjectNode comp : db.all("competitorItems")) {
                if (comp.path("categoryId").asLong() == i.path("categoryId").asLong()
                        && Db.inIds(db.byId("brands", i.path("brandId").asLong()).path("competitorBrandIds"), comp.path("brandId").asLong())) {
                    group.add(s.obj().put("itemId", comp.path("id").asLong()).put("parentItemId", i.path("id").asLong()).put("sort", ++sort));
                }
            }
        }
        ObjectNode branches = data.putObject("mapPriceCollectionbranch");
        for (ObjectNode b : db.branchesOf(u)) {
            ObjectNode pb = s.obj();
            pb.put("currencyId", 1L);
            pb.put("priceCollectionGroupId", 1L);
            ObjectNode latest = pb.putObject("mapOfLatestvalue");
            JsonNode list = latest(b.path("id").asLong(), "priceCollectionMobileParams");
            if (list != null) {
                List<JsonNode> flat = new ArrayList<>();
                for (JsonNode x : list) {
                    flat.add(x);
                    x.path("childPricesCollectionList").forEach(flat::add);
                }
                for (JsonNode x : flat) {
                    if (!x.hasNonNull("id")) {
                        continue;
                    }
                    ObjectNode v = s.obj();
                    v.put("itemId", x.path("id").asLong());
                    v.put("currencyId", x.hasNonNull("currencyId") ? x.path("currencyId").asLong() : 1L);
                    if (x.hasNonNull("shelfPrice")) {
                        v.set("shelfPrice", x.get("shelfPrice"));
                    }
                    if (x.hasNonNull("promoPrice")) {
                        v.set("promoPrice", x.get("promoPrice"));
                    }
                    latest.set(x.path("id").asText(), v);
                }
            }
            branches.set(b.path("id").asText(), pb);
        }
        return data;
    }

    // ------------------------------------------------------------------ promoter, activations

    ArrayNode campaigns(ObjectNode u) {
        ArrayNode out = s.arr();
        Set<Integer> mine = db.branchIdsOf(u);
        for (ObjectNode c : Db.objects(db.getArray("campaigns"))) {
            boolean any = !c.has("branchIds");
            for (JsonNode b : c.path("branchIds")) {
                any |= mine.contains(b.asInt());
            }
            if (any) {
                out.add(db.without(c, "branchIds"));
            }
        }
        return out;
    }

    ObjectNode activations() {
        ObjectNode data = s.obj();
        ArrayNode out = data.putArray("activations");
        int pkg = 0;
        for (ObjectNode a : Db.objects(db.getArray("activations"))) {
            for (JsonNode p : a.path("packages")) {
                pkg++;
                for (JsonNode offer : p.path("offers")) {
                    ((ObjectNode) offer).put("activationPackageId", pkg);
                }
            }
            out.add(a);
        }
        return data;
    }

    // ------------------------------------------------------------------ POS materials, assets

    ObjectNode posMaterials(ObjectNode u) {
        ObjectNode data = s.obj();
        data.set("conditionsBeans", db.getArray("posMaterials.conditions"));
        data.set("reasonsBeans", db.getArray("posMaterials.reasons"));
        data.set("conditionsReasonsMap", db.get("posMaterials.conditionReasons"));
        ObjectNode map = data.putObject("branchMaterialsIdsMap");
        for (ObjectNode b : db.branchesOf(u)) {
            ArrayNode list = s.arr();
            for (ObjectNode a : forBranch("posMaterials.allocations", b.path("id").asLong())) {
                ObjectNode o = db.without(a, "branchIds");
                o.put("id", b.path("id").asLong() * 1000 + a.path("id").asLong());
                o.put("branchId", b.path("id").asInt());
                o.put("branchName", b.path("name").asText());
                ObjectNode p = db.byId("placements", a.path("sectionTypeId").asLong());
                if (p != null) {
                    o.put("sectionTypeName", p.path("name").asText());
                    o.put("sectionTypeAltName", p.path("altName").asText());
                }
                ObjectNode cat = db.byId("categories", a.path("categoryId").asLong());
                if (cat != null) {
                    o.put("categoryName", cat.path("name").asText());
                }
                list.add(o);
            }
            if (list.size() > 0) {
                map.set(b.path("id").asText(), list);
            }
        }
        return data;
    }

    /** An asset with its maintenance cases (data.json cases and those the app submitted). */
    ObjectNode asset(ObjectNode a) {
        ObjectNode o = db.without(a, "branchId", "purchaseDate", "purchaseCost");
        if (a.hasNonNull("purchaseDate")) {
            o.put("purchaseDateFormatted", Db.format(a.path("purchaseDate").asLong(), "dd-MM-yyyy"));
        }
        o.put("purchaseCostFormatted", a.path("purchaseCost").asText(""));
        if (o.hasNonNull("imageUrl")) {
            o.put("imageUrl", absoluteUrl(o.path("imageUrl").asText()));
        }
        o.set("maintenanceRequests", cases(a.path("id").asInt()));
        return o;
    }

    ArrayNode cases(int assetId) {
        ArrayNode out = s.arr();
        for (ObjectNode c : Db.objects(db.getArray("assets.cases"))) {
            if (c.path("assetId").asInt() == assetId) {
                out.add(caseBean(c));
            }
        }
        for (JsonNode rec : db.received("visitRecord")) {
            for (JsonNode m : rec.path("visit").path("assetMaintenanceRequests")) {
                if (m.path("assetId").asInt() != assetId) {
                    continue;
                }
                ObjectNode c = s.obj();
                c.put("id", rec.path("serverId").asLong() * 10 + out.size());
                c.put("assetId", assetId);
                c.set("typeId", m.get("typeId"));
                c.put("userId", rec.path("userId").asInt());
                c.set("comment", m.get("comment"));
                Long date = Db.toMillis(m.get("date"));
                c.put("date", date == null ? rec.path("receivedAt").asLong() : date);
                c.put("statusName", "Open");
                c.put("statusAltName", "مفتوح");
                c.putArray("changeLogs").add(s.obj().put("userName", db.user(rec.path("userId").asInt()).path("name").asText())
                        .put("description", "Reported").put("date", c.path("date").asLong()).put("statusName", "Open").put("statusAltName", "مفتوح"));
                out.add(caseBean(c));
            }
        }
        return out;
    }

    ObjectNode caseBean(ObjectNode c) {
        ObjectNode o = s.obj();
        o.put("id", c.path("id").asInt());
        ObjectNode type = null;
        for (ObjectNode t : Db.objects(db.getArray("assets.types"))) {
            if (t.path("id").asInt() == c.path("typeId").asInt()) {
                type = t;
            }
        }
        o.put("typeName", type == null ? "" : type.path("name").asText());
        o.put("typeAltName", type == null ? "" : type.path("altName").asText());
        ObjectNode user = db.user(c.path("userId").asInt());
        o.put("userName", user == null ? "" : user.path("name").asText());
        o.put("comment", c.path("comment").asText(""));
        o.put("date", c.path("date").asLong());
        o.put("dateFormatted", Db.format(c.path("date").asLong(), "dd-MM-yyyy HH:mm"));
        o.put("statusName", c.path("statusName").asText());
        o.put("statusAltName", c.path("statusAltName").asText());
        ArrayNode logs = o.putArray("changeLogBeans");
        for (JsonNode l : c.path("changeLogs")) {
            logs.add(s.obj().put("maintenanceRequestId", c.path("id").asInt()).put("userName", l.path("userName").asText())
                    .put("description", l.path("description").asText()).put("date", l.path("date").asLong())
                    .put("dateFormatted", Db.format(l.path("date").asLong(), "dd-MM-yyyy HH:mm"))
                    .put("statusName", l.path("statusName").asText()).put("statusAltName", l.path("statusAltName").asText()));
        }
        o.putArray("imageUrls");
        return o;
    }

    ObjectNode assetsPerBranches(ObjectNode u) {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            ArrayNode list = s.arr();
            for (ObjectNode a : Db.objects(db.getArray("assets.list"))) {
                if (a.path("branchId").asLong() == b.path("id").asLong()) {
                    list.add(asset(a));
                }
            }
            if (list.size() > 0) {
                map.set(b.path("id").asText(), list);
            }
        }
        return map;
    }

    private ObjectNode assetsPerBranch(Call c) {
        Integer branch = c.qInt("branchId");
        if (branch == null) {
            return s.invalid("branchId is required");
        }
        ArrayNode list = s.arr();
        for (ObjectNode a : Db.objects(db.getArray("assets.list"))) {
            if (a.path("branchId").asInt() == branch) {
                list.add(asset(a));
            }
        }
        return s.valid(list);
    }

    private ObjectNode assetCases(Call c) {
        Integer asset = c.qInt("assetId");
        if (asset == null) {
            return s.invalid("assetId is required");
        }
        return s.valid(cases(asset));
    }

    private ObjectNode assetCaseLogs(Call c) {
        Integer id = c.qInt("requestId");
        if (id == null) {
            return s.invalid("requestId is required");
        }
        for (ObjectNode a : Db.objects(db.getArray("assets.list"))) {
            for (JsonNode cb : cases(a.path("id").asInt())) {
                if (cb.path("id").asInt() == id) {
                    return s.valid(cb);
                }
            }
        }
        return s.invalid("No maintenance case " + id);
    }

    // ------------------------------------------------------------------ evaluation, suggested order

    ObjectNode performanceEvaluation(ObjectNode u) {
        JsonNode pe = db.get("performanceEvaluation");
        ObjectNode data = s.obj();
        ObjectNode defaults = data.putObject("defaultTemplatesMap");
        pe.path("defaultTemplates").fields().forEachRemaining(e ->
                defaults.set(String.valueOf(db.code("templateType", e.getKey())), e.getValue()));
        ObjectNode branches = data.putObject("branchIdTemplateIdsMap");
        Set<Integer> mine = db.branchIdsOf(u);
        pe.path("branchTemplates").fields().forEachRemaining(e -> {
            if (mine.contains(Integer.parseInt(e.getKey()))) {
                branches.set(e.getKey(), e.getValue());
            }
        });
        data.set("userIdTemplateIdsMap", pe.path("userTemplates").deepCopy());
        data.set("templateIdStatusMap", pe.path("statuses").deepCopy());
        ObjectNode templates = data.putObject("templatesMap");
        for (JsonNode t : pe.path("templates")) {
            templates.set(t.path("id").asText(), t);
        }
        return data;
    }

    ObjectNode suggestedSalesOrder(ObjectNode u) {
        ObjectNode data = s.obj();
        ObjectNode map = data.putObject("suggestedSalesOrder");
        JsonNode src = db.get("suggestedSalesOrder");
        for (ObjectNode b : db.branchesOf(u)) {
            JsonNode perItem = src.path(b.path("id").asText());
            if (!perItem.isObject()) {
                continue;
            }
            ObjectNode items = map.putObject(b.path("id").asText());
            perItem.fields().forEachRemaining(e -> {
                ArrayNode qty = items.putArray(e.getKey());
                for (JsonNode pair : e.getValue()) {
                    qty.add(s.obj().put("uomId", pair.get(0).asInt()).put("expectedQuantity", Db.dec(pair.get(1))));
                }
            });
        }
        return data;
    }
}
