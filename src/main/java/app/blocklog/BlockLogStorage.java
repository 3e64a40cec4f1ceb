package app.blocklog;

import android.content.Context;
import android.widget.Toast;

import com.quasavel.whocalledme.util.BlockRecordStore;

import app.callerid.BlockEntry;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the block log (the calls the app blocked) to a text file, blocklog.txt in the app's files
 * directory, one call a line, and tells where it went.
 */
public class BlockLogStorage {

    public static File exportBlockLog(Context context) {
        try {
            ArrayList<BlockEntry> log = new BlockRecordStore(context).getBlockLog();
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            File file = new File(dir, "blocklog.txt");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            FileWriter writer = new FileWriter(file);
            try {
                for (BlockEntry entry : log) {
                    writer.write(format.format(new Date(entry.getDate())) + "\t" + entry.getNumber()
                            + "\t" + (entry.getName() == null ? "" : entry.getName()) + "\n");
                }
            } finally {
                writer.close();
            }
            Toast.makeText(context, file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
