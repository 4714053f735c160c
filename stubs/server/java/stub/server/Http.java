// Project's local stand-in for the app's servers: request and response helpers of StandInServer.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    private Http() {
    }

    /** One parsed request. */
    static final class Req {
        final HttpExchange exchange;
        final String method;
        /** Decoded path, e.g. /content/v1/magazines/home (a %2F from Retrofit's @Path becomes /). */
        final String path;
        final String rawPath;
        final Map<String, List<String>> query;
        final byte[] body;
        /** http://host:port as the client addressed this server. */
        final String origin;

        Req(HttpExchange exchange, int port) throws IOException {
            this.exchange = exchange;
            String m = exchange.getRequestMethod().toUpperCase();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(m) && override != null && !override.isEmpty()) {
                // HttpURLConnection cannot send PATCH; a client may tunnel it through POST.
                m = override.toUpperCase();
            }
            this.method = m;
            this.path = exchange.getRequestURI().getPath();
            this.rawPath = exchange.getRequestURI().getRawPath();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.origin = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
        }

        String param(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> params(String name) {
            List<String> v = query.get(name);
            return v == null ? Collections.emptyList() : v;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Value of a cookie from every Cookie header ("a=b; c=d"), or null. */
        String cookie(String name) {
            List<String> headers = exchange.getRequestHeaders().get("Cookie");
            if (headers == null) {
                return null;
            }
            for (String h : headers) {
                for (String part : h.split(";")) {
                    String p = part.trim();
                    int eq = p.indexOf('=');
                    if (eq > 0 && p.substring(0, eq).trim().equals(name)) {
                        return p.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body parsed as JSON, or null when it is empty or not JSON. */
        JsonElement json() {
            String t = bodyText().trim();
            if (t.isEmpty()) {
                return null;
            }
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Form fields from an urlencoded body, or from a JSON object body. */
        Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            String ct = header("Content-Type");
            if (ct != null && ct.toLowerCase().contains("json")) {
                JsonElement e = json();
                if (e != null && e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                        if (m.getValue().isJsonPrimitive()) {
                            out.put(m.getKey(), m.getValue().getAsString());
                        }
                    }
                }
                return out;
            }
            for (Map.Entry<String, List<String>> e : parseQuery(bodyText()).entrySet()) {
                out.put(e.getKey(), e.getValue().get(0));
            }
            return out;
        }
    }

    /** One response. */
    static final class Res {
        int status;
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Res(int status) {
            this.status = status;
        }

        Res header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }

        static Res json(int status, JsonElement json) {
            Res r = new Res(status);
            r.header("Content-Type", "application/json; charset=utf-8");
            r.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Res text(int status, String text) {
            Res r = new Res(status);
            r.header("Content-Type", "text/plain; charset=utf-8");
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Res html(int status, String html) {
            Res r = new Res(status);
            r.header("Content-Type", "text/html; charset=utf-8");
            r.body = html.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Res bytes(int status, String contentType, byte[] data) {
            Res r = new Res(status);
            r.header("Content-Type", contentType);
            r.body = data;
            return r;
        }

        static Res empty(int status) {
            return new Res(status);
        }

        static Res redirect(int status, String location) {
            Res r = new Res(status);
            r.header("Location", location);
            return r;
        }

        /** JSON:API error document. */
        static Res error(int status, String detail) {
            JsonObject err = new JsonObject();
            err.addProperty("status", String.valueOf(status));
            err.addProperty("title", reason(status));
            err.addProperty("detail", detail);
            JsonArray errors = new JsonArray();
            errors.add(err);
            JsonObject doc = new JsonObject();
            doc.add("errors", errors);
            Res r = json(status, doc);
            if (status == 401) {
                r.header("WWW-Authenticate", "Cookie realm=\"memedia\"");
            }
            return r;
        }
    }

    static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 302: return "Found";
            case 303: return "See Other";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 416: return "Range Not Satisfiable";
            case 422: return "Unprocessable Entity";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            default: return "Status " + status;
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
