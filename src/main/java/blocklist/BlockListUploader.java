package blocklist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.HttpClient;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Sends the block list to the lookup server off the main thread (POST: the records as a JSON
 * array in "list", with uid, version and the country code), and hands the answer on.
 */
public class BlockListUploader {
    private static final String URL = "https://app.numberlookup.example/api/v1/blocklist.php";

    public static void upload(final Context context, final JSONArray data, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("list", data.toString());
                    params.put("device", "android");
                    params.put("uid", AppUtils.getUid(context));
                    params.put("version", AppUtils.getVersionName(context));
                    params.put("default_cc", ConfigManager.getInstance(context).getCountryCode());
                    response = HttpClient.post(URL, params, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String answer = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(answer);
                    }
                });
            }
        }).start();
    }
}
