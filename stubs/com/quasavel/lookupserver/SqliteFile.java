/*
 * Part of the stand-in lookup server (see LookupServer): writes the offline spam database the
 * app downloads (offlinedatavest.sqlite) in the SQLite file format, one table of text columns,
 * so that the server needs no SQLite library. Rows are kept short enough to need no overflow
 * pages; the table is one leaf page or one interior page over leaf pages.
 */
package com.quasavel.lookupserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SqliteFile {

    private static final int PAGE = 4096;
    private static final int MAX_TEXT = 300;

    /** The whole database file: table {@code table} created by {@code createSql}, the rows given. */
    static byte[] build(String table, String createSql, List<String[]> rows) {
        // the table's leaf cells, rowid 1..n
        List<byte[]> cells = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            cells.add(leafCell(r + 1, rows.get(r)));
        }
        List<List<byte[]>> leaves = new ArrayList<>();
        List<Long> lastRowids = new ArrayList<>();
        List<byte[]> cur = new ArrayList<>();
        int used = 8;
        for (int r = 0; r < cells.size(); r++) {
            byte[] c = cells.get(r);
            if (used + c.length + 2 > PAGE && !cur.isEmpty()) {
                leaves.add(cur);
                lastRowids.add((long) r);
                cur = new ArrayList<>();
                used = 8;
            }
            cur.add(c);
            used += c.length + 2;
        }
        leaves.add(cur);
        lastRowids.add((long) cells.size());

        List<byte[]> pages = new ArrayList<>();
        // page 1: sqlite_master, naming the table at root page 2
        byte[] master = leafCell(1, new Object[]{"table", table, table, 2L, createSql});
        pages.add(leafPage(List.of(master), 100));
        if (leaves.size() == 1) {
            pages.add(leafPage(leaves.get(0), 0));
        } else {
            pages.add(interiorPage(leaves.size(), lastRowids));
            for (List<byte[]> leaf : leaves) pages.add(leafPage(leaf, 0));
        }
        byte[] file = new byte[PAGE * pages.size()];
        for (int p = 0; p < pages.size(); p++) {
            System.arraycopy(pages.get(p), 0, file, p * PAGE, PAGE);
        }
        header(file, pages.size());
        return file;
    }

    private static void header(byte[] f, int pageCount) {
        byte[] magic = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(magic, 0, f, 0, 16);
        put2(f, 16, PAGE);
        f[18] = 1; // write version: legacy
        f[19] = 1; // read version
        f[20] = 0; // reserved bytes per page
        f[21] = 64;
        f[22] = 32;
        f[23] = 32;
        put4(f, 24, 1); // change counter
        put4(f, 28, pageCount);
        put4(f, 40, 1); // schema cookie
        put4(f, 44, 4); // schema format
        put4(f, 56, 1); // UTF-8
        put4(f, 92, 1); // version-valid-for = change counter
        put4(f, 96, 3045000);
    }

    private static byte[] leafPage(List<byte[]> cells, int headerAt) {
        byte[] p = new byte[PAGE];
        int content = PAGE;
        int ptr = headerAt + 8;
        for (byte[] c : cells) {
            content -= c.length;
            System.arraycopy(c, 0, p, content, c.length);
            put2(p, ptr, content);
            ptr += 2;
        }
        p[headerAt] = 0x0D;
        put2(p, headerAt + 3, cells.size());
        put2(p, headerAt + 5, content);
        return p;
    }

    /** Page 2 over leaf pages 3..: one cell per leaf but the last, which is the right-most child. */
    private static byte[] interiorPage(int leafCount, List<Long> lastRowids) {
        byte[] p = new byte[PAGE];
        int content = PAGE;
        int ptr = 12;
        for (int k = 0; k < leafCount - 1; k++) {
            ByteArrayOutputStream c = new ByteArrayOutputStream();
            byte[] child = new byte[4];
            put4(child, 0, 3 + k);
            c.writeBytes(child);
            varint(c, lastRowids.get(k));
            byte[] cell = c.toByteArray();
            content -= cell.length;
            System.arraycopy(cell, 0, p, content, cell.length);
            put2(p, ptr, content);
            ptr += 2;
        }
        p[0] = 0x05;
        put2(p, 3, leafCount - 1);
        put2(p, 5, content);
        put4(p, 8, 3 + leafCount - 1);
        return p;
    }

    private static byte[] leafCell(long rowid, Object[] values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object v : values) {
            if (v == null) {
                varint(types, 0);
            } else if (v instanceof Long) {
                varint(types, 4);
                byte[] b = new byte[4];
                put4(b, 0, (int) (long) (Long) v);
                body.writeBytes(b);
            } else {
                String t = v.toString();
                if (t.length() > MAX_TEXT) t = t.substring(0, MAX_TEXT);
                byte[] b = t.getBytes(StandardCharsets.UTF_8);
                varint(types, 13 + 2L * b.length);
                body.writeBytes(b);
            }
        }
        byte[] typeBytes = types.toByteArray();
        // header size counts itself; one byte is enough while it stays under 128
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        varint(record, typeBytes.length + 1);
        record.writeBytes(typeBytes);
        record.writeBytes(body.toByteArray());
        byte[] payload = record.toByteArray();
        ByteArrayOutputStream cell = new ByteArrayOutputStream();
        varint(cell, payload.length);
        varint(cell, rowid);
        cell.writeBytes(payload);
        return cell.toByteArray();
    }

    private static byte[] leafCell(long rowid, String[] values) {
        return leafCell(rowid, (Object[]) values);
    }

    private static void varint(ByteArrayOutputStream out, long v) {
        int n = 1;
        while (n < 9 && (v >>> (7 * n)) != 0) n++;
        for (int k = n - 1; k > 0; k--) {
            out.write((int) (((v >>> (7 * k)) & 0x7F) | 0x80));
        }
        out.write((int) (v & 0x7F));
    }

    private static void put2(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 8);
        b[at + 1] = (byte) v;
    }

    private static void put4(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
