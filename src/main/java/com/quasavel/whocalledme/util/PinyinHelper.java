package com.quasavel.whocalledme.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a name into pinyin, one entry per character, so names in Chinese characters can be
 * sorted and grouped under a Latin initial. Characters that are not Han stay as they are.
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    private Transliterator transliterator;

    /** One character of a name and its pinyin (lower case, without tone marks). */
    public static class PinyinEntry {
        public String source;
        public String pinyin;
    }

    private PinyinHelper() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        } catch (Throwable e) {
            transliterator = null;
        }
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /** A character of a name (source) and its pinyin (target), as the contact picker sorts by. */
    public static class Token {
        public String source;
        public String target;
    }

    public ArrayList<Token> get(String text) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (PinyinEntry entry : getPinyinEntries(text)) {
            Token token = new Token();
            token.source = entry.source;
            token.target = entry.pinyin;
            tokens.add(token);
        }
        return tokens;
    }

    public List<PinyinEntry> getPinyinEntries(String text) {
        List<PinyinEntry> entries = new ArrayList<>();
        if (text == null) {
            return entries;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            PinyinEntry entry = new PinyinEntry();
            entry.source = ch;
            entry.pinyin = ch;
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN && transliterator != null) {
                try {
                    entry.pinyin = transliterator.transliterate(ch).trim();
                } catch (Throwable e) {
                    entry.pinyin = ch;
                }
            }
            entries.add(entry);
            i += Character.charCount(cp);
        }
        return entries;
    }
}
