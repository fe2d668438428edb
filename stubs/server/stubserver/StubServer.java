// Stand-in for the app's servers: one small HTTP server on the loopback address answering the app's API
// (/api/...), the geo lookups (/index.php/mapview/...), the OTP service SendOTP talks to (/otp/...) and the
// directions service (/maps/api/directions/json), from the data file stubserver/data.json kept in memory.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request in serve by path prefix, stripping the prefix before handing it to AppApi,
 * GeoApi or OtpService; a null answer becomes a plain-text 404, a RuntimeException a 500, and any
 * other answer is written as JSON after whole turns whole-valued doubles into longs, since Moshi
 * reads every JSON number as Double. The data file is read once per start and shared by the
 * handlers, and start binds only the loopback address. Req reads the whole body up front, so json
 * and form each parse it again; form splits multipart bodies on the boundary, reading bytes as
 * ISO-8859-1 and re-decoding each field as UTF-8, and treats any other body as url-encoded.
 */
public final class StubServer {

    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private final HttpServer server;
    private final AppApi app;
    private final GeoApi geo;
    private final OtpService otp;

    private StubServer(HttpServer server, Map<String, Object> data) {
        this.server = server;
        this.app = new AppApi(data);
        this.geo = new GeoApi(data);
        this.otp = new OtpService();
        server.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1 at the given port (0 takes a free one), with the data file loaded afresh. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http, loadData());
        http.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code made for that mobile number (as sent, without country code), or null. */
    public String lastOtp(String mobile) {
        return otp.lastOtp(mobile);
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stubserver listening on " + stub.url());
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
        if (in == null) throw new IOException("stubserver/data.json not on the classpath");
        try {
            return (Map<String, Object>) JSON.fromJson(new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        Object answer;
        try {
            Req req = new Req(exchange);
            if (path.startsWith("/api/")) answer = app.handle(path.substring(5), req);
            else if (path.startsWith("/index.php/mapview/")) answer = geo.handle(path.substring(19), req);
            else if (path.startsWith("/otp/")) answer = otp.handle(path.substring(5), req);
            else if (path.equals("/maps/api/directions/json")) answer = geo.directions(req);
            else answer = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
            code = 500;
        }
        byte[] body;
        if (answer == null) {
            if (code == 200) code = 404;
            body = (code == 404 ? "Not found" : "Server error").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            body = JSON.toJson(whole(answer)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        System.out.println("stubserver: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Writes whole numbers without ".0", as the app's integer fields expect them. */
    private static Object whole(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            return ((Double) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put((String) e.getKey(), whole(e.getValue()));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) out.add(whole(item));
            return out;
        }
        return value;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    /** Builds a JSON object from name/value pairs, keeping their order. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** A JSON value as text: whole numbers without ".0", null stays null. */
    static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return String.valueOf(((Double) value).longValue());
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
    }

    /** One request: its query, its JSON body and its form fields (multipart or url-encoded). */
    static final class Req {
        final Map<String, String> query;
        final byte[] body;
        final String contentType;

        Req(HttpExchange exchange) throws IOException {
            query = urlDecoded(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
        }

        /** The body as a JSON object; empty when it is none. */
        Map<String, Object> json() {
            try {
                return map(JSON.fromJson(new String(body, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                return new LinkedHashMap<>();
            }
        }

        Map<String, String> form() {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!contentType.startsWith("multipart/") || !boundary.find()) {
                return urlDecoded(new String(body, StandardCharsets.UTF_8));
            }
            Map<String, String> fields = new LinkedHashMap<>();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"([^\"]*)\"");
            for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                Matcher m = name.matcher(part.substring(0, split));
                if (!m.find()) continue;
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                fields.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return fields;
        }

        private static Map<String, String> urlDecoded(String raw) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return fields;
            try {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception e) {
                // a malformed escape leaves the fields read so far
            }
            return fields;
        }
    }
}
