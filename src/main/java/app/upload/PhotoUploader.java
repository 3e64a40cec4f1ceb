/*
 * Uploads a photo for a phone number as a multipart POST on a background thread, then reports to a
 * callback whether it succeeded and whether the image was too large. The bytes are read from
 * filePath, but imagePath must be non-null or nothing is attempted. The reply is decrypted with
 * the same cipher that encodes the number and parsed as JSON: status 1 means success, and status
 * -20 resets the account and counts as failure. The tooLarge flag is written on the worker thread
 * and read in onPostExecute, which runs after doInBackground has finished.
 */
package app.upload;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.boom.PhoneNumberCipher;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.AccountReset;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.ImageFileReader;

import java.util.HashMap;

import org.json.JSONObject;

import network.ImagePart;
import network.HttpMethod;

import request.HttpResult;
import request.MultipartRequest;
import request.HttpExecutor;

public class PhotoUploader {

	public interface UploadCallback {
		public void onResult(boolean success, boolean tooLarge);
	}

	public static void upload(String phoneNumber, Uri imagePath, String filePath, PhotoUploader.UploadCallback callback) {
		new UploadImageTask(phoneNumber, imagePath, filePath, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class UploadImageTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Stays false unless the size check rejects the image, so a missing or unreadable file
		 * reports failure with tooLarge false.
		 */
		private boolean tooLarge;
		private UploadCallback callback;
		private String phoneNumber;
		private Uri imagePath;
		private String filePath;

		UploadImageTask(String phoneNumber, Uri imagePath, String filePath, UploadCallback callback) {
			this.callback = callback;

			this.phoneNumber = phoneNumber;
			this.imagePath = imagePath;
			this.filePath = filePath;
		}


		@Override
		protected Boolean doInBackground(String... params) {
			if (null != imagePath) {
				try {
					Context context = EZCallApplication.getInstance();
					byte[] imageByte = null;
					if (null != filePath && !"".equals(filePath)) {
						imageByte = ImageFileReader.readBytes(filePath);
					}

					// An empty or missing byte array skips the upload and returns false. Size is
					// compared in whole megabytes by integer division, so 10,485,759 bytes gives 9
					// and is uploaded while 10,485,760 bytes gives 10 and sets tooLarge.
					if (!(null == imageByte || imageByte.length <= 0)) {
						if (AppLog.debugEnabled) {
							AppLog.logError("manageNumber", "imageByte:" + imageByte.length);
							AppLog.logError("manageNumber", "imageByte:" + imageByte.length / (1024 * 1024) + "M");
						}
						// Only images below 10 MB are uploaded
						if ((imageByte.length / (1024 * 1024)) < 10) {
							// This map is filled only when debug logging is on and serves just the
							// log line; the request below sets its own parameters.
							HashMap<String, String> map = null;
							if (AppLog.debugEnabled) {
								map = new HashMap<String, String>();
								map.put("phonenumber", phoneNumber);
								map.put("uid", AppUtils.getUid(context));
								map.put("stamp", AppUtils.getStamp(context, AppUtils.getUid(context)));
								map.put("origin", "callerapp");

								if (AppLog.debugEnabled) {
									AppLog.logError("manageNumber", "params: " + map.toString());
								}
							}
							String url = "https://upload.callerapp.example/api/v1/cal_ima.php";
							MultipartRequest request = new MultipartRequest(url, HttpMethod.POST).
									addParam("phonenumber", PhoneNumberCipher.en(phoneNumber)).
									addParam("uid", AppUtils.getUid(context)).
									addParam("stamp", AppUtils.getStamp(context, AppUtils.getUid(context))).
									addParam("origin", "callerapp").
									addFile("image", new ImagePart(imageByte, filePath));
							// isSuccess gates reading the body; on a failed request only a debug
							// log is written and the method returns false.
							HttpResult exception = HttpExecutor.INSTANCE.execute(request);
							if (exception.isSuccess()) {
								String result = (String) exception.get();
								if (AppLog.debugEnabled) {
									AppLog.logError("manageNumber", "str: " + result);
								}
								String str = PhoneNumberCipher.de(result);
								if (AppLog.debugEnabled) {
									AppLog.logError("manageNumber", "result: " + str);
								}

								if (str != null && !"".equals(str)) {
									JSONObject obj = new JSONObject(str);
									int status = obj.getInt("status");
									// Status -20 resets the account and then falls through to
									// return false, as does any status other than 1.
									if (status == -20) {
                                        AccountReset.reset(context);
									} else if (status == 1) {
										return true;
									}
								}

							} else {
								if (AppLog.debugEnabled) {
									AppLog.logError("manageNumber", "response failed");
								}
							}
						} else {
							tooLarge = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("dev", String.valueOf(e.getLocalizedMessage()));
				}
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(String... params) {
			super.onProgressUpdate(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.onResult(result, tooLarge);
			}
		}
	}
}
