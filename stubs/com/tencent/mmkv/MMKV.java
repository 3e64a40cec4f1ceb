/*
 * Stand-in for com.tencent.mmkv.MMKV, which can't run here: its AAR holds only Android .so files
 * and no Java fallback. This is a small working key-value store with the members the app calls.
 * Each store (mmapID) is one file "<mmapID>.kv" under the root dir given to initialize(), written
 * through on every encode; a value keeps its type (bool, int, long, float, string, string set).
 * There is no native library, so the LibLoader is kept but never asked to load anything.
 */
package com.tencent.mmkv;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV {

    /** Loads a native library by name; MMKV's hook for apps that load it themselves. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final String mmapID;
    private final File file;
    private final Properties values = new Properties();

    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sets the root dir every store lives under; returns it. */
    public static synchronized String initialize(String rootDir, LibLoader loader) {
        new File(rootDir).mkdirs();
        if (!rootDir.equals(MMKV.rootDir)) {
            instances.clear();
        }
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    /** Null until initialize() has run. */
    public static synchronized String getRootDir() {
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(mmapID, new File(rootDir, mmapID + ".kv"));
            instances.put(mmapID, kv);
        }
        return kv;
    }

    public String mmapID() {
        return mmapID;
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public boolean encode(String key, long value) {
        return put(key, "l:" + value);
    }

    public boolean encode(String key, float value) {
        return put(key, "f:" + value);
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        return put(key, "s:" + value);
    }

    public boolean encode(String key, Set<String> value) {
        if (value == null) {
            return remove(key);
        }
        StringBuilder sb = new StringBuilder("S:");
        for (String s : value) {
            sb.append(s.replace("\\", "\\\\").replace("\n", "\\n")).append('\n');
        }
        return put(key, sb.toString());
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key);
        if (v == null) {
            return defaultValue;
        }
        switch (v.charAt(0)) {
            case 'b':
                return Boolean.parseBoolean(v.substring(2));
            case 'i':
            case 'l':
                return Long.parseLong(v.substring(2)) != 0;
            default:
                return defaultValue;
        }
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key);
        if (v == null) {
            return defaultValue;
        }
        switch (v.charAt(0)) {
            case 'i':
            case 'l':
                return (int) Long.parseLong(v.substring(2));
            case 'b':
                return Boolean.parseBoolean(v.substring(2)) ? 1 : 0;
            default:
                return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key);
        if (v == null) {
            return defaultValue;
        }
        switch (v.charAt(0)) {
            case 'i':
            case 'l':
                return Long.parseLong(v.substring(2));
            case 'b':
                return Boolean.parseBoolean(v.substring(2)) ? 1 : 0;
            default:
                return defaultValue;
        }
    }

    public float decodeFloat(String key, float defaultValue) {
        String v = get(key);
        if (v == null) {
            return defaultValue;
        }
        switch (v.charAt(0)) {
            case 'f':
            case 'i':
            case 'l':
                return Float.parseFloat(v.substring(2));
            default:
                return defaultValue;
        }
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key);
        if (v == null || v.charAt(0) != 's') {
            return defaultValue;
        }
        return v.substring(2);
    }

    public boolean containsKey(String key) {
        return get(key) != null;
    }

    public synchronized boolean remove(String key) {
        values.remove(key);
        return save();
    }

    /** Copies every entry of the preferences into this store, keeping each value's type. */
    @SuppressWarnings("unchecked")
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all == null || all.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                encode(key, (Boolean) value);
            } else if (value instanceof Integer) {
                encode(key, (Integer) value);
            } else if (value instanceof Long) {
                encode(key, (Long) value);
            } else if (value instanceof Float) {
                encode(key, (Float) value);
            } else if (value instanceof String) {
                encode(key, (String) value);
            } else if (value instanceof Set) {
                encode(key, new LinkedHashSet<>((Set<String>) value));
            } else {
                continue;
            }
            count++;
        }
        return count;
    }

    private synchronized String get(String key) {
        return values.getProperty(key);
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    private boolean save() {
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                values.store(out, null);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
