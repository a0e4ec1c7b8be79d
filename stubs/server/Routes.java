// Part of the stand-in backend (see StubServer): the routing table.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes (method, path pattern) to a function of the request. A pattern has no leading slash;
 * "{name}" matches one segment (read with Request.pathParam), a trailing "*" matches the rest.
 * A pattern matches a request path that is equal to it or ends with it after a "/", so
 * "app/user/loginOut" also answers "/api/app/user/loginOut" (any module prefix of the base URL).
 * Longer patterns win; routes registered with method null answer every method.
 */
public final class Routes {

    /** An endpoint: returns a Response, or any other object, which is sent as JSON (Gson). */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    private static final class Entry {
        final String method;
        final String[] segs;
        final Route route;

        Entry(String method, String pattern, Route route) {
            this.method = method;
            this.segs = split(pattern);
            this.route = route;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public Routes get(String pattern, Route route) {
        return add("GET", pattern, route);
    }

    public Routes post(String pattern, Route route) {
        return add("POST", pattern, route);
    }

    public Routes any(String pattern, Route route) {
        return add(null, pattern, route);
    }

    /** Adds a route; the same method and pattern twice (two handlers answering one endpoint) is refused. */
    public synchronized Routes add(String method, String pattern, Route route) {
        Entry added = new Entry(method, pattern, route);
        for (Entry e : entries) {
            if (java.util.Objects.equals(e.method, method) && java.util.Arrays.equals(e.segs, added.segs)) {
                throw new IllegalStateException("stub server: " + method + " " + pattern + " is registered twice");
            }
        }
        entries.add(added);
        return this;
    }

    Response dispatch(Request req) throws Exception {
        String[] path = split(req.path());
        Entry best = null;
        Map<String, String> bestParams = null;
        synchronized (this) {
            for (Entry e : entries) {
                if (e.method != null && !e.method.equalsIgnoreCase(req.method())) {
                    continue;
                }
                Map<String, String> params = match(e.segs, path);
                if (params != null && (best == null || e.segs.length > best.segs.length)) {
                    best = e;
                    bestParams = params;
                }
            }
        }
        if (best == null) {
            System.err.println("stub server: no route for " + req.method() + " " + req.path());
            return Response.text(404, "stub server: no route for " + req.method() + " " + req.path());
        }
        req.pathParams.putAll(bestParams);
        Object out = best.route.handle(req);
        return out instanceof Response ? (Response) out : Response.json(out);
    }

    /** Matches the pattern against the tail of the path (or the whole path, for a trailing "*"). */
    private static Map<String, String> match(String[] pat, String[] path) {
        boolean rest = pat.length > 0 && pat[pat.length - 1].equals("*");
        int n = rest ? pat.length - 1 : pat.length;
        for (int start = 0; start + n <= path.length; start++) {
            if (!rest && start + n != path.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < n && ok; i++) {
                String p = pat[i];
                String s = path[start + i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), s);
                } else {
                    ok = p.equals(s);
                }
            }
            if (ok) {
                if (rest) {
                    params.put("*", String.join("/", java.util.Arrays.copyOfRange(path, start + n, path.length)));
                }
                return params;
            }
        }
        return null;
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }
}
