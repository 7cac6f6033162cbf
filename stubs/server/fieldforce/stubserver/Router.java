/*
 * Stand-in for the field-force app's backend (which can't be had): the routing table of the
 * replacement server. A route is "METHOD path/with/{vars}"; paths are compared after
 * FieldForceServer.normalize, case-insensitively on fixed segments. Routes marked open need no
 * token; all others check the Authorization token and answer BAD_TOKEN / TOKEN_EXPIRED when it
 * does not hold.
 */
package fieldforce.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Router {

    interface Handler {
        ObjectNode handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.segs = path.isEmpty() ? new String[0] : path.split("/");
            this.open = open;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] p) {
            if (!this.method.equals("*") && !this.method.equals(method)) {
                return null;
            }
            if (p.length != segs.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < segs.length; i++) {
                String s = segs[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), p[i]);
                } else if (!s.equalsIgnoreCase(p[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** spec = "GET path" / "POST path" / "* path" */
    void add(String spec, Handler handler) {
        add(spec, false, handler);
    }

    void open(String spec, Handler handler) {
        add(spec, true, handler);
    }

    private void add(String spec, boolean open, Handler handler) {
        int sp = spec.indexOf(' ');
        routes.add(new Route(spec.substring(0, sp).toUpperCase(Locale.ROOT), spec.substring(sp + 1).trim(), open, handler));
    }

    ObjectNode dispatch(Call call) throws Exception {
        String[] p = call.path.isEmpty() ? new String[0] : call.path.split("/");
        for (Route r : routes) {
            Map<String, String> vars = r.match(call.method, p);
            if (vars == null) {
                continue;
            }
            call.vars.putAll(vars);
            if (!r.open) {
                String failure = call.authenticate();
                if (failure != null) {
                    return call.server.invalid(failure, failure.equals("TOKEN_EXPIRED")
                            ? "The session has expired, please sign in again" : "Invalid token, please sign in again");
                }
            }
            return r.handler.handle(call);
        }
        for (Route r : routes) {
            if (r.match("*".equals(r.method) ? "*" : r.method, p) != null) {
                return call.server.invalid("Method " + call.method + " is not allowed on " + call.path);
            }
        }
        return call.server.invalid("Unknown call: " + call.method + " " + call.path);
    }
}
