/*
 * Stand-in for the school's server (the real one can't be had here): serves the calls
 * api.APIServer makes, from stubs/school-data.json, state in memory for the run.
 *
 * Run from the project root: java stubs/SchoolServer.java [port]   (default port 8765)
 * Every call is a POST to http://127.0.0.1:<port>/<name> with a form-encoded body; answers are JSON.
 * Integer dates in the data file are day offsets from the day the server starts (0 = today).
 * Plain Java 8 on purpose: the tests compile this file with --release 8.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unchecked")
public class SchoolServer {
    private static final List<String> DATE_KEYS = Arrays.asList("event_startdate", "event_enddate", "homework_date", "date");

    public final List<Map<String, String>> devices = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> remarkViews = new CopyOnWriteArrayList<Map<String, String>>();
    public volatile String appVersion;

    private final Map<String, Object> data;
    private final HttpServer server;

    public SchoolServer(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs", "school-data.json")), StandardCharsets.UTF_8);
        data = (Map<String, Object>) resolveDates(new Json(text).read(), LocalDate.now());
        appVersion = (String) data.get("app_version");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer s = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.start();
        System.out.println("SchoolServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            String name = ex.getRequestURI().getPath().substring(1);
            answer = answer(name, parseForm(readBody(ex.getRequestBody())));
            if (answer == null) {
                status = 404;
                answer = obj("type", "error", "message", "Unknown call: " + name);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = obj("type", "error", "message", String.valueOf(e));
        }
        byte[] out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The answer to one call, or null for an unknown call. */
    private Object answer(String name, Map<String, String> p) {
        String studentId = p.get("studentId");
        if (name.equals("login")) {
            for (Map<String, Object> a : list("accounts")) {
                if (a.get("mobile").equals(p.get("mobile")) && a.get("password").equals(p.get("password"))) {
                    return obj("type", "success", "student_id", join((List<Object>) a.get("student_ids")));
                }
            }
            return obj("type", "error", "message", "Mobile number or password is wrong");
        } else if (name.equals("profile")) {
            Map<String, Object> profile = profile(studentId);
            List<Object> result = new ArrayList<Object>();
            if (profile != null) {
                result.add(profile);
            }
            return result;
        } else if (name.equals("addDeviceInfo")) {
            devices.add(pick(p, "student_ids", "version_code", "device_name", "os_version", "device_id"));
            return obj("type", "success");
        } else if (name.equals("deleteDevice")) {
            final String ids = p.get("student_ids");
            devices.removeIf(d -> ids != null && ids.equals(d.get("student_ids")));
            return obj("type", "sucess");
        } else if (name.equals("deleteMobileDevice")) {
            final String deviceId = p.get("device_id");
            devices.removeIf(d -> deviceId != null && deviceId.equals(d.get("device_id")));
            return obj("type", "sucess");
        } else if (name.equals("checkAppUpdate")) {
            return obj("student_android", appVersion, "message", data.get("update_message"));
        } else if (name.equals("events")) {
            return list("events");
        } else if (name.equals("homework")) {
            List<Object> result = new ArrayList<Object>();
            for (Map<String, Object> h : list("homework")) {
                if (h.get("studentId").equals(studentId)) {
                    result.add(pick(h, "id", "title", "description", "homework_date", "url"));
                }
            }
            return result;
        } else if (name.equals("remarks")) {
            List<Object> result = new ArrayList<Object>();
            for (Map<String, Object> r : list("remarks")) {
                if (((List<Object>) r.get("students")).contains(studentId)) {
                    result.add(pick(r, "id", "title", "description", "date", "std", "teacher_name", "type"));
                }
            }
            return result;
        } else if (name.equals("getRemarkStudentList")) {
            List<Object> students = new ArrayList<Object>();
            for (Map<String, Object> r : list("remarks")) {
                if (r.get("id").equals(p.get("remark_id"))) {
                    for (Object id : (List<Object>) r.get("students")) {
                        Map<String, Object> s = profile((String) id);
                        if (s != null) {
                            Map<String, Object> item = obj("id", id);
                            item.putAll(pick(s, "photo", "surname", "name", "gr_number", "roll_number"));
                            students.add(item);
                        }
                    }
                }
            }
            return obj("data", obj("student", students));
        } else if (name.equals("viewRemark")) {
            remarkViews.add(pick(p, "remark_id", "user_id", "time"));
            return obj("type", "success");
        } else if (name.equals("results")) {
            List<Object> result = new ArrayList<Object>();
            for (Map<String, Object> r : list("results")) {
                if (r.get("studentId").equals(studentId)) {
                    List<Object> examname = new ArrayList<Object>();
                    examname.add(obj("name", r.get("exam")));
                    result.add(obj("examname", examname, "subjects", r.get("subjects")));
                }
            }
            return result;
        } else if (name.equals("gallery")) {
            return list("galleries");
        } else if (name.equals("addSuggestion")) {
            suggestions.add(pick(p, "user_id", "title", "description"));
            return obj("type", "success");
        }
        return null;
    }

    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private Map<String, Object> profile(String studentId) {
        for (Map<String, Object> s : list("profiles")) {
            if (s.get("studentId").equals(studentId)) {
                return s;
            }
        }
        return null;
    }

    private static String join(List<Object> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            sb.append(sb.length() == 0 ? "" : ",").append(o);
        }
        return sb.toString();
    }

    /** A new map of the given keys (those present) copied from m, in that order. */
    private static <V> Map<String, V> pick(Map<String, ? extends V> m, String... keys) {
        Map<String, V> out = new LinkedHashMap<String, V>();
        for (String k : keys) {
            if (m.containsKey(k)) {
                out.put(k, m.get(k));
            }
        }
        return out;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Turns integer day offsets under the DATE_KEYS into yyyy-MM-dd strings, all through the tree. */
    private static Object resolveDates(Object v, LocalDate today) {
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (DATE_KEYS.contains(e.getKey()) && e.getValue() instanceof Number) {
                    e.setValue(today.plusDays(((Number) e.getValue()).longValue()).toString());
                } else {
                    resolveDates(e.getValue(), today);
                }
            }
        } else if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                resolveDates(o, today);
            }
        }
        return v;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<String, String>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    /** Minimal JSON: objects (LinkedHashMap), arrays (ArrayList), strings, numbers (Long/Double), booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object read() {
            Object v = value();
            ws();
            if (i != s.length()) {
                throw error("trailing text");
            }
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw error("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                ws();
                if (peek('}')) {
                    return m;
                }
                do {
                    ws();
                    expect('"');
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (peek(','));
                expect('}');
                return m;
            } else if (c == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                ws();
                if (peek(']')) {
                    return l;
                }
                do {
                    l.add(value());
                    ws();
                } while (peek(','));
                expect(']');
                return l;
            } else if (c == '"') {
                i++;
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.isEmpty()) {
                throw error("unexpected '" + c + "'");
            }
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        /** Reads a string body; the opening quote is already consumed. */
        private String string() {
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw error("unterminated string");
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                } else if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw error("expected '" + c + "'");
            }
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at offset " + i);
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(sep);
                    sep = ",";
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    sb.append(sep);
                    sep = ",";
                    write(o, sb);
                }
                sb.append(']');
            } else if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c == '\n') {
                        sb.append("\\n");
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            } else {
                sb.append(v); // numbers, booleans, null
            }
        }
    }
}
