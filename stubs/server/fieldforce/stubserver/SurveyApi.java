/*
 * Stand-in for the field-force app's backend (which can't be had): surveys, checklists, client
 * forms and mystery shopper. Survey definitions are written compactly in data.json and expanded
 * to the app's SurveyBean; the surveys the app submits are kept and answer the survey history,
 * the delete call, the client additional-info answers and the mystery-shopper history.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class SurveyApi {
    private final FieldForceServer s;
    private final Db db;

    SurveyApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(FieldForceServer s) {
        SurveyApi a = new SurveyApi(s);
        Router r = s.router;
        r.add("GET mobile/survey/v2/getSurvey", c -> s.valid(a.surveyList("general", c.user)));
        r.add("GET mobile/survey/v2/getSurvey/visit-survey", c -> s.valid(a.surveyList("visit", c.user)));
        r.add("GET mobile/survey/v2/getSurvey/branch-survey", c -> s.valid(a.surveyList("branch", c.user)));
        r.add("GET mobile/survey/additional-info", c -> s.valid(a.additionalInfo(c.user)));
        r.add("GET mobile/dynamic-forms/companies/dynamic-forms", a::dynamicForm);
        r.add("POST mobile/survey/saveSurvey", a::saveSurvey);
        r.add("POST mobile/survey/getSurveyTaken", a::surveyHistory);
        r.add("GET mobile/survey/delete", a::deleteSurvey);
        r.add("POST v1/merchandiserService/getCheckList", c -> s.valid(a.checklists(c.user)));
        r.add("GET mobile/mystery-shopper/campaigns-per-branches", c -> s.valid(a.mysteryShopper(c.user)));
        r.add("GET mobile/mystery-shopper/campaign-visit-history", a::mysteryShopperHistory);
        r.add("GET mobile/mystery-shopper/visit-details", a::mysteryShopperVisit);
    }

    // ------------------------------------------------------------------ survey definitions

    ObjectNode survey(String id) {
        for (ObjectNode sv : Db.objects(db.getArray("surveys"))) {
            if (sv.path("id").asText().equals(id)) {
                return sv;
            }
        }
        return null;
    }

    /** The app's SurveyBean from a compact data.json survey. */
    ObjectNode surveyBean(ObjectNode src) {
        ObjectNode o = s.obj();
        int surveyId = src.path("id").asInt();
        o.put("id", surveyId);
        o.put("name", src.path("name").asText());
        o.put("altName", src.path("altName").asText());
        o.set("fromDate", src.get("fromDate"));
        o.set("toDate", src.get("toDate"));
        if (src.has("branchIds")) {
            o.set("branchIds", src.get("branchIds").deepCopy());
        }
        ObjectNode sections = o.putObject("sectionMap");
        ObjectNode questions = o.putObject("questionMap");
        ArrayNode order = o.putArray("sectionQuestionIds");
        int sort = 0;
        for (JsonNode sec : src.path("sections")) {
            sections.set(sec.path("id").asText(), s.obj().put("id", sec.path("id").asInt())
                    .put("sectionName", sec.path("name").asText()).put("sectionAltName", sec.path("altName").asText())
                    .put("enableSkipLogic", false));
            ArrayNode qids = s.arr();
            for (JsonNode q : sec.path("questions")) {
                qids.add(q.path("id").asInt());
                ObjectNode qb = s.obj();
                qb.put("id", q.path("id").asInt());
                qb.put("surveyId", surveyId);
                qb.put("surveySectionId", sec.path("id").asInt());
                qb.put("sort", ++sort);
                qb.put("description", q.path("text").asText());
                qb.put("altDescription", q.path("altText").asText());
                qb.put("isRequired", q.path("required").asBoolean());
                qb.put("isAnd", false);
                qb.put("notEqual", false);
                qb.putArray("visibilityIds");
                ArrayNode answers = qb.putArray("surveyQuestionsAnswers");
                for (JsonNode a : q.path("answers")) {
                    ObjectNode ab = s.obj();
                    ab.put("id", a.path("id").asInt());
                    ab.put("questionId", q.path("id").asInt());
                    ab.put("answerTypeId", db.code("answerType", a.path("type").asText()));
                    ab.put("answerTypeName", a.path("type").asText());
                    if (a.has("option")) {
                        ab.put("options", a.path("option").asText());
                    }
                    ab.put("answerLabel", a.path("label").asText());
                    ab.put("answerAltLabel", a.path("altLabel").asText());
                    if (a.has("minLength")) {
                        ab.put("minLength", a.path("minLength").asInt());
                    }
                    if (a.has("maxLength")) {
                        ab.put("maxLength", a.path("maxLength").asInt());
                    }
                    ab.put("isRequired", q.path("required").asBoolean());
                    ArrayNode opts = ab.putArray("answers");
                    for (JsonNode op : a.path("options")) {
                        opts.add(s.obj().put("id", op.get(0).asInt()).put("questionId", q.path("id").asInt())
                                .put("questionAnswerTypeId", a.path("id").asInt()).put("name", op.get(1).asText())
                                .put("altName", op.get(2).asText()).put("isAnd", false).put("notEqual", false)
                                .put("endSurvey", false).put("isEscalated", false));
                    }
                    answers.add(ab);
                }
                questions.set(q.path("id").asText(), qb);
            }
            order.add(s.obj().put("sectionId", sec.path("id").asInt()).set("questionIds", qids));
        }
        return o;
    }

    ObjectNode surveyList(String kind, ObjectNode u) {
        ObjectNode data = s.obj();
        ArrayNode list = data.putArray("surveyMobileBeans");
        Set<Integer> mine = db.branchIdsOf(u);
        for (ObjectNode sv : Db.objects(db.getArray("surveys"))) {
            if (!kind.equals(sv.path("kind").asText())) {
                continue;
            }
            if (sv.has("branchIds")) {
                boolean any = false;
                for (JsonNode b : sv.path("branchIds")) {
                    any |= mine.contains(b.asInt());
                }
                if (!any) {
                    continue;
                }
            }
            list.add(surveyBean(sv));
        }
        return data;
    }

    // ------------------------------------------------------------------ client forms

    ArrayNode formFields() {
        ArrayNode out = s.arr();
        for (ObjectNode f : Db.objects(db.getArray("clientInfoForm"))) {
            ObjectNode o = db.without(f, "dataSource", "options");
            ArrayNode ds = s.arr();
            if ("distributors".equals(f.path("dataSource").asText())) {
                for (ObjectNode d : db.all("distributors")) {
                    ds.add(s.obj().put("id", d.path("id").asInt()).put("name", d.path("name").asText()).put("altName", d.path("altName").asText()));
                }
            }
            for (JsonNode op : f.path("options")) {
                ds.add(s.obj().put("id", op.get(0).asInt()).put("name", op.get(1).asText()).put("altName", op.get(2).asText()));
            }
            if (ds.size() > 0) {
                o.set("dataSource", ds);
            }
            o.putArray("childNames");
            out.add(o);
        }
        return out;
    }

    /** GET dynamic-forms?formName=CUSTOMER_INFO_FORM | CUSTOMER_EDIT_INFO_FORM */
    private ObjectNode dynamicForm(Call c) {
        String form = c.q("formName");
        ObjectNode data = s.obj();
        data.set("companyDynamicFormFieldBeans", formFields());
        if ("CUSTOMER_EDIT_INFO_FORM".equalsIgnoreCase(form)) {
            ObjectNode map = data.putObject("branchClientInfoMap");
            for (ObjectNode b : db.branchesOf(c.user)) {
                map.set(b.path("id").asText(), clientInfo(b));
            }
        } else if (!"CUSTOMER_INFO_FORM".equalsIgnoreCase(form)) {
            return s.invalid("Unknown form " + form);
        }
        return s.valid(data);
    }

    /** The branch's current values of the client form (data.json, then what visits changed). */
    ArrayNode clientInfo(ObjectNode b) {
        ObjectNode values = s.obj();
        values.put("BRANCH_NAME", b.path("name").asText());
        values.put("BRANCH_DISTRIBUTOR", b.path("distributorId").asInt());
        values.put("BRANCH_LAT_LNG", b.path("latLng").asText());
        JsonNode seed = db.data.path("clientInfoValues").path(b.path("id").asText());
        seed.fields().forEachRemaining(e -> values.set(e.getKey(), e.getValue()));
        for (JsonNode rec : db.received("visitRecord")) {
            JsonNode v = rec.path("visit");
            if (v.path("branchId").asInt() != b.path("id").asInt()) {
                continue;
            }
            for (JsonNode f : v.path("dynamicCustomFormInfoBean").path("customFormInfoBeans")) {
                if (f.hasNonNull("fieldName") && f.has("value") && !f.get("value").isNull()) {
                    values.set(f.path("fieldName").asText(), f.get("value"));
                }
            }
        }
        ArrayNode out = s.arr();
        for (ObjectNode f : Db.objects(db.getArray("clientInfoForm"))) {
            JsonNode v = values.get(f.path("fieldName").asText());
            if (v == null) {
                continue;
            }
            ObjectNode o = s.obj().put("fieldName", f.path("fieldName").asText());
            if ("COMBOBOX".equals(f.path("fieldType").asText()) && v.canConvertToInt()) {
                o.put("valueId", v.asInt());
                String name = v.asText();
                for (JsonNode op : f.path("options")) {
                    if (op.get(0).asInt() == v.asInt()) {
                        name = op.get(1).asText();
                    }
                }
                if ("distributors".equals(f.path("dataSource").asText())) {
                    ObjectNode d = db.byId("distributors", v.asLong());
                    name = d == null ? name : d.path("name").asText();
                }
                o.put("value", name);
            } else {
                o.put("value", v.asText());
            }
            o.putArray("imageEntityBeans");
            out.add(o);
        }
        return out;
    }

    /** The additional-info survey and each branch's current answers (data.json, then visits). */
    ObjectNode additionalInfo(ObjectNode u) {
        JsonNode cfg = db.get("clientAdditionalInfo");
        ObjectNode sv = survey(cfg.path("surveyId").asText());
        ObjectNode data = s.obj();
        if (sv == null) {
            return data;
        }
        ObjectNode bean = surveyBean(sv);
        data.set("surveyMobileBean", bean);
        ObjectNode map = data.putObject("surveyTakenAnswerEditBeanMap");
        for (ObjectNode b : db.branchesOf(u)) {
            ObjectNode perQuestion = s.obj();
            JsonNode seed = cfg.path("answers").path(b.path("id").asText());
            seed.fields().forEachRemaining(e -> {
                JsonNode q = bean.path("questionMap").path(e.getKey());
                JsonNode ans = q.path("surveyQuestionsAnswers").path(0);
                ObjectNode perAnswer = s.obj();
                ObjectNode val = s.obj();
                if (ans.path("answers").size() > 0 && e.getValue().canConvertToInt()) {
                    val.put("valueId", e.getValue().asInt());
                    for (JsonNode op : ans.path("answers")) {
                        if (op.path("id").asInt() == e.getValue().asInt()) {
                            val.put("value", op.path("name").asText());
                        }
                    }
                } else {
                    val.put("value", e.getValue().asText());
                }
                perAnswer.putArray(ans.path("id").asText()).add(val);
                perQuestion.set(e.getKey(), perAnswer);
            });
            for (JsonNode rec : db.received("visitRecord")) {
                JsonNode v = rec.path("visit");
                if (v.path("branchId").asInt() != b.path("id").asInt() || !v.path("branchSurveyBean").isObject()) {
                    continue;
                }
                for (JsonNode a : answersOf(v.path("branchSurveyBean"))) {
                    ObjectNode perAnswer = s.obj();
                    ArrayNode vals = perAnswer.putArray(a.path("questionAnswertypeId").asText());
                    for (JsonNode x : a.path("values")) {
                        ObjectNode val = s.obj();
                        if (x.hasNonNull("id")) {
                            val.put("valueId", x.path("id").asInt());
                        }
                        val.put("value", x.path("value").asText());
                        vals.add(val);
                    }
                    perQuestion.set(a.path("questionId").asText(), perAnswer);
                }
            }
            map.set(b.path("id").asText(), perQuestion);
        }
        return data;
    }

    static List<JsonNode> answersOf(JsonNode surveyVisit) {
        List<JsonNode> out = new ArrayList<>();
        surveyVisit.path("surveyTakenAnswerParams").forEach(out::add);
        if (out.isEmpty()) {
            surveyVisit.path("answerParams").forEach(out::add);
        }
        return out;
    }

    // ------------------------------------------------------------------ taken surveys

    /** POST mobile/survey/saveSurvey {surveyTakenParams:[...]}: kept; replies the images to upload. */
    private ObjectNode saveSurvey(Call c) {
        JsonNode list = c.json().path("surveyTakenParams");
        if (!list.isArray() || list.size() == 0) {
            return s.invalid("No survey in the request");
        }
        ArrayNode images = s.arr();
        VisitApi visits = new VisitApi(s);
        for (JsonNode sv : list) {
            if (!sv.hasNonNull("surveyId") || survey(sv.path("surveyId").asText()) == null) {
                return s.invalid("Unknown survey " + sv.path("surveyId").asText());
            }
            for (JsonNode old : db.received("surveyRecord")) {
                if (old.path("userId").asInt() == c.userId() && old.path("survey").path("appId").asText().equals(sv.path("appId").asText())
                        && !sv.path("appId").asText().isEmpty()) {
                    return s.invalid("CONFLICT", "This survey was already synced");
                }
            }
            long id = db.nextId();
            ObjectNode rec = s.obj();
            rec.put("serverId", id);
            rec.put("userId", c.userId());
            rec.put("receivedAt", System.currentTimeMillis());
            rec.set("survey", sv.deepCopy());
            db.record("surveyRecord", rec);
            db.record("survey", sv);
            for (ObjectNode img : visits.imagesOf(s.obj().<ObjectNode>set("surveyTakenParams", sv), id)) {
                images.add(img);
                db.record("expectedImage", img);
            }
        }
        return s.valid(images);
    }

    private boolean isDeleted(long id) {
        for (JsonNode d : db.received("surveyDelete")) {
            if (d.path("surveyTakenId").asLong() == id) {
                return true;
            }
        }
        return false;
    }

    /** HSurveyBean of a kept survey. */
    ObjectNode takenSurvey(JsonNode rec) {
        JsonNode sv = rec.path("survey");
        ObjectNode def = survey(sv.path("surveyId").asText());
        ObjectNode bean = def == null ? s.obj() : surveyBean(def);
        ObjectNode o = s.obj();
        o.put("id", rec.path("serverId").asInt());
        o.put("name", bean.path("name").asText());
        o.put("altName", bean.path("altName").asText());
        long when = sv.hasNonNull("date") ? sv.path("date").asLong() : sv.path("startTime").asLong(rec.path("receivedAt").asLong());
        o.put("date", when);
        if (sv.hasNonNull("startTime")) {
            o.put("startTime", sv.path("startTime").asLong());
            o.put("startTimeFormatter", Db.format(sv.path("startTime").asLong(), "HH:mm"));
        }
        if (sv.hasNonNull("endTime")) {
            o.put("endTime", sv.path("endTime").asLong());
        }
        o.put("dateTimeFormatted", Db.format(when, "dd-MM-yyyy HH:mm"));
        o.put("startLocation", sv.path("startLocation").asText(""));
        o.put("endLocation", sv.path("endLocation").asText(""));
        ArrayNode answers = o.putArray("surveyTakenAnswerHistoryBeans");
        for (JsonNode a : answersOf(sv)) {
            JsonNode q = bean.path("questionMap").path(a.path("questionId").asText());
            JsonNode sec = bean.path("sectionMap").path(q.path("surveySectionId").asText());
            ObjectNode h = s.obj();
            h.put("questionId", a.path("questionId").asInt());
            h.put("questionName", q.path("description").asText());
            h.put("questionAltName", q.path("altDescription").asText());
            h.put("surveySectionId", q.path("surveySectionId").asInt());
            h.put("sectionName", sec.path("sectionName").asText());
            h.put("sectionAltName", sec.path("sectionAltName").asText());
            h.put("value", answerText(a, false));
            h.put("altValue", answerText(a, true));
            answers.add(h);
        }
        return o;
    }

    static String answerText(JsonNode a, boolean alt) {
        List<String> parts = new ArrayList<>();
        for (JsonNode x : a.path("values")) {
            JsonNode v = alt && x.hasNonNull("altValue") ? x.get("altValue") : x.get("value");
            if (v != null && !v.isNull()) {
                parts.add(v.asText());
            }
        }
        if (parts.isEmpty()) {
            for (JsonNode x : a.path("value")) {
                parts.add(x.asText());
            }
        }
        if (parts.isEmpty() && a.path("imageRefMobileParams").size() > 0) {
            parts.add(a.path("imageRefMobileParams").size() + " image(s)");
        }
        return String.join(", ", parts);
    }

    private ObjectNode surveyHistory(Call c) {
        long[] range = SalesApi.range(c.json());
        ArrayNode out = s.arr();
        for (JsonNode rec : db.received("surveyRecord")) {
            if (rec.path("userId").asInt() != c.userId() || isDeleted(rec.path("serverId").asLong())) {
                continue;
            }
            ObjectNode h = takenSurvey(rec);
            long d = h.path("date").asLong();
            if (d >= range[0] && d < range[1]) {
                out.add(h);
            }
        }
        return s.valid(out);
    }

    /** GET mobile/survey/delete?surveyTakenId=&isDeleted=true: only the user's, only today's. */
    private ObjectNode deleteSurvey(Call c) {
        Long id = Db.toLong(s.mapper.getNodeFactory().textNode(String.valueOf(c.q("surveyTakenId"))));
        for (JsonNode rec : db.received("surveyRecord")) {
            if (id != null && rec.path("serverId").asLong() == id && rec.path("userId").asInt() == c.userId()) {
                if (isDeleted(id)) {
                    return s.invalid("The survey was already deleted");
                }
                long d = takenSurvey(rec).path("date").asLong();
                if (Db.date(d).isBefore(Db.today())) {
                    return s.invalid("Only today's surveys can be deleted");
                }
                db.record("surveyDelete", s.obj().put("surveyTakenId", id).put("isDeleted", c.q("isDeleted")));
                return s.valid();
            }
        }
        return s.invalid("No survey " + c.q("surveyTakenId"));
    }

    // ------------------------------------------------------------------ checklists

    ObjectNode checklists(ObjectNode u) {
        JsonNode cl = db.get("checklist");
        ObjectNode data = s.obj();
        ObjectNode questions = data.putObject("questionBeans");
        ArrayNode required = data.putArray("requiredAnswerIds");
        for (JsonNode q : cl.path("questions")) {
            ObjectNode o = s.obj();
            o.put("id", q.path("id").asInt());
            o.put("questionDescription", q.path("text").asText());
            o.put("questionAltDescription", q.path("altText").asText());
            ArrayNode answers = o.putArray("answerTypeBeans");
            for (JsonNode a : q.path("answers")) {
                ObjectNode ab = s.obj();
                ab.put("answerId", a.path("answerId").asInt());
                ab.put("answerTypeId", db.code("answerType", a.path("type").asText()));
                ab.put("answerTypeName", a.path("type").asText());
                if (a.has("option")) {
                    ab.put("answerTypeOptions", a.path("option").asText());
                }
                ab.put("isRequired", a.path("required").asBoolean());
                ab.put("answerLabel", a.path("label").asText());
                ab.put("answerAltLabel", a.path("altLabel").asText());
                if (a.has("module")) {
                    ab.put("mobileModulesName", a.path("module").asText());
                }
                ArrayNode vals = ab.putArray("values");
                for (JsonNode v : a.path("values")) {
                    vals.add(s.obj().put("id", v.get(0).asInt()).put("value", v.get(1).asText()).put("altValue", v.get(2).asText()));
                }
                if (a.path("required").asBoolean()) {
                    required.add(a.path("answerId").asInt());
                }
                answers.add(ab);
            }
            questions.set(q.path("id").asText(), o);
        }
        ObjectNode sections = data.putObject("sectionTypeBeans");
        for (JsonNode sec : cl.path("sections")) {
            sections.set(sec.path("id").asText(), sec.deepCopy());
        }
        ObjectNode map = data.putObject("branchPlacementQuestionMap");
        Set<Integer> mine = db.branchIdsOf(u);
        for (JsonNode a : cl.path("assignments")) {
            int branch = a.path("branchId").asInt();
            if (branch != 0 && !mine.contains(branch)) {
                continue;
            }
            ObjectNode perCompany = map.has(a.path("companyId").asText()) ? (ObjectNode) map.get(a.path("companyId").asText())
                    : map.putObject(a.path("companyId").asText());
            ObjectNode perBranch = perCompany.has(String.valueOf(branch)) ? (ObjectNode) perCompany.get(String.valueOf(branch))
                    : perCompany.putObject(String.valueOf(branch));
            perBranch.set(a.path("sectionTypeId").asText(), s.obj().put("placementId", a.path("placementId").asInt())
                    .set("questionIds", a.path("questionIds").deepCopy()));
        }
        return data;
    }

    // ------------------------------------------------------------------ mystery shopper

    ObjectNode mysteryShopper(ObjectNode u) {
        ObjectNode data = s.obj();
        ArrayNode campaigns = data.putArray("mysteryShopperCampaignBeans");
        ObjectNode map = data.putObject("branchIdCampaignIdsMap");
        Set<Integer> mine = db.branchIdsOf(u);
        for (ObjectNode sv : Db.objects(db.getArray("surveys"))) {
            if (!"mysteryShopper".equals(sv.path("kind").asText())) {
                continue;
            }
            campaigns.add(surveyBean(sv));
            for (JsonNode b : sv.path("branchIds")) {
                if (mine.contains(b.asInt())) {
                    ArrayNode ids = map.has(b.asText()) ? (ArrayNode) map.get(b.asText()) : map.putArray(b.asText());
                    ids.add(sv.path("id").asInt());
                }
            }
        }
        return data;
    }

    /** Mystery-shopper visits kept for a branch and campaign: [visitRecord, surveyVisit]. */
    List<JsonNode[]> msVisits(int branchId, int campaignId) {
        List<JsonNode[]> out = new ArrayList<>();
        for (JsonNode rec : db.received("visitRecord")) {
            if (rec.path("visit").path("branchId").asInt() != branchId) {
                continue;
            }
            for (JsonNode sv : rec.path("visit").path("mysteryShopperVisitParams")) {
                int cid = sv.hasNonNull("campaignId") ? sv.path("campaignId").asInt() : sv.path("surveyId").asInt();
                if (cid == campaignId) {
                    out.add(new JsonNode[]{rec, sv});
                }
            }
        }
        return out;
    }

    /** Share of "positive" answers (first option / non-empty text) in a mystery-shopper visit, 0..100. */
    int score(ObjectNode bean, JsonNode sv) {
        int total = 0;
        int good = 0;
        for (JsonNode a : answersOf(sv)) {
            total++;
            JsonNode q = bean.path("questionMap").path(a.path("questionId").asText());
            JsonNode first = q.path("surveyQuestionsAnswers").path(0).path("answers").path(0);
            boolean ok;
            if (first.isMissingNode()) {
                ok = !answerText(a, false).isEmpty();
            } else {
                ok = false;
                for (JsonNode v : a.path("values")) {
                    ok |= v.path("id").asInt() == first.path("id").asInt();
                }
            }
            if (ok) {
                good++;
            }
        }
        return total == 0 ? 0 : good * 100 / total;
    }

    private ObjectNode mysteryShopperHistory(Call c) {
        Integer branch = c.qInt("branchId");
        Integer campaign = c.qInt("campaignId");
        ObjectNode def = campaign == null ? null : survey(String.valueOf(campaign));
        if (branch == null || def == null || !"mysteryShopper".equals(def.path("kind").asText())) {
            return s.invalid("Unknown branch or campaign");
        }
        ObjectNode bean = surveyBean(def);
        int threshold = def.path("successThreshold").asInt(70);
        int points = def.path("pointsPerVisit").asInt(10);
        ObjectNode h = s.obj();
        h.put("campaignId", campaign);
        h.put("description", def.path("name").asText());
        h.put("altDescription", def.path("altName").asText());
        h.put("fromDate", Db.format(def.path("fromDate").asLong(), "dd-MM-yyyy"));
        h.put("toDate", Db.format(def.path("toDate").asLong(), "dd-MM-yyyy"));
        h.put("campaignSuccessThreshold", threshold);
        ArrayNode visits = h.putArray("visitBeans");
        int successful = 0;
        int total = 0;
        for (JsonNode[] x : msVisits(branch, campaign)) {
            int sc = score(bean, x[1]);
            boolean ok = sc >= threshold;
            successful += ok ? 1 : 0;
            total += ok ? points : 0;
            JsonNode v = x[0].path("visit");
            Long in = Db.toMillis(v.get("checkinTime"));
            Long out = Db.toMillis(v.get("checkoutTime"));
            ObjectNode vb = s.obj();
            vb.put("id", x[0].path("serverId").asInt());
            vb.put("status", ok ? "Successful" : "Failed");
            vb.put("altStatus", ok ? "ناجحة" : "فاشلة");
            vb.put("totalPointsPerVisit", ok ? points : 0);
            long day = VisitApi.visitDay(v) == null ? x[0].path("receivedAt").asLong() : VisitApi.visitDay(v);
            vb.put("visitDate", Db.format(day, "dd-MM-yyyy"));
            vb.put("checkinTime", in == null ? "" : Db.format(in, "HH:mm"));
            vb.put("checkoutTime", out == null ? "" : Db.format(out, "HH:mm"));
            visits.add(vb);
        }
        h.put("branchVisitsNum", visits.size());
        h.put("nbOfVisits", visits.size());
        h.put("nbOfSuccessfulVisits", successful);
        h.put("totalSyncedVisits", String.valueOf(visits.size()));
        h.put("totalPointsPerCampaign", total);
        boolean running = def.path("toDate").asLong() >= Db.dayMillis(0);
        h.put("status", running ? "Running" : "Ended");
        h.put("altStatus", running ? "جارية" : "منتهية");
        return s.valid(h);
    }

    private ObjectNode mysteryShopperVisit(Call c) {
        Integer visitId = c.qInt("visitId");
        Integer campaign = c.qInt("campaignId");
        ObjectNode def = campaign == null ? null : survey(String.valueOf(campaign));
        if (visitId == null || def == null) {
            return s.invalid("Unknown visit or campaign");
        }
        ObjectNode bean = surveyBean(def);
        for (JsonNode rec : db.received("visitRecord")) {
            if (rec.path("serverId").asInt() != visitId) {
                continue;
            }
            ArrayNode out = s.arr();
            for (JsonNode sv : rec.path("visit").path("mysteryShopperVisitParams")) {
                for (JsonNode a : answersOf(sv)) {
                    JsonNode q = bean.path("questionMap").path(a.path("questionId").asText());
                    ObjectNode d = s.obj();
                    d.put("questionDescription", q.path("description").asText());
                    ObjectNode ab = s.obj();
                    ab.put("answerId", a.path("questionAnswertypeId").asInt());
                    ab.set("answerTypeId", a.get("answerTypeId"));
                    ab.put("answerTypeName", q.path("surveyQuestionsAnswers").path(0).path("answerTypeName").asText());
                    ab.put("value", answerText(a, false));
                    ab.putArray("images");
                    d.putArray("answersBeans").add(ab);
                    out.add(d);
                }
            }
            return s.valid(out);
        }
        return s.invalid("No visit " + visitId);
    }
}
