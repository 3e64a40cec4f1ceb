package mmkvlog;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * MMKV's library loader for the app: MMKV.LibLoader hands it the name of each native library MMKV
 * needs, and it loads it, first by name, then from the app's native library dir. Every load is
 * logged under "MMKV".
 */
public class MmkvLogger {

    public static void log(Context context, String libName) {
        loadLibrary(context, libName);
    }

    public static void loadLibrary(Context context, String libName) {
        Log.i("MMKV", "loadLibrary: " + libName);
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            File lib = new File(context.getApplicationInfo().nativeLibraryDir,
                    System.mapLibraryName(libName));
            Log.e("MMKV", "loadLibrary by name failed, trying " + lib + ": " + e.getMessage());
            System.load(lib.getAbsolutePath());
        }
    }
}
