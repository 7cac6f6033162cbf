/*
 * Stand-in for the field-force app's backend (which can't be had): the data download the app
 * runs after sign-in (company, employee, schedule, items, units, currencies, settings, stores,
 * reasons, ...). Every reply is built from data.json for the signed-in user: the user's
 * branches, today's schedule window, the items' units and placements, and what the app already
 * submitted (a synced visit marks its schedule entry as visited).
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SetupApi {
    private final FieldForceServer s;
    private final Db db;

    SetupApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(FieldForceServer s) {
        SetupApi a = new SetupApi(s);
        Router r = s.router;
        r.add("GET mobile/setup/company", c -> s.valid(a.companySetup()));
        r.add("GET mobile/portfolio-management/company-brands-competitor", c -> s.valid(a.brandCompetitors()));
        r.add("GET mobile/general/employee", c -> s.valid(a.employee(c.user)));
        r.add("GET mobile/schedule/user-schedule", c -> s.valid(a.userSchedule(c.user)));
        r.add("GET mobile/setup/units", c -> s.valid(a.units()));
        r.add("GET mobile/setup/section-type-units", c -> s.valid(a.placementUnits()));
        r.add("GET mobile/items/v3", c -> s.valid(a.allItems(c.user)));
        r.add("GET mobile/erp/currencies/companies/{companyId}", a::currencies);
        r.add("GET mobile/framework/company-widget-settings", c -> s.valid(a.widgetSettings()));
        r.add("GET mobile/image-quality-control/profiles", c -> s.valid(s.db.list("imageControlProfiles").deepCopy()));
        r.add("GET mobile/items/filtered-by-privileges", c -> s.valid(a.filteredItems(c.user)));
        r.add("GET mobile/schedule/visit-type", c -> s.valid(a.visitTypes()));
        r.add("GET v1/merchandiserService/user-stores", a::userStores);
        r.add("GET v1/merchandiserService/unavailability-reasons", c -> s.valid(a.reasons("unavailability")));
        r.add("GET mobile/general/placement-item-details", c -> s.valid(a.shelfCapacity(c.user)));
        r.add("GET v1/merchandiserService/updateLastGetScheduleDate", a::lastGetSchedule);
        r.add("POST mobile/tracking/user", a::tracking);
        r.add("GET mobile/erp/payment-types", c -> s.valid(s.db.list("paymentTypes").deepCopy()));
        r.add("GET mobile/items/current-shelf-price", c -> s.valid(a.shelfPrices(c.user)));
        r.add("GET v1/merchandiserService/distributors", c -> s.valid(s.db.list("distributors").deepCopy()));
        r.add("GET mobile/general/salesmen", c -> s.valid(s.db.list("salesmen").deepCopy()));
        r.add("GET mobile/general/drivers", c -> s.valid(s.db.list("drivers").deepCopy()));
        r.add("GET mobile/return/return-reasons", c -> s.valid(a.reasons("return")));
        r.add("GET mobile/return/return-item-reasons", c -> s.valid(a.reasons("returnItem")));
        r.add("GET mobile/delivery/delivery-reasons", c -> s.valid(a.reasons("delivery")));
        r.add("GET mobile/return/widget-signatories", c -> s.valid(a.signatories("return")));
        r.add("GET mobile/delivery/widget-signatories", c -> s.valid(a.signatories("delivery")));
        r.add("GET mobile/mystery-shopper/widget-signatories", c -> s.valid(a.signatories("mysteryShopper")));
        r.add("GET v1/merchandiserService/getOtherCompanyData/{companyId}", a::otherCompanyData);
        r.add("POST v1/merchandiserService/getUserClientsBrands", c -> s.valid(a.branchBrands(c.user)));
        r.add("GET erp/getPriceList", a::priceList);
        r.add("GET erp/getSalesModuleBean", a::banks);
        r.add("GET mobile/schedule/target-users", c -> s.valid(a.targetUsers(c.user)));
        r.add("POST mobile/general/branches", c -> s.valid(a.branchList(c.user)));
        r.add("GET mobile/schedule/user-branches", a::userBranches);
        r.add("POST v1/merchandiserService/branches", a::storesOfCompany);
    }

    // ------------------------------------------------------------------ company

    ObjectNode itemType(JsonNode src, Integer companyId) {
        ObjectNode t = s.obj();
        t.put("id", src.path("id").asLong());
        t.put("name", src.path("name").asText());
        t.put("altName", src.path("altName").asText(src.path("altname").asText()));
        if (companyId != null) {
            t.put("companyId", companyId);
        }
        t.putArray("parentIds");
        t.put("includeInSKUAudit", src.path("includeInSKUAudit").asBoolean(true));
        t.put("requiredInSKUAudit", src.path("requiredInSKUAudit").asBoolean(false));
        return t;
    }

    ObjectNode companySetup() {
        ObjectNode data = s.obj();
        data.set("companyBean", db.without(db.data.path("company"), "altName", "vatRate"));
        ObjectNode companies = data.putObject("mapCompany");
        for (ObjectNode c : db.all("companies")) {
            companies.put(c.path("id").asText(), c.path("name").asText());
        }
        ObjectNode sections = data.putObject("mapSections");
        for (ObjectNode p : db.all("placements")) {
            sections.set(p.path("id").asText(), itemType(p, db.companyId()));
        }
        ObjectNode brands = data.putObject("mapBrand");
        for (ObjectNode b : db.all("brands")) {
            ObjectNode t = itemType(b, b.path("companyId").asInt(db.companyId()));
            Set<Long> cats = new LinkedHashSet<>();
            for (ObjectNode i : db.all("items")) {
                if (i.path("brandId").asLong() == b.path("id").asLong()) {
                    cats.add(i.path("categoryId").asLong());
                }
            }
            ArrayNode parents = t.putArray("parentIds");
            cats.forEach(parents::add);
            brands.set(b.path("id").asText(), t);
        }
        ObjectNode comp = data.putObject("mapBrandCompetitor");
        for (ObjectNode b : db.all("competitorBrands")) {
            comp.set(b.path("id").asText(), itemType(b, null));
        }
        return data;
    }

    ObjectNode brandCompetitors() {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.all("brands")) {
            map.set(b.path("id").asText(), b.path("competitorBrandIds").deepCopy());
        }
        return map;
    }

    ObjectNode employee(ObjectNode u) {
        ObjectNode e = s.obj();
        e.put("id", u.path("id").asInt());
        e.put("employeeNumber", u.path("employeeNumber").asText());
        e.put("phone", u.path("phone").asText());
        JsonNode lastVersion = null;
        for (JsonNode v : db.received("version")) {
            if (v.path("username").asText().equals(u.path("username").asText())) {
                lastVersion = v;
            }
        }
        if (lastVersion != null && lastVersion.hasNonNull("versionHeader")) {
            e.put("appVersion", lastVersion.path("versionHeader").asText());
        }
        e.put("employeeType", u.path("employeeType").asInt(1));
        e.put("scheduleUpdate", 0);
        e.put("cycle", u.path("cycle").asInt(1));
        for (String seq : new String[]{"saleOrderSequence", "saleInvoiceSequence", "receiptSequence", "creditNoteSequence"}) {
            e.put(seq, u.path(seq).asLong(0));
        }
        e.put("lastUpdateDate", System.currentTimeMillis());
        e.put("autoExtendSched", false);
        return e;
    }

    // ------------------------------------------------------------------ schedule

    /** One schedule entry: data.json "schedule" (day offsets) or a store the app added. */
    static final class Entry {
        long id;
        LocalDate date;
        ObjectNode src;
    }

    /** The user's schedule entries in the download window, with stable ids. */
    List<Entry> scheduleEntries(ObjectNode u) {
        List<Entry> out = new ArrayList<>();
        int uid = u.path("id").asInt();
        int index = 0;
        for (ObjectNode e : db.all("schedule")) {
            index++;
            if (e.path("userId").asInt() != uid || e.path("removed").asBoolean()) {
                continue;
            }
            Entry en = new Entry();
            en.date = Db.today().plusDays(e.path("dayOffset").asInt());
            en.id = en.date.toEpochDay() * 100_000L + uid * 100L + index;
            en.src = e;
            out.add(en);
        }
        for (ObjectNode e : db.all("scheduleAdded")) {
            if (e.path("userId").asInt() != uid) {
                continue;
            }
            Entry en = new Entry();
            en.date = Db.date(e.path("date").asLong());
            en.id = e.path("id").asLong();
            en.src = e;
            out.add(en);
        }
        return out;
    }

    Entry scheduleEntry(ObjectNode u, long id) {
        for (Entry e : scheduleEntries(u)) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    ObjectNode store(ObjectNode u, Entry en) {
        ObjectNode e = en.src;
        ObjectNode st = s.obj();
        st.put("id", en.id);
        ObjectNode vt = db.byId("visitTypes", e.path("visitTypeId").asLong(1));
        if (e.hasNonNull("branchId")) {
            ObjectNode b = db.branch(e.path("branchId").asLong());
            st.put("branchId", b.path("id").asInt());
            st.put("branchCompanyId", b.path("branchCompanyId").asInt());
            st.put("storeId", b.path("storeId").asInt());
            st.put("branchName", b.path("name").asText());
            st.put("altbranchName", b.path("altName").asText());
            st.put("branchReferenceNumber", b.path("reference").asText());
            st.put("latLong", b.path("latLng").asText());
            st.put("priceList", b.path("priceListId").asLong());
            st.put("isVatEnabled", b.path("isVatEnabled").asBoolean());
            st.put("distributorId", b.path("distributorId").asInt());
        }
        if (e.hasNonNull("targetUserId")) {
            ObjectNode t = db.user(e.path("targetUserId").asInt());
            st.put("targetUserId", t.path("id").asInt());
            st.put("targetUserName", t.path("name").asText());
            st.put("targetUserAltName", t.path("altName").asText());
            st.put("branchName", t.path("name").asText());
            st.put("altbranchName", t.path("altName").asText());
        }
        st.put("scheduleDate", Db.dayMillis(en.date));
        st.put("priority", e.path("priority").asInt(0));
        st.put("startTime", e.path("startTime").asText(""));
        st.put("endTime", e.path("endTime").asText(""));
        if (vt != null) {
            st.put("visitTypeId", vt.path("id").asInt());
            st.put("minTimePerVisit", vt.path("minTimePerVisit").asInt());
            st.put("maxTimePerVisit", vt.path("maxTimePerVisit").asInt());
            st.put("planned", vt.path("planned").asBoolean());
            st.put("byPassRestrictions", vt.path("byPassRestrictions").asBoolean());
        }
        st.put("userId", u.path("id").asInt());
        st.put("userName", u.path("name").asText());
        JsonNode visit = VisitApi.syncedVisitFor(db, u.path("id").asInt(), en.id);
        if (visit != null) {
            st.put("storeVisit", visit.path("serverId").asInt());
            st.put("isCanceled", visit.path("visit").path("isCanceled").asBoolean(false));
            Long checkin = Db.toMillis(visit.path("visit").get("checkinTime"));
            if (checkin != null) {
                st.put("checkInTimeVisitDate", checkin);
            }
        } else {
            st.put("storeVisit", 0);
            st.put("isCanceled", false);
        }
        return st;
    }

    ObjectNode userSchedule(ObjectNode u) {
        ObjectNode data = s.obj();
        ArrayNode days = data.putArray("userSchedules");
        int from = db.data.path("scheduleDays").path("from").asInt(-2);
        int to = db.data.path("scheduleDays").path("to").asInt(6);
        List<Entry> entries = scheduleEntries(u);
        int dayNumber = 0;
        for (int off = from; off <= to; off++) {
            LocalDate d = Db.today().plusDays(off);
            ObjectNode day = s.obj();
            day.put("dayName", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            day.put("altdayName", d.getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("ar")));
            day.put("dayNumber", ++dayNumber);
            day.put("scheduleDate", Db.dayMillis(d));
            ArrayNode stores = day.putArray("stores");
            for (Entry en : entries) {
                if (en.date.equals(d)) {
                    stores.add(store(u, en));
                }
            }
            days.add(day);
        }
        data.set("skipReasons", reasons("skip"));
        data.set("cancelReasons", reasons("cancel"));
        return data;
    }

    ArrayNode reasons(String kind) {
        ArrayNode out = s.arr();
        for (ObjectNode r : Db.objects(db.data.path("reasons").path(kind))) {
            ObjectNode o = r.deepCopy();
            o.put("companyId", db.companyId());
            if (!o.has("hasDate")) {
                o.put("hasDate", false);
            }
            if (!o.has("hasProductionDate")) {
                o.put("hasProductionDate", false);
            }
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ items

    ObjectNode units() {
        ObjectNode map = s.obj();
        for (ObjectNode u : db.all("units")) {
            ObjectNode o = s.obj();
            o.put("id", u.path("id").asInt());
            o.put("unitId", u.path("id").asInt());
            o.put("unitName", u.path("name").asText());
            o.put("unitAltName", u.path("altName").asText());
            o.put("sort", u.path("sort").asInt());
            o.put("rate", 1);
            o.put("baseUnitRate", 1);
            o.put("isBaseUnit", u.path("id").asInt() == 1);
            map.set(u.path("id").asText(), o);
        }
        return map;
    }

    ObjectNode placementUnits() {
        ObjectNode map = s.obj();
        for (ObjectNode p : db.all("placements")) {
            map.set(p.path("id").asText(), p.path("unitIds").deepCopy());
        }
        return map;
    }

    /** Price of the item in a price list (list factor x base price, 2 decimals). */
    BigDecimal price(ObjectNode item, long priceListId) {
        ObjectNode pl = db.byId("priceLists", priceListId);
        BigDecimal factor = pl == null ? BigDecimal.ONE : Db.dec(pl.path("factor"));
        return Db.dec(item.path("price")).multiply(factor).setScale(2, RoundingMode.HALF_UP);
    }

    ObjectNode brand(long id) {
        ObjectNode b = db.byId("brands", id);
        return b != null ? b : db.byId("competitorBrands", id);
    }

    ObjectNode product(ObjectNode i, String family, long priceListId) {
        ObjectNode p = s.obj();
        long id = i.path("id").asLong();
        p.put("id", id);
        p.put("code", i.path("code").asText(""));
        p.put("companyCode", i.path("companyCode").asText(i.path("code").asText("")));
        p.put("name", i.path("name").asText());
        p.put("altname", i.path("altname").asText(i.path("altName").asText()));
        p.put("familyType", db.code("familyType", family));
        if ("SKU_GROUP".equals(family)) {
            p.put("familyGroupTypeId", db.code("familyGroupType", "STOCK_GROUP"));
        }
        if (i.hasNonNull("categoryId")) {
            p.put("parentItem", i.path("categoryId").asLong());
        }
        ObjectNode b = i.hasNonNull("brandId") ? brand(i.path("brandId").asLong()) : null;
        if (b != null) {
            p.put("brand", b.path("id").asLong());
            p.put("brandName", b.path("name").asText());
            p.put("altbrandName", b.path("altName").asText());
            p.put("company", b.path("companyId").asInt(db.companyId()));
        } else {
            p.put("company", db.companyId());
        }
        if (i.has("price")) {
            BigDecimal price = price(i, priceListId);
            BigDecimal vat = Db.dec(db.data.path("company").path("vatRate"));
            p.put("price", price);
            p.put("priceWithTax", price.add(price.multiply(vat).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)));
            p.put("currency", 1L);
            p.put("currencyId", 1L);
        }
        p.put("description", i.path("name").asText());
        p.put("altdescription", i.path("altname").asText());
        if (i.has("placements")) {
            p.set("sectionTypeIds", i.path("placements").deepCopy());
        }
        if (i.hasNonNull("stockGroupId")) {
            p.put("itemStockGroupId", i.path("stockGroupId").asLong());
        }
        if (i.path("expiryTracking").asBoolean()) {
            p.put("expiryTrackingPeriod", db.data.path("company").path("expiryTrackingPeriod").asInt(30));
        }
        ArrayNode units = p.putArray("itemUnitMobileBeans");
        for (JsonNode u : i.path("units")) {
            ObjectNode unit = db.byId("units", u.get(0).asLong());
            ObjectNode o = s.obj();
            o.put("id", u.get(0).asInt());
            o.put("itemId", (int) id);
            o.put("itemName", i.path("name").asText());
            o.put("unitId", u.get(0).asInt());
            o.put("unitName", unit == null ? "" : unit.path("name").asText());
            o.put("unitAltName", unit == null ? "" : unit.path("altName").asText());
            o.put("rate", u.get(1).asDouble());
            o.put("baseUnitRate", 1.0);
            o.put("sort", unit == null ? 0 : unit.path("sort").asInt());
            o.put("isBaseUnit", u.get(2).asBoolean());
            o.put("expiryImageRequired", 0);
            units.add(o);
        }
        if (i.hasNonNull("imageUrl")) {
            p.put("imageUrl", i.path("imageUrl").asText());
            p.put("thumbnailUrl", i.path("imageUrl").asText());
        }
        return p;
    }

    ObjectNode allItems(ObjectNode u) {
        long priceList = u.path("priceListId").asLong(1);
        ObjectNode data = s.obj();
        data.put("itemHierarchyId", db.code("structureType", db.data.path("codes").path("itemHierarchy").asText("catBrandItem")));
        ObjectNode map = data.putObject("itemMobileBeansMap");
        for (ObjectNode c : db.all("categories")) {
            ObjectNode p = s.obj();
            p.put("id", c.path("id").asLong());
            p.put("name", c.path("name").asText());
            p.put("altname", c.path("altName").asText());
            p.put("familyType", db.code("familyType", "CATEGORY"));
            p.put("company", db.companyId());
            map.set(c.path("id").asText(), p);
        }
        for (ObjectNode i : db.all("items")) {
            map.set(i.path("id").asText(), product(i, "ITEM", priceList));
        }
        for (ObjectNode i : db.all("competitorItems")) {
            map.set(i.path("id").asText(), product(i, "COMPETITOR", priceList));
        }
        for (ObjectNode i : db.all("skuGroups")) {
            map.set(i.path("id").asText(), product(i, "SKU_GROUP", priceList));
        }
        return data;
    }

    private ObjectNode currencies(Call c) {
        Integer company = c.varInt("companyId");
        if (company == null || company != c.companyId()) {
            return s.invalid("ACCESS_DENIED", "No access to company " + c.var("companyId"));
        }
        return s.valid(db.list("currencies").deepCopy());
    }

    ArrayNode widgetSettings() {
        ArrayNode out = s.arr();
        db.section("companySettings").fields().forEachRemaining(e -> {
            ObjectNode o = s.obj();
            o.put("widgetSettingName", e.getKey());
            o.put("value", e.getValue().asText());
            out.add(o);
        });
        return out;
    }

    ObjectNode filteredItems(ObjectNode u) {
        ObjectNode o = s.obj();
        JsonNode allowed = u.get("allowedItemIds");
        o.put("hasPrivileges", allowed != null && allowed.isArray());
        o.set("filteredItems", allowed != null && allowed.isArray() ? allowed.deepCopy() : s.arr());
        return o;
    }

    ArrayNode visitTypes() {
        ArrayNode out = s.arr();
        for (ObjectNode v : db.all("visitTypes")) {
            ObjectNode o = db.without(v, "type");
            o.put("storeVisitTypeEnumId", db.code("visitType", v.path("type").asText("BRANCH")));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ branches

    /** Items listed at the branch: items of the branch's brands (data.json branches[].brandIds). */
    List<ObjectNode> branchItems(ObjectNode b) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode i : db.all("items")) {
            if (Db.inIds(b.path("brandIds"), i.path("brandId").asLong())
                    && !Db.inIds(b.path("delistedItemIds"), i.path("id").asLong())) {
                out.add(i);
            }
        }
        return out;
    }

    /** BranchBean with its brands, placements (sections) and the products on each. */
    ObjectNode branchBean(ObjectNode b) {
        ObjectNode o = s.obj();
        o.put("idBranchCompany", b.path("branchCompanyId").asInt());
        o.put("branchCompanyId", b.path("branchCompanyId").asInt());
        o.put("branchId", b.path("id").asInt());
        o.put("branchName", b.path("name").asText());
        o.put("altBranchName", b.path("altName").asText());
        o.put("branchReferenceNumber", b.path("reference").asText());
        o.put("storeId", b.path("storeId").asInt());
        o.put("distributorId", b.path("distributorId").asInt());
        o.put("branchLatLng", b.path("latLng").asText());
        ArrayNode brands = o.putArray("brands");
        List<ObjectNode> items = branchItems(b);
        for (JsonNode bid : b.path("brandIds")) {
            ObjectNode brand = db.byId("brands", bid.asLong());
            if (brand == null) {
                continue;
            }
            ObjectNode bb = s.obj();
            bb.put("brandId", brand.path("id").asLong());
            bb.put("brandName", brand.path("name").asText());
            bb.put("altbrandName", brand.path("altName").asText());
            ArrayNode sections = bb.putArray("sections");
            boolean first = true;
            for (ObjectNode p : db.all("placements")) {
                ArrayNode ids = s.arr();
                for (ObjectNode i : items) {
                    if (i.path("brandId").asLong() == brand.path("id").asLong() && Db.inIds(i.path("placements"), p.path("id").asLong())) {
                        ids.add(i.path("id").asLong());
                    }
                }
                if (ids.size() == 0) {
                    continue;
                }
                ObjectNode sec = s.obj();
                sec.put("sectionName", p.path("name").asText());
                sec.put("altsectionName", p.path("altName").asText());
                sec.put("sectionId", p.path("id").asInt());
                sec.put("isMain", first);
                sec.put("hasProducts", true);
                sec.put("doInclude", true);
                sec.set("productIds", ids);
                sections.add(sec);
                first = false;
            }
            brands.add(bb);
        }
        o.set("shareOfShelfList", ModulesApi.shareOfShelfList(s, b));
        return o;
    }

    private ObjectNode userStores(Call c) {
        ObjectNode r = s.valid();
        ArrayNode stores = r.putArray("stores");
        Map<Long, ObjectNode> byStore = new LinkedHashMap<>();
        for (ObjectNode b : db.branchesOf(c.user)) {
            ObjectNode st = byStore.computeIfAbsent(b.path("storeId").asLong(), id -> {
                ObjectNode store = db.byId("stores", id);
                ObjectNode o = s.obj();
                o.put("id", id);
                o.put("storeId", id);
                o.put("name", store == null ? "" : store.path("name").asText());
                o.put("altName", store == null ? "" : store.path("altName").asText());
                o.putArray("branches");
                stores.add(o);
                return o;
            });
            ((ArrayNode) st.get("branches")).add(branchBean(b));
        }
        return r;
    }

    ObjectNode shelfCapacity(ObjectNode u) {
        ObjectNode data = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            ObjectNode byPlacement = s.obj();
            for (ObjectNode p : db.all("placements")) {
                ObjectNode byItem = s.obj();
                for (ObjectNode i : branchItems(b)) {
                    if (Db.inIds(i.path("placements"), p.path("id").asLong()) && i.has("shelfCapacity")) {
                        ObjectNode sc = s.obj();
                        sc.put("itemId", i.path("id").asLong());
                        sc.put("shelfCapacity", i.path("shelfCapacity").asInt());
                        byItem.set(i.path("id").asText(), sc);
                    }
                }
                if (byItem.size() > 0) {
                    byPlacement.set(p.path("id").asText(), byItem);
                }
            }
            data.set(b.path("id").asText(), byPlacement);
        }
        return data;
    }

    private ObjectNode lastGetSchedule(Call c) {
        db.record("lastGetSchedule", s.obj().put("username", c.user.path("username").asText()).put("at", System.currentTimeMillis()));
        return s.valid();
    }

    private ObjectNode tracking(Call c) {
        JsonNode points = c.json();
        if (!points.isArray()) {
            return s.invalid("A list of tracking points is expected");
        }
        for (JsonNode p : points) {
            ObjectNode rec = p.isObject() ? ((ObjectNode) p).deepCopy() : s.obj();
            rec.put("username", c.user.path("username").asText());
            db.record("tracking", rec);
        }
        return s.valid();
    }

    /** Current shelf price per item id (text) for the items of the user's branches. */
    ObjectNode shelfPrices(ObjectNode u) {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            for (ObjectNode i : branchItems(b)) {
                BigDecimal p = price(i, b.path("priceListId").asLong(1));
                BigDecimal shelf = p.multiply(new BigDecimal("1.15")).setScale(2, RoundingMode.HALF_UP);
                map.put(i.path("id").asText(), shelf.toPlainString());
            }
        }
        return map;
    }

    ArrayNode signatories(String kind) {
        return db.data.path("signatories").path(kind).isArray()
                ? (ArrayNode) db.data.path("signatories").path(kind).deepCopy() : s.arr();
    }

    private ObjectNode otherCompanyData(Call c) {
        Integer company = c.varInt("companyId");
        if (company == null || company != c.companyId()) {
            return s.invalid("ACCESS_DENIED", "No access to company " + c.var("companyId"));
        }
        ObjectNode r = s.valid();
        ArrayNode reasons = r.putArray("shareOfShelfReasons");
        for (ObjectNode x : Db.objects(db.data.path("reasons").path("shareOfShelf"))) {
            reasons.add(db.pick(x, "id", "name"));
        }
        ArrayNode units = r.putArray("shareOfShelfUnits");
        for (ObjectNode x : db.all("shareOfShelfUnits")) {
            units.add(x.deepCopy());
        }
        return r;
    }

    ObjectNode branchBrands(ObjectNode u) {
        ObjectNode map = s.obj();
        for (ObjectNode b : db.branchesOf(u)) {
            map.set(b.path("id").asText(), b.path("brandIds").deepCopy());
        }
        return map;
    }

    /** GET erp/getPriceList?userId=: the price lists with each item's price. */
    private ObjectNode priceList(Call c) {
        Integer uid = c.qInt("userId");
        if (uid != null && uid != c.userId()) {
            return s.invalid("ACCESS_DENIED", "Price lists of another user");
        }
        ArrayNode out = s.arr();
        BigDecimal vat = Db.dec(db.data.path("company").path("vatRate"));
        for (ObjectNode pl : db.all("priceLists")) {
            ObjectNode list = s.obj();
            list.put("id", pl.path("id").asLong());
            ArrayNode items = list.putArray("priceListItems");
            for (ObjectNode i : db.all("items")) {
                BigDecimal price = price(i, pl.path("id").asLong());
                ObjectNode o = s.obj();
                o.put("id", (int) (pl.path("id").asLong() * 100_000 + i.path("id").asLong()));
                o.put("priceListId", pl.path("id").asInt());
                o.put("item", i.path("id").asLong());
                o.put("extraDescription", pl.path("name").asText());
                o.put("price", price);
                o.put("priceTTC", price.add(price.multiply(vat).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)));
                o.put("currency", pl.path("currencyId").asLong(1));
                items.add(o);
            }
            out.add(list);
        }
        return s.valid(out);
    }

    /** GET erp/getSalesModuleBean?userId=: the banks (cheque and card payments). */
    private ObjectNode banks(Call c) {
        Integer uid = c.qInt("userId");
        if (uid != null && uid != c.userId()) {
            return s.invalid("ACCESS_DENIED", "Banks of another user");
        }
        ObjectNode r = s.valid();
        r.set("banks", db.list("banks").deepCopy());
        return r;
    }

    /** Users the signed-in user may visit with (USER visit types): the others of the company. */
    ArrayNode targetUsers(ObjectNode u) {
        ArrayNode out = s.arr();
        for (ObjectNode o : db.all("users")) {
            if (o.path("id").asInt() != u.path("id").asInt() && !"External".equals(o.path("groupRole").asText())) {
                out.add(s.obj().put("id", o.path("id").asInt()).put("name", o.path("name").asText())
                        .put("altName", o.path("altName").asText()));
            }
        }
        return out;
    }

    /** Branches the user may add to the schedule (BranchBean list). */
    ArrayNode branchList(ObjectNode u) {
        ArrayNode out = s.arr();
        for (ObjectNode b : db.branchesOf(u)) {
            ObjectNode o = s.obj();
            o.put("branchCompanyId", b.path("branchCompanyId").asInt());
            o.put("branchId", b.path("id").asInt());
            o.put("branchName", b.path("name").asText());
            o.put("branchAltName", b.path("altName").asText());
            o.put("branchReferenceNumber", b.path("reference").asText());
            o.put("storeId", b.path("storeId").asInt());
            o.put("distributorId", b.path("distributorId").asInt());
            o.put("branchLatLng", b.path("latLng").asText());
            out.add(o);
        }
        return out;
    }

    /** GET mobile/schedule/user-branches?userId=: the branches of that user. */
    private ObjectNode userBranches(Call c) {
        Integer uid = c.qInt("userId");
        ObjectNode u = uid == null ? c.user : db.user(uid);
        if (u == null) {
            return s.invalid("Unknown user " + c.q("userId"));
        }
        return s.valid(branchList(u));
    }

    /** POST v1/merchandiserService/branches (GetStoresParam): the user's branches as id/name pairs. */
    private ObjectNode storesOfCompany(Call c) {
        ObjectNode r = s.valid();
        ArrayNode out = r.putArray("branches");
        for (ObjectNode b : db.branchesOf(c.user)) {
            out.add(s.obj().put("id", b.path("id").asInt()).put("name", b.path("name").asText())
                    .put("altName", b.path("altName").asText()).put("storeId", b.path("storeId").asInt())
                    .put("branchCompanyId", b.path("branchCompanyId").asInt()));
        }
        return r;
    }
}
