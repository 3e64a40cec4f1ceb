/*
 * Stand-in for the app's lookup server (the *.example hosts), which can't be had here. It speaks
 * the requests the app sends (sea.php, sealis.php, geafroda.php, paccheupda.php and the offline
 * database zip behind its data_url, the call-screen theme files under theme/, user.php, cal_ima.php, ping.php, report.php, seasms.php,
 * gecc.php, fbsea.php, spamlist.php, blocklist.php) with the parameters and JSON keys the app's callers use, keeps the number
 * records in a data file of its own (NumberStore) and computes every answer from them; its JSON is
 * Gson's, and the offline database a SQLite file that sqlite-jdbc writes.
 * Parameters are read from the query string and from a form or multipart body alike. Encoded
 * values and answers use the app's plain encoding: Base64 over UTF-8 (util.Codec); ping.php and
 * blocklist.php answer plain JSON, as their callers read it.
 *
 * Start: java -cp target/classes:$(cat target/server.classpath) com.quasavel.lookupserver.LookupServer PORT DATAFILE
 * and point the app at it with the system property whocalledme.server=http://127.0.0.1:PORT
 */
package com.quasavel.lookupserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.sqlite.SQLiteDataSource;

public class LookupServer {

    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();

    private final NumberStore store;
    private final HttpServer server;

    /** Binds to the loopback address; port 0 takes a free port. */
    public LookupServer(int port, File dataFile) throws IOException {
        store = new NumberStore(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What to set whocalledme.server to. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: LookupServer PORT DATAFILE");
            System.exit(2);
        }
        LookupServer s = new LookupServer(Integer.parseInt(args[0]), new File(args[1]));
        s.start();
        System.out.println("lookup server on " + s.getUrl() + ", records in " + new File(args[1]).getAbsolutePath());
    }

    // ---- encoding (the same as the app's util.Codec) ----

    static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String text) {
        if (text == null || text.trim().isEmpty()) return "";
        return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/offline/")) {
                // the phone (uid in the query of the offered data_url) has the list as it is now
                Map<String, String> q = new HashMap<>();
                readParams(ex, q, new HashMap<>());
                long now = System.currentTimeMillis();
                byte[] zip = offlineZip();
                if (!q.getOrDefault("uid", "").isEmpty()) store.setDownloadedAt(q.get("uid"), now);
                reply(ex, 200, "application/zip", zip);
                return;
            }
            if (path.startsWith("/avatar/")) {
                File f = new File(avatarDir(), new File(name).getName());
                if (f.isFile()) reply(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
                else reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            if (path.startsWith("/theme/")) {
                // a call-screen theme's file, kept beside the data file in <datafile>.themes
                File f = new File(store.file().getAbsolutePath() + ".themes", new File(name).getName());
                if (f.isFile()) reply(ex, 200, "video/mp4", Files.readAllBytes(f.toPath()));
                else reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> in = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readParams(ex, in, files);
            Map<String, Object> out;
            switch (name) {
                case "sea.php": out = search(in); break;
                case "sealis.php": out = searchList(in); break;
                case "geafroda.php": out = areaCodes(in); break;
                case "paccheupda.php": out = offlineUpdate(ex, in); break;
                case "user.php": out = user(in); break;
                case "cal_ima.php": out = photo(ex, in, files); break;
                case "report.php": out = report(in); break;
                case "seasms.php": out = searchSms(in); break;
                case "gecc.php": out = countryCode(in); break;
                case "fbsea.php": out = profile(in); break;
                case "spamlist.php": out = spamList(in); break;
                case "ping.php":
                    reply(ex, 200, "application/json", JSON.toJson(ping(in)).getBytes(StandardCharsets.UTF_8));
                    return;
                case "blocklist.php":
                    reply(ex, 200, "application/json", JSON.toJson(blockList(in)).getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    reply(ex, 404, "text/plain", "no such request".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            reply(ex, 200, "text/plain", encode(JSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- requests ----

    /** The country a request names for its national numbers: default_cc where it gives one, else cc. */
    private static String country(Map<String, String> in) {
        String cc = in.get("default_cc");
        return cc != null && !cc.trim().isEmpty() ? cc : in.get("cc");
    }

    /** One number's answer as sea.php and sealis.php give it. */
    private Map<String, Object> numberInfo(String asked, String key) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean known = key != null;
        String k = known ? key : NumberStore.digits(asked);
        m.put("old_tel_number", asked);
        m.put("tel_number", k);
        m.put("format_tel_number", known && !store.get(k, "format").isEmpty() ? store.get(k, "format") : asked);
        m.put("e164_tel_number", known ? "+" + k : "");
        m.put("cc", known ? store.get(k, "cc") : "");
        m.put("name", known ? store.get(k, "name") : "");
        m.put("type_label", known ? store.typeLabel(k) : "");
        m.put("report_count", known ? String.valueOf(store.reportCount(k)) : "0");
        m.put("t_p", known ? String.valueOf(store.reports(k).size()) : "0");
        m.put("type", known ? store.get(k, "type") : "");
        m.put("operator", known ? store.get(k, "operator") : "");
        m.put("address", known ? store.get(k, "address") : "");
        m.put("belong_area", known ? store.get(k, "belong_area") : "");
        m.put("avatar", known ? store.get(k, "avatar") : "");
        // 1: the number was found (the callers count a search as successful); 0 lets them try the token search
        m.put("faild_error_log", known ? 1 : 0);
        // 1 when the number's area is known (the search screen logs it)
        m.put("area_error_log", known && !store.get(k, "belong_area").isEmpty() ? 1 : 0);
        return m;
    }

    private Map<String, Object> search(Map<String, String> in) {
        String asked = decode(in.get("tel_number"));
        String key = store.find(asked, country(in));
        Map<String, Object> m = new LinkedHashMap<>();
        if (key == null) {
            m.put("status", 0);
            m.put("msg", "not found");
            m.put("old_tel_number", asked);
            m.put("faild_error_log", 0);
            return m;
        }
        m.put("status", 1);
        m.putAll(numberInfo(asked, key));
        m.put("soft_comments", new ArrayList<>(store.reports(key).keySet()));
        // the callers read "categories" as a JSON array of tags: the number's category, if it has one
        m.put("categories", store.typeLabel(key).isEmpty() ? new ArrayList<>() : java.util.Collections.singletonList(store.typeLabel(key)));
        return m;
    }

    private Map<String, Object> searchList(Map<String, String> in) {
        List<?> numbers = (List<?>) JSON.fromJson(decode(in.get("tel_number_list")), Object.class);
        List<Object> list = new ArrayList<>();
        for (Object n : numbers) {
            String asked = String.valueOf(n);
            list.add(numberInfo(asked, store.find(asked, country(in))));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        // the callers read "list" as a string holding the JSON array
        m.put("list", JSON.toJson(list));
        return m;
    }

    /** The country's (default_cc) most reported numbers, at most count of them, most reported first. */
    private Map<String, Object> spamList(Map<String, String> in) {
        String cc = NumberStore.digits(in.get("default_cc"));
        List<String> keys = new ArrayList<>();
        for (String k : store.keys()) {
            if (store.reportCount(k) > 0 && cc.equals(store.get(k, "cc"))) keys.add(k);
        }
        keys.sort((a, b) -> store.reportCount(b) - store.reportCount(a));
        List<Object> list = new ArrayList<>();
        for (String k : keys.subList(0, Math.min(keys.size(), Integer.parseInt(in.getOrDefault("count", "60").trim())))) {
            list.add(numberInfo(k, k));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("list", list);
        return m;
    }

    /**
     * A user's call records or block list ("list": tel_number ...): each number's record counts one
     * more upload ("uploads"). Answered in plain JSON, as its caller reads it.
     */
    private Map<String, Object> blockList(Map<String, String> in) throws IOException {
        List<?> records = (List<?>) JSON.fromJson(in.getOrDefault("list", "[]"), Object.class);
        for (Object o : records) {
            String key = store.ensure(String.valueOf(((Map<?, ?>) o).get("tel_number")), in.get("default_cc"));
            String uploads = store.get(key, "uploads");
            store.set(key, "uploads", String.valueOf((uploads.isEmpty() ? 0 : Integer.parseInt(uploads)) + 1));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("count", records.size());
        return m;
    }

    private Map<String, Object> areaCodes(Map<String, String> in) {
        String cc = NumberStore.digits(in.get("default_cc"));
        Map<String, String> areas = new LinkedHashMap<>();
        for (String k : store.keys()) {
            String ac = store.get(k, "ac");
            if (!ac.isEmpty() && cc.equals(store.get(k, "cc"))) areas.put(ac, store.get(k, "belong_area"));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : areas.entrySet()) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("belong_area", e.getValue());
            a.put("ac", e.getKey());
            list.add(a);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("ac_list", list);
        m.put("tc", list.size());
        return m;
    }

    /**
     * The offline database is offered to a phone (uid) that never downloaded it, and when a reported
     * number of the phone's country (cc) changed since its last download.
     */
    private Map<String, Object> offlineUpdate(HttpExchange ex, Map<String, String> in) {
        String uid = in.getOrDefault("uid", "");
        long since = store.downloadedAt(uid);
        String cc = NumberStore.digits(in.get("cc"));
        boolean newer = since == 0;
        for (String k : store.keys()) {
            if (store.reportCount(k) > 0 && cc.equals(store.get(k, "cc")) && store.changedAt(k) > since) newer = true;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", newer ? 1 : 0);
        m.put("data_url", newer ? base(ex) + "/offline/offlinedatavest.zip?uid=" + URLEncoder.encode(uid, StandardCharsets.UTF_8) : "");
        return m;
    }

    private Map<String, Object> user(Map<String, String> in) throws IOException {
        String number = decode(in.get("phonenumber"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (NumberStore.digits(number).isEmpty()) {
            m.put("status", 0);
            return m;
        }
        String key = store.ensure(number, country(in));
        if ("1".equals(in.get("is_delete"))) {
            store.set(key, "name", "");
            store.set(key, "email", "");
            store.set(key, "avatar", "");
        } else {
            store.set(key, "name", decode(in.get("name")));
            store.set(key, "email", decode(in.get("email")));
        }
        m.put("status", 1);
        return m;
    }

    private Map<String, Object> photo(HttpExchange ex, Map<String, String> in, Map<String, byte[]> files) throws IOException {
        String number = decode(in.get("phonenumber"));
        byte[] image = files.get("image");
        Map<String, Object> m = new LinkedHashMap<>();
        if (NumberStore.digits(number).isEmpty() || image == null || image.length == 0) {
            m.put("status", 0);
            return m;
        }
        String key = store.ensure(number, country(in));
        File dir = avatarDir();
        dir.mkdirs();
        Files.write(new File(dir, key + ".jpg").toPath(), image);
        store.set(key, "avatar", base(ex) + "/avatar/" + key + ".jpg");
        m.put("status", 1);
        return m;
    }

    /** A report of a number (or an SMS sender) as a type: is_spam, is_scam... or a label. */
    private Map<String, Object> report(Map<String, String> in) throws IOException {
        String number = decode(in.containsKey("tel_number") ? in.get("tel_number") : in.get("sms_number"));
        String type = in.getOrDefault("type", "");
        Map<String, Object> m = new LinkedHashMap<>();
        if (NumberStore.digits(number).isEmpty() || type.isEmpty()) {
            m.put("status", 0);
            return m;
        }
        String label = type.startsWith("is_") ? type.substring(3) : type;
        label = Character.toUpperCase(label.charAt(0)) + label.substring(1);
        String key = store.ensure(number, country(in));
        int count = store.addReport(key, label);
        m.put("status", 1);
        m.put("report_count", String.valueOf(count));
        m.put("type_label", store.typeLabel(key));
        return m;
    }

    private Map<String, Object> searchSms(Map<String, String> in) {
        List<?> smsList = (List<?>) JSON.fromJson(decode(in.get("content")), Object.class);
        List<Object> list = new ArrayList<>();
        for (Object o : smsList) {
            String sender = String.valueOf(((Map<?, ?>) o).get("sms_number"));
            String key = store.find(sender, in.get("default_cc"));
            if (key == null) continue;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("sms_number", sender);
            a.put("old_sms_number", sender);
            a.put("tel_number", key);
            a.put("name", store.get(key, "name"));
            a.put("type_label", store.typeLabel(key));
            a.put("report_count", String.valueOf(store.reportCount(key)));
            list.add(a);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("list", list);
        return m;
    }

    private Map<String, Object> countryCode(Map<String, String> in) {
        String key = store.find(decode(in.get("tel_number")), in.get("default_cc"));
        Map<String, Object> m = new LinkedHashMap<>();
        String cc = key == null ? "" : store.get(key, "cc");
        m.put("status", cc.isEmpty() ? 0 : 1);
        m.put("cc", cc);
        return m;
    }

    private Map<String, Object> profile(Map<String, String> in) {
        String key = store.find(decode(in.get("tel_number")), country(in));
        Map<String, Object> m = new LinkedHashMap<>();
        boolean named = key != null && !store.get(key, "name").isEmpty();
        m.put("status", named ? 1 : 0);
        m.put("nick_name", named ? store.get(key, "name") : "");
        m.put("city", named ? store.get(key, "belong_area") : "");
        m.put("icon", named ? store.get(key, "avatar") : "");
        return m;
    }

    /** The update check: a newer version than the caller's is offered. */
    private Map<String, Object> ping(Map<String, String> in) {
        Map<String, Object> m = new LinkedHashMap<>();
        String latest = store.setting("app.version", "");
        m.put("status", 1);
        m.put("in_control", 0);
        m.put("update_url", !latest.isEmpty() && !latest.equals(in.get("version")) ? store.setting("app.update_url", "") : "");
        m.put("min_version_in_maintenance", store.setting("app.min_version", ""));
        return m;
    }

    /** The offline spam database: every reported number, in offlinedatavest.sqlite, zipped. */
    private byte[] offlineZip() throws IOException, SQLException {
        File file = File.createTempFile("offlinedatavest", ".sqlite");
        file.delete();
        byte[] db;
        try {
            SQLiteDataSource source = new SQLiteDataSource();
            source.setUrl("jdbc:sqlite:" + file.getAbsolutePath());
            try (Connection c = source.getConnection()) {
                c.createStatement().execute("CREATE TABLE offline_data (number TEXT, type_label TEXT, report_count TEXT, name TEXT)");
                try (PreparedStatement insert = c.prepareStatement("INSERT INTO offline_data VALUES (?, ?, ?, ?)")) {
                    for (String k : store.keys()) {
                        int count = store.reportCount(k);
                        if (count == 0) continue;
                        insert.setString(1, k);
                        insert.setString(2, store.typeLabel(k));
                        insert.setString(3, String.valueOf(count));
                        insert.setString(4, store.get(k, "name"));
                        insert.executeUpdate();
                    }
                }
            }
            db = Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("offlinedatavest.sqlite"));
            zip.write(db);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- HTTP plumbing ----

    private File avatarDir() {
        return new File(store.file().getAbsolutePath() + ".avatars");
    }

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, params);
        InputStream in = ex.getRequestBody();
        byte[] body = in.readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return;
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attr(headers, "name");
            if (name != null) {
                if (attr(headers, "filename") != null) files.put(name, value);
                else params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String attr) {
        int i = headers.indexOf(" " + attr + "=\"");
        if (i < 0) i = headers.indexOf(";" + attr + "=\"");
        if (i < 0) return null;
        int s = i + attr.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
