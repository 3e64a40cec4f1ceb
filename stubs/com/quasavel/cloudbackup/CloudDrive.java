/*
 * Stand-in for the online storage the backup screen keeps its copies in (a drive behind the user's
 * account, reached over the network), which can't be reached here. It keeps each account's copies
 * as files on this machine: <dir>/<account>/<name>, where <dir> is the system property
 * whocalledme.backup.dir, or whocalledme-backup under java.io.tmpdir when that is unset.
 */
package com.quasavel.cloudbackup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CloudDrive {
    private final File accountDir;

    private CloudDrive(File accountDir) {
        this.accountDir = accountDir;
    }

    /** The drive of the account (an email address). */
    public static CloudDrive forAccount(String account) {
        String base = System.getProperty("whocalledme.backup.dir");
        File root = base != null ? new File(base) : new File(System.getProperty("java.io.tmpdir"), "whocalledme-backup");
        return new CloudDrive(new File(root, account.trim().toLowerCase().replaceAll("[^a-z0-9@._-]", "_")));
    }

    /** Stores data under the name, replacing what was there. */
    public void upload(String name, byte[] data) throws IOException {
        accountDir.mkdirs();
        File tmp = new File(accountDir, name + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        File target = new File(accountDir, name);
        if (target.exists() && !target.delete()) {
            throw new IOException("can't replace " + target);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("can't store " + target);
        }
    }

    /** The data stored under the name, or null when there is none. */
    public byte[] download(String name) throws IOException {
        File file = new File(accountDir, name);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        }
    }

    /** When the data under the name was stored (milliseconds), or 0 when there is none. */
    public long lastModified(String name) {
        File file = new File(accountDir, name);
        return file.isFile() ? file.lastModified() : 0L;
    }
}
