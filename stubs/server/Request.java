// Part of the stand-in backend (see StubServer): one request, with helpers to read it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    private final String method;
    private final String path;
    private final Map<String, String> query;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final String contentType;
    private final State state;
    final Map<String, String> pathParams = new HashMap<>();
    private Map<String, String> form;
    private JsonObject json;

    Request(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body, State state) {
        this.method = method;
        this.path = path;
        this.query = decodeForm(rawQuery);
        this.headers = headers;
        this.body = body;
        String ct = header("Content-Type");
        this.contentType = ct == null ? "" : ct.toLowerCase();
        this.state = state;
    }

    static Request read(HttpExchange ex, State state) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders(), out.toByteArray(), state);
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public State state() {
        return state;
    }

    /** The value of a "{name}" segment of the route's pattern ("*" for the rest of a "*" pattern). */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** A header, case-insensitive; null if absent. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public Map<String, String> query() {
        return query;
    }

    public byte[] bodyBytes() {
        return body;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a form (application/x-www-form-urlencoded); empty for other bodies. */
    public Map<String, String> form() {
        if (form == null) {
            form = contentType.contains("json") || contentType.contains("multipart") ? new LinkedHashMap<>() : decodeForm(body());
        }
        return form;
    }

    /** The body as a JSON object; an empty object when the body is no JSON object. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            String text = body().trim();
            if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: stays empty
                }
            }
        }
        return json;
    }

    /**
     * A parameter wherever the app put it: path pattern, query, form body, then JSON body (a JSON
     * value that is no string is given as its JSON text). Null if absent.
     */
    public String param(String name) {
        String v = pathParams.get(name);
        if (v == null) {
            v = query.get(name);
        }
        if (v == null) {
            v = form().get(name);
        }
        if (v == null) {
            JsonElement e = json().get(name);
            if (e != null && !e.isJsonNull()) {
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return v;
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The session token the app sends (header "token", else a "token" parameter); null if none. */
    public String token() {
        String t = header("token");
        if (t == null || t.isEmpty()) {
            t = param("token");
        }
        return t == null || t.isEmpty() ? null : t;
    }

    /** The account the request's token belongs to; null when the token is absent or unknown. */
    public State.Account account() {
        return state.accountByToken(token());
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                out.put(k, v);
            }
        }
        return out;
    }
}
