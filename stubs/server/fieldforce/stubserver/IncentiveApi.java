/*
 * Stand-in for the field-force app's backend (which can't be had): sell-outs and incentives.
 * The sell-outs the app submits (alone or in a visit) are kept; they answer the sell-out history
 * and earn points by the incentive programs' earning rules in data.json; redeems spend points.
 * Balances, transactions, rewards and pending redeems are computed from these.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IncentiveApi {
    private final FieldForceServer s;
    private final Db db;

    IncentiveApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(FieldForceServer s) {
        IncentiveApi a = new IncentiveApi(s);
        Router r = s.router;
        r.add("POST mobile/erp/sell-outs/serials/submit", a::submitSellOuts);
        r.add("POST mobile/erp/sell-outs", a::sellOutHistory);
        r.add("GET mobile/erp/branches/{branchId}/earning-rules", a::earningRules);
        r.add("GET mobile/erp/branches/{branchId}/incentive-rewards", a::rewards);
        r.add("GET mobile/erp/branches/{branchId}/incentive-redeems", a::redeems);
        r.add("POST mobile/erp/incentive-transactions", a::transactions);
        r.add("POST mobile/erp/incentives/redeem", a::redeem);
    }

    // ------------------------------------------------------------------ sell-outs

    /** One sold line: branch, item, quantity, serials, date, user. */
    static final class Sold {
        int branchId;
        long itemId;
        int quantity;
        List<String> serials = new ArrayList<>();
        long date;
        int userId;
    }

    private ObjectNode submitSellOuts(Call c) {
        JsonNode list = c.json().path("sellOuts");
        if (!list.isArray() || list.size() == 0) {
            return s.invalid("No sell-out in the request");
        }
        java.util.Set<String> known = new java.util.HashSet<>();
        for (Sold x : sold()) {
            known.addAll(x.serials);
        }
        for (JsonNode so : list) {
            Integer branch = Db.toInt(so.path("branchId").asText(null));
            if (branch == null || !db.branchIdsOf(c.user).contains(branch)) {
                return s.invalid("Branch " + so.path("branchId").asText() + " is not assigned to you");
            }
            for (JsonNode item : so.path("sellOutItems")) {
                if (db.item(item.path("itemId").asLong()) == null) {
                    return s.invalid("Unknown item " + item.path("itemId").asText());
                }
                for (JsonNode sn : item.path("serialNumbers")) {
                    if (!sn.asText().isEmpty() && !known.add(sn.asText())) {
                        return s.invalid("CONFLICT", "Serial number " + sn.asText() + " was already sold");
                    }
                }
            }
        }
        for (JsonNode so : list) {
            ObjectNode rec = s.obj();
            rec.put("serverId", db.nextId());
            rec.put("userId", c.userId());
            rec.put("receivedAt", System.currentTimeMillis());
            rec.set("sellOut", so.deepCopy());
            db.record("sellOutRecord", rec);
            db.record("sellOut", so);
        }
        return s.valid();
    }

    /** Every sold line: sell-outs submitted alone and sell-out items submitted with visits. */
    List<Sold> sold() {
        List<Sold> out = new ArrayList<>();
        for (JsonNode rec : db.received("sellOutRecord")) {
            JsonNode so = rec.path("sellOut");
            Long date = Db.toMillis(so.get("creationDate"));
            for (JsonNode item : so.path("sellOutItems")) {
                out.add(line(so.path("branchId").asInt(), item, date == null ? rec.path("receivedAt").asLong() : date, rec.path("userId").asInt()));
            }
        }
        for (JsonNode rec : db.received("visitRecord")) {
            JsonNode v = rec.path("visit");
            Long date = VisitApi.visitDay(v);
            for (JsonNode item : v.path("sellOutItems")) {
                out.add(line(v.path("branchId").asInt(), item, date == null ? rec.path("receivedAt").asLong() : date, rec.path("userId").asInt()));
            }
        }
        return out;
    }

    private static Sold line(int branch, JsonNode item, long date, int user) {
        Sold x = new Sold();
        x.branchId = branch;
        x.itemId = item.path("itemId").asLong();
        for (JsonNode sn : item.path("serialNumbers")) {
            if (!sn.asText().isEmpty()) {
                x.serials.add(sn.asText());
            }
        }
        if (item.hasNonNull("serialNumber") && !item.path("serialNumber").asText().isEmpty() && x.serials.isEmpty()) {
            x.serials.add(item.path("serialNumber").asText());
        }
        x.quantity = item.hasNonNull("quantity") ? item.path("quantity").asInt() : Math.max(1, x.serials.size());
        x.date = date;
        x.userId = user;
        return x;
    }

    /** POST mobile/erp/sell-outs/ {calFrom, calTo, branchId}: the sell-outs, and their items by day. */
    private ObjectNode sellOutHistory(Call c) {
        JsonNode p = c.json();
        long[] range = SalesApi.range(p);
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        ObjectNode r = s.valid();
        ArrayNode data = r.putArray("data");
        ObjectNode byDate = r.putObject("dataGroupingByDate");
        for (JsonNode rec : db.received("sellOutRecord")) {
            JsonNode so = rec.path("sellOut");
            Long date = Db.toMillis(so.get("creationDate"));
            long when = date == null ? rec.path("receivedAt").asLong() : date;
            if (when < range[0] || when >= range[1] || (branch != null && branch != 0 && so.path("branchId").asInt() != branch)) {
                continue;
            }
            if (rec.path("userId").asInt() != c.userId()) {
                continue;
            }
            ObjectNode o = s.obj();
            o.put("creationDate", when);
            o.put("creationDateFormatted", Db.format(when, "dd-MM-yyyy HH:mm"));
            o.put("branchId", so.path("branchId").asInt());
            ObjectNode b = db.branch(so.path("branchId").asLong());
            o.put("branchName", b == null ? "" : b.path("name").asText());
            ArrayNode items = o.putArray("sellOutItems");
            String day = Db.format(when, "dd-MM-yyyy");
            ArrayNode dayItems = byDate.has(day) ? (ArrayNode) byDate.get(day) : byDate.putArray(day);
            for (JsonNode it : so.path("sellOutItems")) {
                ObjectNode item = db.item(it.path("itemId").asLong());
                ObjectNode x = s.obj();
                x.put("itemId", it.path("itemId").asLong());
                Sold sold = line(0, it, when, 0);
                x.put("quantity", sold.quantity);
                ArrayNode sns = x.putArray("serialNumbers");
                sold.serials.forEach(sns::add);
                x.put("itemName", item == null ? "" : item.path("name").asText());
                x.put("statusId", 1);
                x.put("statusName", "Accepted");
                items.add(x);
                dayItems.add(x.deepCopy());
            }
            data.add(o);
        }
        return r;
    }

    // ------------------------------------------------------------------ incentives

    List<ObjectNode> programs(int branchId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode p : Db.objects(db.getArray("incentives"))) {
            if (Db.inIds(p.path("branchIds"), branchId)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Point transactions of the branch: opening balance, earnings from sold items, redeems. */
    List<ObjectNode> transactionsOf(int branchId) {
        List<ObjectNode> out = new ArrayList<>();
        JsonNode opening = db.get("incentiveBalances").path(String.valueOf(branchId));
        if (opening.has("opening")) {
            out.add(s.obj().put("name", "Opening balance").put("description", "Balance brought forward")
                    .put("amount", Db.dec(opening.get("opening"))).put("statusName", "Approved").put("date", opening.path("date").asLong()));
        }
        for (ObjectNode p : programs(branchId)) {
            long from = p.path("fromDate").asLong();
            long to = p.path("toDate").asLong() + 86_400_000L;
            for (Sold x : sold()) {
                if (x.branchId != branchId || x.date < from || x.date >= to) {
                    continue;
                }
                for (JsonNode rule : p.path("earningRules")) {
                    if (rule.path("itemId").asLong() == x.itemId) {
                        BigDecimal pts = Db.dec(rule.get("value")).multiply(BigDecimal.valueOf(x.quantity));
                        out.add(s.obj().put("name", p.path("name").asText()).put("description", x.quantity + " x " + rule.path("name").asText())
                                .put("amount", pts).put("statusName", "Approved").put("date", x.date));
                    }
                }
            }
        }
        for (JsonNode r : db.received("redeem")) {
            if (r.path("branchId").asInt() == branchId) {
                out.add(s.obj().put("name", "Redeem").put("description", r.path("rewardName").asText())
                        .put("amount", Db.dec(r.get("points")).negate()).put("statusName", r.path("statusName").asText("Pending"))
                        .put("date", r.path("transactionDate").asLong()));
            }
        }
        out.sort(Comparator.comparingLong(o -> o.path("date").asLong()));
        return out;
    }

    BigDecimal balance(int branchId) {
        BigDecimal b = BigDecimal.ZERO;
        for (ObjectNode t : transactionsOf(branchId)) {
            b = b.add(Db.dec(t.get("amount")));
        }
        return b;
    }

    ObjectNode incentiveBean(ObjectNode p, int branchId, boolean withRewards) {
        ObjectNode o = s.obj();
        o.put("name", p.path("name").asText());
        o.put("description", p.path("description").asText());
        o.set("fromDate", p.get("fromDate"));
        o.set("toDate", p.get("toDate"));
        ArrayNode rules = o.putArray("earningRules");
        for (JsonNode r : p.path("earningRules")) {
            rules.add(s.obj().put("name", r.path("name").asText()).put("value", Db.dec(r.get("value"))));
        }
        int sellOuts = 0;
        BigDecimal points = BigDecimal.ZERO;
        long from = p.path("fromDate").asLong();
        long to = p.path("toDate").asLong() + 86_400_000L;
        for (Sold x : sold()) {
            if (x.branchId != branchId || x.date < from || x.date >= to) {
                continue;
            }
            for (JsonNode r : p.path("earningRules")) {
                if (r.path("itemId").asLong() == x.itemId) {
                    sellOuts += x.quantity;
                    points = points.add(Db.dec(r.get("value")).multiply(BigDecimal.valueOf(x.quantity)));
                }
            }
        }
        o.put("requiredSellOuts", p.path("requiredSellOuts").asInt());
        o.put("actualSellOuts", sellOuts);
        o.put("requiredPoints", p.path("requiredPoints").asInt());
        o.put("actualPoints", points.intValue());
        if (withRewards) {
            ArrayNode rewards = o.putArray("rewards");
            for (JsonNode r : p.path("rewards")) {
                rewards.add(s.obj().put("id", r.path("id").asInt()).put("incentiveId", p.path("id").asInt())
                        .put("name", r.path("name").asText()).put("pointsRequired", Db.dec(r.get("pointsRequired"))));
            }
        }
        return o;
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

    private ObjectNode earningRules(Call c) {
        Integer branch = c.varInt("branchId");
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        ArrayNode out = s.arr();
        for (ObjectNode p : programs(branch)) {
            out.add(incentiveBean(p, branch, false));
        }
        return s.valid(out);
    }

    ArrayNode pendingRedeems(int branch) {
        ArrayNode out = s.arr();
        for (JsonNode r : db.received("redeem")) {
            if (r.path("branchId").asInt() == branch && "Pending".equals(r.path("statusName").asText())) {
                out.add(s.obj().put("rewardName", r.path("rewardName").asText()).put("redeemDate", r.path("transactionDate").asLong())
                        .put("points", Db.dec(r.get("points"))).put("statusId", 1).put("statusName", "Pending"));
            }
        }
        return out;
    }

    private ObjectNode rewards(Call c) {
        Integer branch = c.varInt("branchId");
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        ObjectNode data = s.obj();
        BigDecimal bal = balance(branch);
        BigDecimal pending = BigDecimal.ZERO;
        for (JsonNode r : pendingRedeems(branch)) {
            pending = pending.add(Db.dec(r.get("points")));
        }
        data.put("currentBalance", bal.add(pending));
        data.put("usableBalance", bal);
        ArrayNode incentives = data.putArray("incentives");
        for (ObjectNode p : programs(branch)) {
            incentives.add(incentiveBean(p, branch, true));
        }
        data.set("pendingRedeems", pendingRedeems(branch));
        return s.valid(data);
    }

    private ObjectNode redeems(Call c) {
        Integer branch = c.varInt("branchId");
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        Map<String, ObjectNode> byProgram = new LinkedHashMap<>();
        for (JsonNode r : db.received("redeem")) {
            if (r.path("branchId").asInt() != branch) {
                continue;
            }
            ObjectNode bean = byProgram.computeIfAbsent(r.path("incentiveName").asText(), n -> {
                ObjectNode o = s.obj().put("name", n);
                o.putArray("redeems");
                return o;
            });
            ((ArrayNode) bean.get("redeems")).add(s.obj().put("rewardName", r.path("rewardName").asText())
                    .put("redeemDate", r.path("transactionDate").asLong()).put("points", Db.dec(r.get("points")))
                    .put("statusId", 1).put("statusName", r.path("statusName").asText()));
        }
        ArrayNode out = s.arr();
        byProgram.values().forEach(out::add);
        return s.valid(out);
    }

    private ObjectNode transactions(Call c) {
        JsonNode p = c.json();
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        long[] range = SalesApi.range(p);
        ObjectNode data = s.obj();
        data.put("currentBalance", balance(branch));
        ArrayNode list = data.putArray("incentiveTransactions");
        for (ObjectNode t : transactionsOf(branch)) {
            long d = t.path("date").asLong();
            if (d >= range[0] && d < range[1]) {
                ObjectNode o = db.without(t, "date");
                o.put("transactionDateFormatted", Db.format(d, "dd-MM-yyyy"));
                list.add(o);
            }
        }
        return s.valid(data);
    }

    /** POST incentives/redeem {transactionDate, branchId, incentiveRewardId}: needs enough points. */
    private ObjectNode redeem(Call c) {
        JsonNode p = c.json();
        Integer branch = Db.toInt(Db.str(p, "branchId"));
        String problem = checkBranch(c, branch);
        if (problem != null) {
            return s.invalid(problem);
        }
        Long rewardId = Db.lng(p, "incentiveRewardId", "IncentiveRewardId", "rewardId");
        JsonNode reward = null;
        ObjectNode program = null;
        for (ObjectNode pr : programs(branch)) {
            for (JsonNode r : pr.path("rewards")) {
                if (rewardId != null && r.path("id").asLong() == rewardId) {
                    reward = r;
                    program = pr;
                }
            }
        }
        if (reward == null) {
            return s.invalid("Unknown reward " + rewardId);
        }
        synchronized (db) {
            BigDecimal need = Db.dec(reward.get("pointsRequired"));
            if (balance(branch).compareTo(need) < 0) {
                return s.invalid("Not enough points for " + reward.path("name").asText());
            }
            Long date = Db.toMillis(p.get("transactionDate"));
            ObjectNode rec = s.obj();
            rec.put("branchId", branch);
            rec.put("rewardId", rewardId);
            rec.put("rewardName", reward.path("name").asText());
            rec.put("incentiveName", program.path("name").asText());
            rec.put("points", need);
            rec.put("transactionDate", date == null ? System.currentTimeMillis() : date);
            rec.put("statusName", "Pending");
            rec.put("userId", c.userId());
            db.record("redeem", rec);
        }
        return s.valid();
    }
}
