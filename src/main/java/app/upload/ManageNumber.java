/*
 * Sends a phone number with a user name, an email address and a delete flag to a remote endpoint
 * on a background thread, then hands the outcome to a callback. submit starts nothing when uploads
 * are restricted, so the callback is never invoked in that case. The task builds a query map from
 * the cipher-encoded number, the device uid, the configured country code and a stamp derived from
 * that uid. It reduces the server reply to the string "1" or "0", which onPostExecute passes to
 * the callback on the main thread.
 */
package app.upload;

import android.os.AsyncTask;

import com.android.boom.PhoneNumberCipher;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.Codec;
import com.quasavel.whocalledme.util.ConfigManager;

import java.util.HashMap;

import org.json.JSONObject;

import http.HttpGetClient;

public class ManageNumber {

	public static void submit(String mPhoneNumber, String mUserName, String mUserEmail, String deleteFlag, ManageNumberCallback callback) {
		if(!QuasaVelPrefs.isUploadRestricted()){
			// THREAD_POOL_EXECUTOR runs this request alongside other AsyncTasks instead of queuing
			// it behind them on the default serial executor.
			new ManageNumberTask(mPhoneNumber, mUserName, mUserEmail,deleteFlag, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private static class ManageNumberTask extends AsyncTask<String, Void, String> {

		private ManageNumberCallback mCallback;
		private String mPhonenumber;
		private String mUserName;
		private String mUserEmail;
		private String mIsDelete;


		ManageNumberTask(String phoneNumber, String userName, String userEmail,String isDelete, ManageNumberCallback callback) {
			mCallback = callback;

			mPhonenumber = phoneNumber;
			mUserName = userName;
			mUserEmail = userEmail;
			mIsDelete = isDelete;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				ConfigManager configManager = ConfigManager.getInstance(EZCallApplication.getInstance());
				String default_cc = configManager.getCountryCode();
				HashMap<String, String> map = new HashMap<String, String>();
				String uid = AppUtils.getUid(EZCallApplication.getInstance());
				map.put("phonenumber", PhoneNumberCipher.en(mPhonenumber));
				map.put("uid", uid);
				map.put("default_cc", default_cc);
				map.put("cc", default_cc);
				map.put("stamp", AppUtils.getStamp(EZCallApplication.getInstance(), uid));
				map.put("origin", "callerapp");

				map.put("name", Codec.encode(mUserName));
				map.put("email", Codec.encode(mUserEmail));
				map.put("is_delete",mIsDelete);

				if (AppLog.debugEnabled) {
					AppLog.logError("manageNumber", "params:" + map.toString());
					AppLog.logError("manageNumber", "mPhonenumber:" + mPhonenumber);
				}

				String url ="https://apps.callerapp.example/api/v1/user.php";
				String response = HttpGetClient.request(url, map);
				// Any reply other than JSON whose status is exactly 1 leaves the result at "0"; a
				// status of 0 or -20 also yields "0".
				String str = "0";
				if (response != null && !"".equals(response)) {
					if (AppLog.debugEnabled) {
						AppLog.logError("manageNumber", "response:" + response);
					}

					JSONObject obj = new JSONObject(response);
					int status = obj.getInt("status");
					if(status==1){
						str = String.valueOf(status);
					}
				}
				return str;
			} catch (Exception e) {
				e.printStackTrace();
				if (AppLog.debugEnabled) {
					AppLog.logError("manageNumber", "Exception: " + e.getMessage());
				}
			}
			// Reached only after an exception, such as a missing status key or a non-JSON reply,
			// so the callback cannot tell a failure from a rejection.
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mCallback != null) {
				mCallback.onResult(result);
			}
		}
	}
}
