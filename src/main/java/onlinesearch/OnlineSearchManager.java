package onlinesearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.ExecutorSingleton;
import com.quasavel.whocalledme.util.HttpPoster;
import com.quasavel.whocalledme.util.ResponseDecoder;

import java.util.HashMap;

/**
 * The second ("token") lookup the caller-ID window runs for an unknown incoming number the first
 * lookup could not name: it asks the lookup server (sea.php) again for the number in its E.164
 * form under the country code the first answer gave, off the main thread, and hands the decoded
 * answer to the callback on the main thread.
 */
public class OnlineSearchManager {
    private static final String URL = "https://app.callerid.example/api/v1/sea.php";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void search(final Context context, final String cc, final String e164Number,
                              final OnlineSearchCallback callback) {
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                String answer = "";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tel_number", ResponseDecoder.encode(e164Number));
                    params.put("device", "android");
                    params.put("uid", AppUtils.getUid(context));
                    params.put("version", AppUtils.getVersionName(context));
                    params.put("default_cc", cc);
                    params.put("cc", cc);
                    params.put("stamp", AppUtils.getStamp(context, e164Number));
                    String response = HttpPoster.post(URL, params, "utf-8");
                    if (response != null && !"".equals(response)) {
                        answer = ResponseDecoder.decode(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = answer == null ? "" : answer;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
