/*
 * Stand-in for the field-force app's backend (which can't be had): assignments (the app's
 * notifications). The assignments in data.json and those the app creates are kept in memory with
 * their messages, statuses and read flags; lists, details and message threads answer from them.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

final class AssignmentApi {
    private final FieldForceServer s;
    private final Db db;
    private final List<ObjectNode> assignments = new ArrayList<>();
    private int generation = -1;

    AssignmentApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
        load();
    }

    /** The assignments of data.json (again after a reset of the server). */
    private void load() {
        if (generation == db.generation) {
            return;
        }
        generation = db.generation;
        assignments.clear();
        for (ObjectNode a : Db.objects(db.getArray("assignments"))) {
            ObjectNode o = a.deepCopy();
            long n = 0;
            for (JsonNode m : o.path("messages")) {
                ObjectNode msg = (ObjectNode) m;
                msg.put("id", o.path("id").asLong() * 1000 + (++n));
                msg.put("assignment", o.path("id").asLong());
                msg.put("isRead", true);
            }
            o.putArray("readBy");
            assignments.add(o);
        }
    }

    private ObjectNode find(Long id) {
        synchronized (assignments) {
            load();
            for (ObjectNode a : assignments) {
                if (id != null && a.path("id").asLong() == id) {
                    return a;
                }
            }
            return null;
        }
    }

    static void register(FieldForceServer s) {
        AssignmentApi a = new AssignmentApi(s);
        Router r = s.router;
        r.add("POST assignment/getAssignmentsAndroid", a::list);
        r.add("GET assignment/getAssignment", a::one);
        r.add("GET assignment/assignmentMessages", a::messages);
        r.add("POST assignment/updateAssignment", a::update);
        r.add("POST assignment/addAssignment", a::add);
        r.add("POST assignment/addAssignmentMessage", a::addMessage);
        r.add("GET user/companyAdminUsers", a::users);
    }

    private boolean involves(ObjectNode a, int userId) {
        return a.path("assignee").asInt() == userId || a.path("createdBy").asInt() == userId || Db.inIds(a.path("followers"), userId);
    }

    private String name(int userId) {
        ObjectNode u = db.user(userId);
        return u == null ? "" : u.path("name").asText();
    }


    ObjectNode bean(ObjectNode a, int userId, boolean withMessages) {
        ObjectNode o = s.obj();
        o.put("id", a.path("id").asLong());
        o.put("title", a.path("title").asText());
        o.put("description", a.path("description").asText());
        if (a.hasNonNull("branchId")) {
            o.put("branchId", a.path("branchId").asInt());
        }
        o.put("createdBy", a.path("createdBy").asInt());
        o.put("createdByName", name(a.path("createdBy").asInt()));
        if (a.hasNonNull("assignee")) {
            o.put("assignee", a.path("assignee").asInt());
            o.put("assigneeName", name(a.path("assignee").asInt()));
        }
        ArrayNode followers = o.putArray("followers");
        for (JsonNode f : a.path("followers")) {
            followers.add(s.obj().put("followerName", name(f.asInt())));
        }
        int unread = 0;
        long last = a.path("date").asLong();
        ArrayNode msgs = s.arr();
        for (JsonNode m : a.path("messages")) {
            last = Math.max(last, m.path("date").asLong());
            boolean read = m.path("sender").asInt() == userId || m.path("isRead").asBoolean() && m.path("recipient").asInt() != userId
                    || Db.inIds(m.path("readBy"), userId);
            if (!read) {
                unread++;
            }
            msgs.add(message(m, read));
        }
        o.put("isRead", unread == 0 && (Db.inIds(a.path("readBy"), userId) || a.path("createdBy").asInt() == userId || a.path("messages").size() > 0));
        o.put("unreadMsgCount", unread);
        o.put("lastActionDate", last);
        if (withMessages) {
            o.set("messages", msgs);
        }
        return o;
    }

    ObjectNode message(JsonNode m, boolean read) {
        return s.obj().put("id", m.path("id").asLong()).put("assignment", m.path("assignment").asLong())
                .put("sender", m.path("sender").asInt()).put("senderName", name(m.path("sender").asInt()))
                .put("recipient", m.path("recipient").asInt()).put("recipientName", name(m.path("recipient").asInt()))
                .put("date", m.path("date").asLong()).put("message", m.path("message").asText()).put("isRead", read);
    }

    private ObjectNode list(Call c) {
        JsonNode p = c.json();
        Integer userId = Db.toInt(Db.str(p, "userId"));
        if (userId != null && userId != c.userId()) {
            return s.invalid("ACCESS_DENIED", "Assignments of another user");
        }
        boolean withMessages = p.path("getMessages").asBoolean(false);
        ArrayNode out = s.arr();
        synchronized (assignments) {
            load();
            for (int i = assignments.size() - 1; i >= 0; i--) {
                ObjectNode a = assignments.get(i);
                if (!involves(a, c.userId())) {
                    continue;
                }
                ObjectNode b = bean(a, c.userId(), withMessages);
                if (p.hasNonNull("isRead") && p.path("isRead").asBoolean() != b.path("isRead").asBoolean()) {
                    continue;
                }
                out.add(b);
            }
        }
        return s.valid(out);
    }

    private ObjectNode one(Call c) {
        ObjectNode a = find(Db.toLong(s.mapper.getNodeFactory().textNode(String.valueOf(c.q("assignmentId")))));
        if (a == null || !involves(a, c.userId())) {
            return s.invalid("No assignment " + c.q("assignmentId"));
        }
        synchronized (assignments) {
            if (!Db.inIds(a.path("readBy"), c.userId())) {
                ((ArrayNode) a.get("readBy")).add(c.userId());
            }
            return s.valid(bean(a, c.userId(), true));
        }
    }

    private ObjectNode messages(Call c) {
        ObjectNode a = find(Db.toLong(s.mapper.getNodeFactory().textNode(String.valueOf(c.q("assignmentId")))));
        if (a == null || !involves(a, c.userId())) {
            return s.invalid("No assignment " + c.q("assignmentId"));
        }
        ArrayNode out = s.arr();
        synchronized (assignments) {
            for (JsonNode m : a.path("messages")) {
                boolean read = m.path("sender").asInt() == c.userId() || Db.inIds(m.path("readBy"), c.userId())
                        || m.path("isRead").asBoolean() && m.path("recipient").asInt() != c.userId();
                out.add(message(m, read));
            }
        }
        return s.valid(out);
    }

    /** {assignment, status, isRead}: new status and/or the thread marked read for the user. */
    private ObjectNode update(Call c) {
        JsonNode p = c.json();
        ObjectNode a = find(Db.lng(p, "assignment", "assignmentId", "id"));
        if (a == null || !involves(a, c.userId())) {
            return s.invalid("No assignment " + Db.str(p, "assignment"));
        }
        synchronized (assignments) {
            if (p.hasNonNull("status")) {
                boolean known = false;
                for (JsonNode st : db.getArray("assignmentSetup.statuses")) {
                    known |= st.path("id").asInt() == p.path("status").asInt();
                }
                if (!known) {
                    return s.invalid("Unknown status " + p.path("status").asText());
                }
                a.put("status", p.path("status").asInt());
            }
            if (p.path("isRead").asBoolean(false)) {
                if (!Db.inIds(a.path("readBy"), c.userId())) {
                    ((ArrayNode) a.get("readBy")).add(c.userId());
                }
                for (JsonNode m : a.path("messages")) {
                    if (m.path("recipient").asInt() == c.userId()) {
                        ObjectNode msg = (ObjectNode) m;
                        if (!msg.has("readBy")) {
                            msg.putArray("readBy");
                        }
                        if (!Db.inIds(msg.path("readBy"), c.userId())) {
                            ((ArrayNode) msg.get("readBy")).add(c.userId());
                        }
                    }
                }
            }
        }
        ObjectNode rec = ((ObjectNode) p).deepCopy();
        rec.put("userId", c.userId());
        db.record("assignmentUpdate", rec);
        return s.valid();
    }

    /** AddAssignmentParam: one assignment per assignee (and branch); with followers only (several users picked), one for them all. */
    private ObjectNode add(Call c) {
        JsonNode p = c.json();
        String title = Db.str(p, "title");
        if (title == null || title.isBlank()) {
            return s.invalid("The title is required");
        }
        List<Integer> assignees = new ArrayList<>();
        for (JsonNode x : p.path("assignees")) {
            if (db.user(x.asInt()) == null) {
                return s.invalid("Unknown user " + x.asText());
            }
            assignees.add(x.asInt());
        }
        for (JsonNode x : p.path("followers")) {
            if (db.user(x.asInt()) == null) {
                return s.invalid("Unknown user " + x.asText());
            }
        }
        if (assignees.isEmpty() && p.path("followers").size() == 0) {
            return s.invalid("At least one assignee or follower is required");
        }
        if (assignees.isEmpty()) {
            assignees.add(null);
        }
        List<Integer> branches = new ArrayList<>();
        for (JsonNode x : p.path("branches")) {
            branches.add(x.asInt());
        }
        if (branches.isEmpty()) {
            branches.add(null);
        }
        synchronized (assignments) {
            load();
            for (Integer assignee : assignees) {
                for (Integer branch : branches) {
                    ObjectNode a = s.obj();
                    a.put("id", db.nextId());
                    a.put("title", title);
                    a.put("description", Db.str(p, "description") == null ? "" : Db.str(p, "description"));
                    if (branch != null) {
                        a.put("branchId", branch);
                    }
                    a.put("createdBy", c.userId());
                    if (assignee != null) {
                        a.put("assignee", assignee);
                    }
                    a.set("followers", p.path("followers").isArray() ? p.path("followers").deepCopy() : s.arr());
                    a.put("priority", p.path("priority").asInt(2));
                    a.put("status", 1);
                    a.put("date", System.currentTimeMillis());
                    Long due = Db.toMillis(p.get("dueDate"));
                    if (due != null) {
                        a.put("dueDate", due);
                    }
                    a.putArray("messages");
                    a.putArray("readBy").add(c.userId());
                    assignments.add(a);
                }
            }
        }
        ObjectNode rec = ((ObjectNode) p).deepCopy();
        rec.put("userId", c.userId());
        db.record("assignment", rec);
        return s.valid();
    }

    private ObjectNode addMessage(Call c) {
        JsonNode p = c.json();
        ObjectNode a = find(Db.lng(p, "assignment", "assignmentId"));
        if (a == null || !involves(a, c.userId())) {
            return s.invalid("No assignment " + Db.str(p, "assignment"));
        }
        String text = Db.str(p, "message");
        if (text == null || text.isBlank()) {
            return s.invalid("The message is empty");
        }
        Integer recipient = Db.toInt(Db.str(p, "recipient"));
        if (recipient == null && a.hasNonNull("assignee")) {
            recipient = a.path("assignee").asInt() == c.userId() ? a.path("createdBy").asInt() : a.path("assignee").asInt();
        } else if (recipient == null && a.path("createdBy").asInt() != c.userId()) {
            recipient = a.path("createdBy").asInt(); // a follower answers the creator
        }
        synchronized (assignments) {
            ObjectNode m = s.obj();
            m.put("id", db.nextId());
            m.put("assignment", a.path("id").asLong());
            m.put("sender", c.userId());
            m.put("recipient", recipient);
            m.put("date", System.currentTimeMillis());
            m.put("message", text);
            m.put("isRead", false);
            m.putArray("readBy");
            a.withArray("messages").add(m);
        }
        ObjectNode rec = ((ObjectNode) p).deepCopy();
        rec.put("userId", c.userId());
        db.record("assignmentMessage", rec);
        return s.valid();
    }

    /** GET user/companyAdminUsers?companyId=: the company's users one can assign to. */
    private ObjectNode users(Call c) {
        Integer company = c.qInt("companyId");
        if (company != null && company != c.companyId()) {
            return s.invalid("ACCESS_DENIED", "No access to company " + company);
        }
        ArrayNode out = s.arr();
        for (ObjectNode u : db.all("users")) {
            if (u.path("id").asInt() != c.userId()) {
                out.add(s.obj().put("id", u.path("id").asInt()).put("name", u.path("name").asText())
                        .put("altname", u.path("altName").asText()).put("isSelected", false));
            }
        }
        return s.valid(out);
    }
}
