package dex;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * Installs the app's secondary dex files into its class loader. Called from
 * attachBaseContext, once the base context is attached.
 */
public class DexInstaller {

    public static void install(Context context) {
        // A no-op where the VM loads every dex itself (ART, API 21 and later).
        MultiDex.install(context);
    }
}
