package sdk;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image SDK (Universal Image Loader) the screens use to show caller photos. Safe to
 * call again: once set up, later calls do nothing.
 */
public class SdkInitializer {

    public static void init(Context context) {
        synchronized (SdkInitializer.class) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
        }
    }

    /** Called from the Application's background start-up. */
    public static void initSdk(Context context) {
        init(context);
    }

    /** The start screen's call: sets up the SDKs for the running application. */
    public static void initialize() {
        init(com.quasavel.whocalledme.main.EZCallApplication.getInstance());
    }
}
