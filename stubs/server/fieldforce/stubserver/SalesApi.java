/*
 * Stand-in for the field-force app's backend (which can't be had): sales and client reports.
 * Stock, invoices, catalogues and delivery requests come from data.json; the sale orders and
 * receipts the app submitted with its visits lower the live stock, feed the last selling price,
 * the top-selling items, the client history and pay the invoices they reference (statement of
 * account, due invoices, ageing report).
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SalesApi {
    private final FieldForceServer s;
    private final Db db;
    private final SetupApi setup;

    SalesApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
        this.setup = new SetupApi(s);
    }

    static void register(FieldForceServer s) {
        SalesApi a = new SalesApi(s);
        Router r = s.router;
        r.add("GET mobile/erp/getProductQuantity/{companyId}/{itemId}", a::liveQty);
        r.add("GET mobile/erp/branches/{branchId}/items/{itemId}/last-selling-price", a::lastSellingPrice);
        r.add("GET mobile/erp/branches/{branchId}/top-selling-items", a::topSelling);
        r.add("POST middleware/getDueInvoices", a::dueInvoices);
        r.add("POST mobile/erp/receipts/generate-print-log", a::printLog);
        r.add("POST erp/receiptHistory", a::receiptHistory);
        r.add("POST saleOrder/saleOrderHistory", a::saleOrderHistory);
        r.add("POST middleware/getStatementOfAccount", a::statement);
        r.add("POST middleware/getAgeingReport", a::ageing);
        r.add("POST middleware/getInvoices", a::invoices);
        r.add("GET mobile/delivery/delivery-requests", a::deliveryRequests);
        r.add("POST catalogue/getCataloguesFolder", a::catalogues);
        r.add("POST catalogue/images", a::catalogueImages);
        r.add("GET mobile/general/employee-branches", c -> s.valid(a.clients(c.user)));
    }

    // ------------------------------------------------------------------ submitted documents

    /** Sale orders submitted with visits: [branchId, saleOrder, visitRecord]. */
    List<Object[]> saleOrders() {
        List<Object[]> out = new ArrayList<>();
        for (JsonNode rec : db.received("visitRecord")) {
            for (JsonNode so : rec.path("visit").path("saleOrders")) {
                out.add(new Object[]{rec.path("visit").path("branchId").asInt(), so, rec});
            }
        }
        return out;
    }

    List<Object[]> receipts() {
        List<Object[]> out = new ArrayList<>();
        for (JsonNode rec : db.received("visitRecord")) {
            for (JsonNode rc : rec.path("visit").path("receipts")) {
                out.add(new Object[]{rec.path("visit").path("branchId").asInt(), rc, rec});
            }
        }
        return out;
    }

    static BigDecimal receiptTotal(JsonNode rc) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonNode p : rc.path("payements")) {
            BigDecimal rate = p.hasNonNull("currencyRate") && Db.dec(p.get("currencyRate")).signum() > 0 ? Db.dec(p.get("currencyRate")) : BigDecimal.ONE;
            t = t.add(Db.dec(p.get("amount")).divide(rate, 2, RoundingMode.HALF_UP));
        }
        return t;
    }

    /** The payment's amount in its currency (e.g. "50.00 $") and cheque date as the receipt history shows them. */
    static void formatPayment(Db db, ObjectNode pay) {
        ObjectNode cur = db.currency(pay.path("currency").asLong(1));
        pay.put("_amount", Db.dec(pay.get("amount")).setScale(cur.path("decimalPoints").asInt(2), RoundingMode.HALF_UP).toPlainString()
                + " " + cur.path("symbol").asText());
        Long cheque = Db.toMillis(pay.get("chequeDate"));
        if (cheque != null) {
            pay.put("_chequeDate", Db.format(cheque, "dd-MM-yyyy"));
        }
    }

    // ------------------------------------------------------------------ stock and prices

    /** Warehouse stock of the item less what submitted sale orders took. */
    private ObjectNode liveQty(Call c) {
        Integer company = c.varInt("companyId");
        if (company == null || company != c.companyId()) {
            return s.invalid("ACCESS_DENIED", "No access to company " + c.var("companyId"));
        }
        String key = c.var("itemId");
        ObjectNode item = null;
        for (ObjectNode i : db.all("items")) {
            if (i.path("id").asText().equals(key) || i.path("code").asText().equals(key) || i.path("companyCode").asText().equals(key)) {
                item = i;
            }
        }
        if (item == null) {
            return s.invalid("Unknown item " + key);
        }
        BigDecimal qty = Db.dec(db.data.path("stock").path(item.path("id").asText()));
        for (Object[] so : saleOrders()) {
            for (JsonNode line : ((JsonNode) so[1]).path("items")) {
                if (line.path("item").asLong() == item.path("id").asLong()) {
                    qty = qty.subtract(Db.dec(line.get("quantity")));
                }
            }
        }
        ObjectNode r = s.valid();
        r.put("data", qty.max(BigDecimal.ZERO));
        return r;
    }

    private ObjectNode lastSellingPrice(Call c) {
        Integer branch = c.varInt("branchId");
        Integer itemId = c.varInt("itemId");
        ObjectNode item = itemId == null ? null : db.item(itemId);
        ObjectNode b = branch == null ? null : db.branch(branch);
        if (item == null || b == null) {
            return s.invalid("Unknown branch or item");
        }
        ObjectNode data = s.obj();
        BigDecimal price = null;
        long currency = 1;
        boolean edited = false;
        for (Object[] so : saleOrders()) {
            if ((int) so[0] != branch) {
                continue;
            }
            for (JsonNode line : ((JsonNode) so[1]).path("items")) {
                if (line.path("item").asLong() == itemId && line.hasNonNull("unitPrice")) {
                    price = Db.dec(line.get("unitPrice"));
                    currency = line.path("currency").asLong(1);
                    edited = line.path("priceEdited").asBoolean();
                }
            }
        }
        if (price == null) {
            for (ObjectNode inv : Db.objects(db.getArray("invoices"))) {
                if (inv.path("branchId").asInt() == branch) {
                    for (JsonNode line : inv.path("items")) {
                        if (line.get(0).asInt() == itemId) {
                            price = Db.dec(line.get(2));
                        }
                    }
                }
            }
        }
        if (price == null) {
            price = setup.price(item, b.path("priceListId").asLong(1));
        }
        ObjectNode cur = db.currency(currency);
        data.put("unitPrice", price);
        data.put("currency", currency);
        data.put("currencyCode", cur == null ? "" : cur.path("code").asText());
        data.put("priceEdited", edited);
        data.put("unitPriceFormatted", price.setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + (cur == null ? "" : cur.path("symbol").asText()));
        return s.valid(data);
    }

    /** Items of the branch by quantity sold (invoices and submitted sale orders), best first. */
    private ObjectNode topSelling(Call c) {
        Integer branch = c.varInt("branchId");
        if (branch == null || db.branch(branch) == null) {
            return s.invalid("Unknown branch " + c.var("branchId"));
        }
        Map<Long, BigDecimal> sold = new LinkedHashMap<>();
        for (ObjectNode inv : Db.objects(db.getArray("invoices"))) {
            if (inv.path("branchId").asInt() == branch) {
                for (JsonNode line : inv.path("items")) {
                    sold.merge(line.get(0).asLong(), Db.dec(line.get(1)), BigDecimal::add);
                }
            }
        }
        for (Object[] so : saleOrders()) {
            if ((int) so[0] == branch) {
                for (JsonNode line : ((JsonNode) so[1]).path("items")) {
                    sold.merge(line.path("item").asLong(), Db.dec(line.get("quantity")), BigDecimal::add);
                }
            }
        }
        List<Map.Entry<Long, BigDecimal>> list = new ArrayList<>(sold.entrySet());
        list.sort(Map.Entry.<Long, BigDecimal>comparingByValue(Comparator.reverseOrder()));
        ArrayNode out = s.arr();
        for (Map.Entry<Long, BigDecimal> e : list) {
            ObjectNode item = db.item(e.getKey());
            if (item == null) {
                continue;
            }
            out.add(s.obj().put("item", e.getKey()).put("itemCode", item.path("code").asText())
                    .put("itemName", item.path("name").asText()).put("companyCode", item.path("companyCode").asText()));
        }
        return s.valid(out);
    }

    // ------------------------------------------------------------------ invoices

    static BigDecimal invoiceTotal(JsonNode inv) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonNode line : inv.path("items")) {
            t = t.add(Db.dec(line.get(1)).multiply(Db.dec(line.get(2))));
        }
        return t.setScale(2, RoundingMode.HALF_UP);
    }

    /** What is still due on the invoice: total less data.json "paid" less submitted receipts for it. */
    BigDecimal invoiceDue(JsonNode inv) {
        BigDecimal due = invoiceTotal(inv).subtract(Db.dec(inv.get("paid")));
        for (Object[] rc : receipts()) {
            if (inv.path("id").asText().equalsIgnoreCase(((JsonNode) rc[1]).path("invoiceReference").asText())) {
                due = due.subtract(receiptTotal((JsonNode) rc[1]));
            }
        }
        return due.max(BigDecimal.ZERO);
    }

    List<ObjectNode> invoicesOf(int branchId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode inv : Db.objects(db.getArray("invoices"))) {
            if (inv.path("branchId").asInt() == branchId) {
                out.add(inv);
            }
        }
        return out;
    }

    private String checkBranch(Call c, Integer branch) {
        if (branch == null) {
            return "branchId is required";
        }
        if (!db.branchIdsOf(c.user).contains(branch)) {
            return "Branch " + branch + " is not assigned to you";
        }
        return null;
    }

    private ObjectNode dueInvoices(Call c) {
        Integer branch = Db.toInt(Db.str(c.json(), "branchId"));
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        ArrayNode out = s.arr();
        for (ObjectNode inv : invoicesOf(branch)) {
            BigDecimal due = invoiceDue(inv);
            if (due.signum() <= 0) {
                continue;
            }
            out.add(s.obj().put("branch", branch).put("invoiceReferenceNumber", inv.path("id").asText())
                    .put("invoiceDate", inv.path("date").asLong()).put("amount", due.toPlainString())
                    .put("currency", inv.path("currencyId").asLong(1)).put("payDate", inv.path("payDate").asLong()));
        }
        return s.valid(out);
    }

    private ObjectNode invoices(Call c) {
        JsonNode p = c.json();
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        long[] range = range(p);
        ArrayNode out = s.arr();
        for (ObjectNode inv : invoicesOf(branch)) {
            long d = inv.path("date").asLong();
            if (d < range[0] || d >= range[1]) {
                continue;
            }
            ObjectNode o = s.obj();
            o.put("invoiceId", inv.path("id").asText());
            o.put("invoiceDate", d);
            ArrayNode items = o.putArray("invoiceItems");
            for (JsonNode line : inv.path("items")) {
                ObjectNode item = db.item(line.get(0).asLong());
                BigDecimal qty = Db.dec(line.get(1));
                BigDecimal price = Db.dec(line.get(2));
                items.add(s.obj().put("itemId", line.get(0).asLong()).put("itemCode", item.path("code").asText())
                        .put("itemName", item.path("name").asText()).put("companyCode", item.path("companyCode").asText())
                        .put("quantity", qty).put("itemPrice", price).put("rowTotal", qty.multiply(price).setScale(2, RoundingMode.HALF_UP)));
            }
            BigDecimal vat = db.branch(branch).path("isVatEnabled").asBoolean()
                    ? Db.dec(db.data.path("company").path("vatRate")) : BigDecimal.ZERO;
            BigDecimal total = invoiceTotal(inv);
            o.put("TotalWithVat", total.add(total.multiply(vat).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)));
            out.add(o);
        }
        return s.valid(out);
    }

    /** [from, toExclusive] in millis from calFrom/calTo (dates or millis); open ends allowed. */
    static long[] range(JsonNode p) {
        Long from = Db.toMillis(Db.field(p, "calFrom", "fromDate"));
        Long to = Db.toMillis(Db.field(p, "calTo", "toDate"));
        long f = from == null ? Long.MIN_VALUE : Db.dayMillis(Db.date(from));
        long t = to == null ? Long.MAX_VALUE : Db.dayMillis(Db.date(to).plusDays(1));
        return new long[]{f, t};
    }

    private ObjectNode statement(Call c) {
        JsonNode p = c.json();
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        Long currency = Db.lng(p, "currencyId");
        List<ObjectNode> lines = new ArrayList<>();
        BigDecimal balance = BigDecimal.ZERO;
        for (ObjectNode inv : invoicesOf(branch)) {
            if (currency != null && inv.path("currencyId").asLong(1) != currency) {
                continue;
            }
            BigDecimal total = invoiceTotal(inv);
            lines.add(s.obj().put("transactionDate", inv.path("date").asLong()).put("description", "Invoice " + inv.path("id").asText())
                    .put("debit", total).put("credit", BigDecimal.ZERO));
            balance = balance.add(total);
            if (Db.dec(inv.get("paid")).signum() > 0) {
                lines.add(s.obj().put("transactionDate", inv.path("date").asLong() + 86_400_000L * 10)
                        .put("description", "Payment " + inv.path("id").asText()).put("debit", BigDecimal.ZERO).put("credit", Db.dec(inv.get("paid"))));
                balance = balance.subtract(Db.dec(inv.get("paid")));
            }
        }
        for (Object[] rc : receipts()) {
            if ((int) rc[0] != branch) {
                continue;
            }
            JsonNode r = (JsonNode) rc[1];
            BigDecimal amount = receiptTotal(r);
            Long d = Db.toMillis(r.get("date"));
            lines.add(s.obj().put("transactionDate", d == null ? ((JsonNode) rc[2]).path("receivedAt").asLong() : d)
                    .put("description", "Receipt " + r.path("number").asText()).put("debit", BigDecimal.ZERO).put("credit", amount));
            balance = balance.subtract(amount);
        }
        lines.sort(Comparator.comparingLong(o -> o.path("transactionDate").asLong()));
        ObjectNode data = s.obj();
        data.put("amount", balance);
        ArrayNode items = data.putArray("statementOfAccountItemBeans");
        lines.forEach(items::add);
        return s.valid(data);
    }

    private ObjectNode ageing(Call c) {
        JsonNode p = c.json();
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        List<Integer> brackets = new ArrayList<>();
        for (JsonNode b : p.path("brackets")) {
            if (b.canConvertToInt()) {
                brackets.add(b.asInt());
            }
        }
        if (brackets.isEmpty()) {
            brackets.addAll(List.of(30, 60, 90, 120, 150));
        }
        BigDecimal[] sums = new BigDecimal[brackets.size() + 1];
        java.util.Arrays.fill(sums, BigDecimal.ZERO);
        long now = Db.dayMillis(0);
        for (ObjectNode inv : invoicesOf(branch)) {
            BigDecimal due = invoiceDue(inv);
            if (due.signum() <= 0) {
                continue;
            }
            long age = (now - inv.path("date").asLong()) / 86_400_000L;
            int i = 0;
            while (i < brackets.size() && age > brackets.get(i)) {
                i++;
            }
            sums[i] = sums[i].add(due);
        }
        ArrayNode out = s.arr();
        int lower = 0;
        for (int i = 0; i <= brackets.size(); i++) {
            String name = i < brackets.size() ? lower + "-" + brackets.get(i) : (lower) + "+";
            out.add(s.obj().put("name", name).put("amount", sums[i].setScale(2, RoundingMode.HALF_UP).toPlainString()));
            if (i < brackets.size()) {
                lower = brackets.get(i) + 1;
            }
        }
        return s.valid(out);
    }

    // ------------------------------------------------------------------ receipts and sale orders

    /** Gives a receipt its sequence number (the same number keeps its sequence on reprint). */
    private ObjectNode printLog(Call c) {
        JsonNode r = c.json();
        String number = Db.str(r, "number");
        if (number == null || number.isEmpty()) {
            return s.invalid("The receipt number is missing");
        }
        Long seq = null;
        for (JsonNode log : db.received("printLog")) {
            if (log.path("userId").asInt() == c.userId() && log.path("number").asText().equals(number)) {
                seq = log.path("sequenceNumber").asLong();
            }
        }
        if (seq == null) {
            synchronized (db) {
                seq = c.user.path("receiptSequence").asLong(0) + 1;
                c.user.put("receiptSequence", seq);
            }
        }
        ObjectNode log = s.obj().put("userId", c.userId()).put("number", number).put("sequenceNumber", seq);
        log.set("receipt", r);
        db.record("printLog", log);
        return s.valid(s.obj().put("autoGenerateSequence", true).put("sequenceNumber", seq).put("number", number));
    }

    private ObjectNode receiptHistory(Call c) {
        JsonNode p = c.json();
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        long[] range = range(p);
        ObjectNode res = s.valid();
        ArrayNode out = res.putArray("receipts");
        for (Object[] rc : receipts()) {
            JsonNode r = (JsonNode) rc[1];
            Long d = Db.toMillis(r.get("date"));
            long when = d == null ? ((JsonNode) rc[2]).path("receivedAt").asLong() : d;
            if ((branch != null && (int) rc[0] != branch) || when < range[0] || when >= range[1]) {
                continue;
            }
            ObjectNode o = r.deepCopy();
            o.put("branchId", (int) rc[0]);
            o.put("dateFormatted", Db.format(when, "dd-MM-yyyy"));
            for (JsonNode pay : o.path("payements")) {
                formatPayment(db, (ObjectNode) pay);
            }
            out.add(o);
        }
        return res;
    }

    private ObjectNode saleOrderHistory(Call c) {
        JsonNode p = c.json();
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        long[] range = range(p);
        ObjectNode res = s.valid();
        ArrayNode out = res.putArray("saleOrders");
        for (Object[] so : saleOrders()) {
            JsonNode o0 = (JsonNode) so[1];
            Long d = Db.toMillis(o0.get("date"));
            long when = d == null ? ((JsonNode) so[2]).path("receivedAt").asLong() : d;
            if ((branch != null && (int) so[0] != branch) || when < range[0] || when >= range[1]) {
                continue;
            }
            ObjectNode o = o0.deepCopy();
            o.put("dateFormatted", Db.format(when, "dd-MM-yyyy"));
            ObjectNode cur = db.currency(o.path("currency").asLong(1));
            if (cur != null) {
                o.put("currencyCode", cur.path("code").asText());
                o.put("currencySymbol", cur.path("symbol").asText());
            }
            if (o.hasNonNull("totalAmount")) {
                o.put("totalAmountFormatted", Db.dec(o.get("totalAmount")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            if (o.hasNonNull("netAmount")) {
                o.put("netAmountFormatted", Db.dec(o.get("netAmount")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            o.put("status", "SUBMITTED");
            o.put("statusName", "Submitted");
            for (JsonNode line : o.path("items")) {
                ObjectNode item = db.item(line.path("item").asLong());
                if (item != null && !line.hasNonNull("itemName")) {
                    ((ObjectNode) line).put("itemName", item.path("name").asText());
                    ((ObjectNode) line).put("itemAltName", item.path("altname").asText());
                    ((ObjectNode) line).put("itemCode", item.path("code").asText());
                }
            }
            out.add(o);
        }
        return res;
    }

    // ------------------------------------------------------------------ deliveries, catalogues, clients

    private ObjectNode deliveryRequests(Call c) {
        Integer branch = c.qInt("branchId");
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        Long day = Db.toMillis(s.mapper.getNodeFactory().textNode(c.q("deliveryDate") == null ? "" : c.q("deliveryDate")));
        ArrayNode out = s.arr();
        for (ObjectNode d : Db.objects(db.getArray("deliveryRequests"))) {
            if (d.path("branchId").asInt() != branch) {
                continue;
            }
            if (day != null && Db.dayMillis(d.path("dayOffset").asInt()) != Db.dayMillis(Db.date(day))) {
                continue;
            }
            if (isDelivered(d.path("id").asLong())) {
                continue;
            }
            ObjectNode o = s.obj();
            o.put("id", d.path("id").asLong());
            o.put("number", d.path("number").asText());
            o.put("invoiceNumber", d.path("invoiceNumber").asText());
            o.put("invoiceDate", d.path("invoiceDate").asText());
            ObjectNode driver = db.byId("drivers", d.path("driverId").asLong());
            ObjectNode salesman = db.byId("salesmen", d.path("salesmanId").asLong());
            o.put("driverId", d.path("driverId").asInt());
            o.put("driverName", driver == null ? "" : driver.path("name").asText());
            o.put("driverAltName", driver == null ? "" : driver.path("altName").asText());
            o.put("salesmanId", d.path("salesmanId").asInt());
            o.put("salesmanName", salesman == null ? "" : salesman.path("name").asText());
            o.put("salesmanAltName", salesman == null ? "" : salesman.path("altName").asText());
            ArrayNode items = o.putArray("items");
            for (JsonNode line : d.path("items")) {
                ObjectNode unit = db.byId("units", line.get(1).asLong());
                items.add(s.obj().put("productId", line.get(0).asLong()).put("unitId", line.get(1).asInt())
                        .put("unitName", unit == null ? "" : unit.path("name").asText()).put("expectedQuantity", Db.dec(line.get(2))));
            }
            out.add(o);
        }
        return s.valid(out);
    }

    /** A request is done once a submitted visit holds a delivery made from it. */
    boolean isDelivered(long requestId) {
        for (JsonNode rec : db.received("visitRecord")) {
            for (JsonNode d : rec.path("visit").path("visitDeliveries")) {
                if (d.path("deliveryRequestId").asLong() == requestId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Body GetCatalogueParam; the app sends the user id as companyId and the company as userId. */
    private ObjectNode catalogues(Call c) {
        ArrayNode out = s.arr();
        for (ObjectNode cat : Db.objects(db.getArray("catalogues"))) {
            if (cat.has("userIds") && !Db.inIds(cat.path("userIds"), c.userId())) {
                continue;
            }
            ObjectNode o = s.obj();
            o.put("id", cat.path("id").asInt());
            o.put("name", cat.path("name").asText());
            o.put("altname", cat.path("altname").asText());
            o.set("productsId", cat.path("itemIds").deepCopy());
            out.add(o);
        }
        return s.valid(out);
    }

    private ObjectNode catalogueImages(Call c) {
        JsonNode body = c.json();
        Long id = body.isNumber() ? body.asLong() : Db.toLong(body.isObject() ? Db.field(body, "catalogueId", "id") : body);
        if (id == null) {
            return s.invalid("The catalogue id is missing");
        }
        ObjectNode cat = null;
        for (ObjectNode x : Db.objects(db.getArray("catalogues"))) {
            if (x.path("id").asLong() == id) {
                cat = x;
            }
        }
        if (cat == null) {
            return s.invalid("Unknown catalogue " + id);
        }
        ArrayNode out = s.arr();
        String base = s.baseUrlForClients() + "/MerchandiserServer/mvc/images/";
        for (JsonNode itemId : cat.path("itemIds")) {
            ObjectNode item = db.item(itemId.asLong());
            if (item == null) {
                continue;
            }
            out.add(s.obj().put("productId", itemId.asLong()).put("name", item.path("name").asText())
                    .put("altname", item.path("altname").asText())
                    .put("url", base + "item-" + itemId.asText() + ".png")
                    .put("thumbnailURL", base + "item-" + itemId.asText() + "-thumb.png"));
        }
        return s.valid(out);
    }

    /** The user's clients (StoreInfoBean): the user's branches (new clients included) with contact details. */
    ArrayNode clients(ObjectNode u) {
        ArrayNode out = s.arr();
        for (ObjectNode b : db.branchesOf(u)) {
            out.add(storeInfo(b));
        }
        return out;
    }

    ObjectNode storeInfo(ObjectNode b) {
        ObjectNode o = s.obj();
        o.put("id", b.path("branchCompanyId").asInt());
        o.put("branchId", b.path("id").asInt());
        o.put("name", b.path("name").asText());
        o.put("altName", b.path("altName").asText());
        o.put("branchReferenceNumber", b.path("reference").asText());
        o.put("latLng", b.path("latLng").asText());
        o.put("distributorId", b.path("distributorId").asInt());
        o.put("priceListId", b.path("priceListId").asLong());
        o.put("isVatEnabled", b.path("isVatEnabled").asBoolean());
        for (String f : new String[]{"contactName", "contactNumber", "area", "street", "building", "floor", "mobile", "phone", "vatNumber"}) {
            o.put(f, b.path(f).asText(""));
        }
        return o;
    }
}
