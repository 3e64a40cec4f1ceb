/*
 * Part of the stand-in lookup server (see LookupServer): the number records, kept in a
 * properties file of the server's own and written back on every change.
 *   n.<digits>.<field>=value   fields: name, type, cc, belong_area, ac, operator, address,
 *                              avatar, email, format
 *   n.<digits>.report.<label>=count   reports per label (Spam, Scam, Telemarketing, ...)
 *   n.<digits>.changed=<ms>    time of the record's last change (paccheupda.php compares it)
 *   app.version, app.update_url, app.min_version   what ping.php answers
 *   download.<uid>=<ms>        when a phone (uid) last downloaded the offline database
 */
package com.quasavel.lookupserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

final class NumberStore {

    private final File file;
    private final Properties p = new Properties();

    NumberStore(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            }
        } else {
            save();
        }
    }

    File file() {
        return file;
    }

    static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    /** The stored key for a number: its digits, or cc + digits without a trunk 0. */
    synchronized String find(String number, String cc) {
        String d = digits(number);
        if (d.isEmpty()) return null;
        if (p.containsKey("n." + d + ".number")) return d;
        String c = digits(cc);
        String withCc = c + (d.startsWith("0") ? d.substring(1) : d);
        if (!c.isEmpty() && p.containsKey("n." + withCc + ".number")) return withCc;
        return null;
    }

    synchronized String get(String key, String field) {
        return p.getProperty("n." + key + "." + field, "");
    }

    /** Reports per label of one number. */
    synchronized Map<String, Integer> reports(String key) {
        Map<String, Integer> m = new LinkedHashMap<>();
        String prefix = "n." + key + ".report.";
        for (String name : new TreeSet<>(p.stringPropertyNames())) {
            if (name.startsWith(prefix)) m.put(name.substring(prefix.length()), Integer.parseInt(p.getProperty(name)));
        }
        return m;
    }

    synchronized int reportCount(String key) {
        int total = 0;
        for (int c : reports(key).values()) total += c;
        return total;
    }

    /**
     * The label most reports give; "" when nobody reported the number, or when at least as many
     * reports say it is Normal (not spam, as corrections of an SMS sender's tag give it).
     */
    synchronized String typeLabel(String key) {
        String best = "";
        int bestCount = 0;
        Map<String, Integer> reports = reports(key);
        for (Map.Entry<String, Integer> e : reports.entrySet()) {
            if (!"Normal".equals(e.getKey()) && e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        }
        Integer normal = reports.get("Normal");
        return normal != null && normal >= bestCount ? "" : best;
    }

    /** The record for a number, made when the number is new. */
    synchronized String ensure(String number, String cc) throws IOException {
        String key = find(number, cc);
        if (key != null) return key;
        key = digits(number);
        p.setProperty("n." + key + ".number", key);
        String c = digits(cc);
        if (!c.isEmpty()) p.setProperty("n." + key + ".cc", c);
        changed(key);
        save();
        return key;
    }

    synchronized void set(String key, String field, String value) throws IOException {
        if (value == null || value.isEmpty()) p.remove("n." + key + "." + field);
        else p.setProperty("n." + key + "." + field, value);
        changed(key);
        save();
    }

    synchronized int addReport(String key, String label) throws IOException {
        String name = "n." + key + ".report." + label;
        p.setProperty(name, String.valueOf(Integer.parseInt(p.getProperty(name, "0")) + 1));
        changed(key);
        save();
        return reportCount(key);
    }

    synchronized TreeSet<String> keys() {
        TreeSet<String> keys = new TreeSet<>();
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith("n.") && name.endsWith(".number")) keys.add(p.getProperty(name));
        }
        return keys;
    }

    synchronized String setting(String name, String dflt) {
        return p.getProperty(name, dflt);
    }

    /** When the record last changed; 0 when the data file doesn't say. */
    synchronized long changedAt(String key) {
        return Long.parseLong(p.getProperty("n." + key + ".changed", "0"));
    }

    /** When the phone last downloaded the offline database; 0 when it never did. */
    synchronized long downloadedAt(String uid) {
        return Long.parseLong(p.getProperty("download." + uid, "0"));
    }

    synchronized void setDownloadedAt(String uid, long time) throws IOException {
        p.setProperty("download." + uid, String.valueOf(time));
        save();
    }

    private void changed(String key) {
        p.setProperty("n." + key + ".changed", String.valueOf(System.currentTimeMillis()));
    }

    private void save() throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "lookup server number records");
        }
    }
}
