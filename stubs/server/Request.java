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
    private Map<String, Part> parts;

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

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

    /**
     * The body as a form: application/x-www-form-urlencoded, or the text fields of a
     * multipart/form-data body; empty for other bodies.
     */
    public Map<String, String> form() {
        if (form == null) {
            form = new LinkedHashMap<>();
            if (contentType.contains("multipart")) {
                for (Part p : parts().values()) {
                    if (p.fileName == null) {
                        form.put(p.name, p.text());
                    }
                }
            } else if (!contentType.contains("json")) {
                form = decodeForm(body());
            }
        }
        return form;
    }

    /** The parts of a multipart/form-data body by name (in order); empty for other bodies. */
    public Map<String, Part> parts() {
        if (parts == null) {
            parts = new LinkedHashMap<>();
            int b = contentType.indexOf("boundary=");
            if (contentType.contains("multipart") && b >= 0) {
                String boundary = header("Content-Type").substring(b + 9).split(";")[0].trim().replace("\"", "");
                parseMultipart(("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private void parseMultipart(byte[] delim) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                parts.put(name, new Part(name, fileName, type, data));
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The body as a JSON object (also when sent as a JSON string holding one); empty when it is none. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            String text = body().trim();
            try {
                JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
                // a String body sent through a JSON converter arrives as a JSON string holding the object
                if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    e = JsonParser.parseString(e.getAsString());
                }
                if (e != null && e.isJsonObject()) {
                    json = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: stays empty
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
            t = header("Authorization");
            if (t != null && t.startsWith("Bearer ")) {
                t = t.substring(7);
            }
        }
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
