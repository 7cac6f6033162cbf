/*
 * Stand-in for the field-force app's backend (which can't be had): sign-in and session calls.
 * Login checks the password of a data.json user and returns a signed token pair; user/refresh
 * returns the signed-in user's profile and security tags; the refresh token buys a new pair; a
 * wrong password gives "invalid", a bad or expired token BAD_TOKEN / TOKEN_EXPIRED.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AccountApi {
    private final FieldForceServer s;
    private final Db db;

    private AccountApi(FieldForceServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(FieldForceServer s) {
        AccountApi a = new AccountApi(s);
        Router r = s.router;
        r.open("POST mobile/user/v3/login", a::login);
        r.open("POST mobile/user/v2/login", a::login);
        r.add("GET mobile/user/refresh", a::userData);
        r.add("POST mobile/user/v3/add-account", a::addAccount);
        r.add("POST mobile/user/v2/add-account", a::addAccount);
        r.add("POST mobile/user/v3/change-password", a::changePassword);
        r.add("POST mobile/user/v2/change-password", a::changePassword);
        r.open("POST mobile/user/v3/refresh-token", a::refreshToken);
        r.add("POST mobile/user/logout", a::logout);
        r.open("GET api/supported-versions", a::supportedVersions);
        r.add("POST v1/merchandiserService/version", a::version);
        r.add("POST assignment/register-device", a::registerDevice);
    }

    // ------------------------------------------------------------------ tokens

    ObjectNode tokenPair(ObjectNode user) {
        int id = user.path("id").asInt();
        int company = user.path("idCompany").asInt(db.companyId());
        String name = user.path("username").asText();
        return s.obj()
                .put("token", s.jwt.issue(id, company, name, "access", s.tokenSeconds))
                .put("refreshToken", s.jwt.issue(id, company, name, "refresh", s.refreshSeconds));
    }

    /** LoginUserBean of the user (the app's profile, languages and security tags). */
    ObjectNode profile(ObjectNode u, String parentUsername) {
        ObjectNode company = (ObjectNode) db.data.path("company");
        ObjectNode p = s.obj();
        p.put("id", u.path("id").asInt());
        p.put("idCompany", u.path("idCompany").asInt(db.companyId()));
        p.put("idGroupRole", db.code("groupRole", u.path("groupRole").asText()));
        p.put("groupRole", u.path("groupRole").asText());
        p.put("username", u.path("username").asText());
        p.put("name", u.path("name").asText());
        p.put("altName", u.path("altName").asText());
        p.put("companyName", company.path("name").asText());
        p.put("companyAltName", company.path("altName").asText());
        p.put("parentUsername", parentUsername == null ? "" : parentUsername);
        p.put("doMerchandiser", u.path("doMerchandiser").asBoolean());
        p.put("doSales", u.path("doSales").asBoolean());
        p.put("doPromoter", u.path("doPromoter").asBoolean());
        p.set("securityTags", tags(u));
        p.set("defaultLanguage", language(u.path("defaultLanguage").asText("en")));
        p.set("altLanguage", language(u.path("altLanguage").asText("ar")));
        p.put("hasMultipleAccounts", u.path("hasMultipleAccounts").asBoolean());
        // An account added under another (its primary account) has one; an account on its own,
        // or the primary account itself, has none.
        p.put("hasPrimaryAccount", parentUsername != null && !parentUsername.isEmpty()
                && !parentUsername.equalsIgnoreCase(u.path("username").asText()));
        p.put("forceChangePassword", u.path("forceChangePassword").asBoolean());
        return p;
    }

    /** The user's tags: the tag sets named in the user's "tagSets" plus its own "securityTags". */
    private JsonNode tags(ObjectNode u) {
        List<String> out = new ArrayList<>();
        for (JsonNode set : u.path("tagSets")) {
            for (JsonNode t : db.data.path("securityTagSets").path(set.asText())) {
                if (!out.contains(t.asText())) {
                    out.add(t.asText());
                }
            }
        }
        for (JsonNode t : u.path("securityTags")) {
            if (!out.contains(t.asText())) {
                out.add(t.asText());
            }
        }
        return s.mapper.valueToTree(out);
    }

    private JsonNode language(String abbreviation) {
        for (ObjectNode l : db.all("languages")) {
            if (l.path("abbreviation").asText().equalsIgnoreCase(abbreviation)) {
                return l.deepCopy();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ credentials

    /** [login, password] from a LoginParam body, whatever its key names. */
    static String[] credentials(JsonNode body) {
        String login = null;
        String password = null;
        if (body != null && body.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = body.fields();
            List<String> values = new ArrayList<>();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (!e.getValue().isValueNode()) {
                    continue;
                }
                String k = e.getKey().toLowerCase();
                values.add(e.getValue().asText());
                if (k.contains("pass")) {
                    password = e.getValue().asText();
                } else if (k.contains("login") || k.contains("user") || k.contains("name") || k.contains("mail")) {
                    login = e.getValue().asText();
                }
            }
            if (login == null && values.size() >= 1) {
                login = values.get(0);
            }
            if (password == null && values.size() >= 2) {
                password = values.get(1);
            }
        }
        return new String[]{login, password};
    }

    private ObjectNode checkCredentials(JsonNode body) {
        String[] c = credentials(body);
        ObjectNode u = db.userByLogin(c[0]);
        if (u == null || c[1] == null || !u.path("password").asText().equals(c[1])) {
            return null;
        }
        return u;
    }

    // ------------------------------------------------------------------ calls

    private ObjectNode login(Call c) {
        db.record("login", s.obj().put("login", credentials(c.json())[0]));
        ObjectNode u = checkCredentials(c.json());
        if (u == null) {
            return s.invalid("Wrong username or password");
        }
        if (u.path("disabled").asBoolean()) {
            return s.invalid("ACCESS_DENIED", "This account is disabled");
        }
        ObjectNode data = tokenPair(u);
        data.set("userBean", profile(u, null));
        return s.valid(data);
    }

    /** GET mobile/user/refresh: the profile of the token's user (parent from the token's account link). */
    private ObjectNode userData(Call c) {
        String parent = null;
        JsonNode linked = db.data.path("accountLinks").path(String.valueOf(c.userId()));
        if (linked.isTextual()) {
            parent = linked.asText();
        }
        return s.valid(profile(c.user, parent));
    }

    /** Adds another account to the parent's device: the other account's credentials are checked. */
    private ObjectNode addAccount(Call c) {
        ObjectNode parent = c.user;
        if (!parent.path("hasMultipleAccounts").asBoolean()) {
            return s.invalid("ACCESS_DENIED", "This account can't hold other accounts");
        }
        ObjectNode u = checkCredentials(c.json());
        db.record("addAccount", s.obj().put("parent", parent.path("username").asText())
                .put("login", credentials(c.json())[0]).put("accepted", u != null));
        if (u == null) {
            return s.invalid("Wrong username or password");
        }
        synchronized (db) {
            if (u.path("id").asInt() != parent.path("id").asInt()) {
                db.section("accountLinks").put(String.valueOf(u.path("id").asInt()), parent.path("username").asText());
            }
        }
        ObjectNode data = tokenPair(u);
        data.set("userBean", profile(u, u.path("id").asInt() == parent.path("id").asInt() ? null : parent.path("username").asText()));
        return s.valid(data);
    }

    /**
     * Body ChangePasswordParam: the values in order are either (login, old, new) or, as the app's
     * ChangePasswordService passes them, (old, new, confirmation). The old one must match.
     */
    private ObjectNode changePassword(Call c) {
        ObjectNode u = c.user;
        List<String> v = new ArrayList<>();
        Iterator<Map.Entry<String, JsonNode>> it = c.json().fields();
        while (it.hasNext()) {
            JsonNode n = it.next().getValue();
            if (n.isValueNode() && !n.isNull()) {
                v.add(n.asText());
            }
        }
        String oldPw;
        String newPw;
        String confirm = null;
        if (v.size() >= 3 && v.get(0).equalsIgnoreCase(u.path("username").asText())) {
            oldPw = v.get(1);
            newPw = v.get(2);
        } else if (v.size() >= 2) {
            oldPw = v.get(0);
            newPw = v.get(1);
            confirm = v.size() >= 3 ? v.get(2) : null;
        } else {
            return s.invalid("The old and the new password are required");
        }
        db.record("changePassword", s.obj().put("username", u.path("username").asText()));
        if (!u.path("password").asText().equals(oldPw)) {
            return s.invalid("The old password is wrong");
        }
        if (newPw == null || newPw.length() < 4) {
            return s.invalid("The new password must have at least 4 characters");
        }
        if (confirm != null && !confirm.equals(newPw)) {
            return s.invalid("The new password and its confirmation differ");
        }
        synchronized (db) {
            u.put("password", newPw);
            u.put("forceChangePassword", false);
        }
        Jwt.Check old = s.jwt.check(c.token, "access");
        if (old.claims != null) {
            db.revoke(old.claims.path("jti").asText());
        }
        // The app keeps this one token as both its access and its refresh token.
        String session = s.jwt.issue(u.path("id").asInt(), u.path("idCompany").asInt(db.companyId()),
                u.path("username").asText(), "session", s.refreshSeconds);
        return s.valid(s.mapper.getNodeFactory().textNode(session));
    }

    /** Body RefreshTokenParam (any key names): one of its values is a valid refresh token. */
    private ObjectNode refreshToken(Call c) {
        JsonNode body = c.json();
        String failure = "BAD_TOKEN";
        List<String> candidates = new ArrayList<>();
        if (body.isObject()) {
            body.fields().forEachRemaining(e -> {
                if (e.getValue().isTextual()) {
                    candidates.add(e.getValue().asText());
                }
            });
        } else if (body.isTextual()) {
            candidates.add(body.asText());
        }
        for (String t : candidates) {
            Jwt.Check check = s.jwt.check(t, "refresh");
            if (check.ok() && !db.isRevoked(check.claims.path("jti").asText())) {
                ObjectNode u = db.user(check.claims.path("userId").asInt());
                if (u == null) {
                    break;
                }
                db.revoke(check.claims.path("jti").asText());
                db.record("refreshToken", s.obj().put("username", u.path("username").asText()));
                return s.valid(tokenPair(u));
            }
            if (check.claims != null && "TOKEN_EXPIRED".equals(check.failure)) {
                failure = "TOKEN_EXPIRED";
            }
        }
        return s.invalid(failure, "The refresh token is not valid, please sign in again");
    }

    private ObjectNode logout(Call c) {
        Jwt.Check check = s.jwt.check(c.token, "access");
        if (check.claims != null) {
            db.revoke(check.claims.path("jti").asText());
        }
        db.record("logout", s.obj().put("username", c.user.path("username").asText()));
        return s.valid();
    }

    private ObjectNode supportedVersions(Call c) {
        return s.valid(db.list("supportedVersions").deepCopy());
    }

    private ObjectNode version(Call c) {
        ObjectNode rec = s.obj().put("username", c.user.path("username").asText());
        rec.set("body", c.json());
        rec.put("versionHeader", c.header("Version"));
        rec.put("deviceId", c.header("deviceId"));
        db.record("version", rec);
        return s.valid();
    }

    private ObjectNode registerDevice(Call c) {
        ObjectNode rec = s.obj().put("username", c.user.path("username").asText());
        rec.set("body", c.json());
        db.record("registration", rec);
        return s.valid();
    }
}
