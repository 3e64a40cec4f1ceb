/*
 * Asks a remote service whether a newer offline blacklist database exists and, when a URL is
 * returned and updating is enabled, downloads it as a zip and unpacks it over the local sqlite
 * file. startCheckUpdate runs CheckUpdateTask, whose background step posts device and location
 * parameters and returns the data URL or empty text. onPostExecute then starts
 * downloadOfflineData, marks an update as available, or reports none. The download manager and
 * current download id are static state shared with OfflineDataDownloadListener. Results go out
 * through the local CHECK_OFFLINEDATA_BLACK broadcast.
 */
package com.quasavel.whocalledme.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.ParserIpBean;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;

import java.io.File;
import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.database.LocationHolder;
import org.json.JSONObject;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import androidx.core.app.NotificationCompat.Builder;

public class OfflineDataUpdater {
	/**
	 * One listener instance serves every request, so it tells them apart only by comparing ids
	 * with downloadId.
	 */
	static OfflineDataDownloadListener listener = new OfflineDataDownloadListener();
	private static ThinDownloadManager downloader = null;
	/**
	 * Holds the id of the last request added to the manager, and stays 0 until the first add.
	 */
	private static int downloadId = 0;
	static class CheckUpdateTask extends AsyncTask<Void, Void, String>{
		private Context context;
		
		CheckUpdateTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String country;
				String cc;
				String uid;
				String state = "";
				String city = "";
				// Only the part before the first "/" is kept, lowercased: "Ab/cd" gives "ab". A
				// failure here is caught below and yields the empty result.
				String tempCountry = ConfigManager.getInstance(context).getMarketCountry();
				String[] temp_marketcountry_array = tempCountry.split("/");
				country = temp_marketcountry_array[0].toLowerCase();
				cc = ConfigManager.getInstance(context).getCountryCode();
				uid = AppUtils.getDeviceId(context);
				
				// The IP-derived location overrides country, and fills state and city, only with
				// non-empty values. Otherwise country keeps the market value and state and city
				// stay empty.
				ParserIpBean parserIpBean = LocationHolder.getInstance().getParserIpBean();
				if (parserIpBean != null) {
					if (parserIpBean.getCountry()!=null && !"".equals(parserIpBean.getCountry())) {
						country = parserIpBean.getCountry();
					}
					if (parserIpBean.getState()!=null && !"".equals(parserIpBean.getState())) {
						state = parserIpBean.getState();
					}
					if (parserIpBean.getCity()!=null && !"".equals(parserIpBean.getCity())) {
						city = parserIpBean.getCity();
					}						
				}
				HashMap<String, String> map = new HashMap<String, String>();
				// The stored time is in milliseconds and is sent in seconds.
				map.put("last_update_time", String.valueOf(QuasaVelPrefs.getCurrentTimeBlacklist(context)/1000));
				map.put("cc", cc);
				map.put("platform", "android");
				map.put("package", AppUtils.getPackageName(context));
				map.put("app_version", AppUtils.getAppVersion(context));
				map.put("uid", uid);
				map.put("stamp", AppUtils.generateStamp(context, uid));
				map.put("country", country);
				map.put("state", state);
				map.put("city", city);
				if(AppLog.debugEnabled) AppLog.logError("checkupdate", "params: "+map.toString());
				// The reply is decoded by Codec before it is parsed as JSON. A network, decode or
				// JSON error, including a missing key, ends in the empty return below.
				String result = HttpClient.post("https://api.numberlookup.example/proc/v1/paccheupda.php", map, "utf-8");
				if(AppLog.debugEnabled) AppLog.logError("checkupdate", "result="+result);
				result = Codec.decode(result);
				if(AppLog.debugEnabled) AppLog.logError("checkupdate", "enlode_result="+result);
				if (result!=null && !"".equals(result)) {
					// Any non-empty reply moves the stored time 12 hours ahead (43,200,000 ms),
					// even when status is not 1.
					QuasaVelPrefs.setOfflineTimeBlacklist(context, System.currentTimeMillis()+12*60*60*1000);
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status==1) {
						String dataurl = jsonObject.getString("data_url");
						if(AppLog.debugEnabled) AppLog.logError("checkupdate", "dataurl="+dataurl);
						if (dataurl!=null && !"".equals(dataurl)) {
							return dataurl;
						}
					}
					
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Empty text tells onPostExecute that no update is available.
			return "";
		}
		
		@Override
		protected void onPostExecute(String dataUrl) {
			super.onPostExecute(dataUrl);
			// There are three outcomes. If updating is enabled, the download starts and a
			// broadcast with isupdating=true is sent. If it is disabled, an available update is
			// recorded and, when offline-database blocking is on, a notification is shown. With no
			// URL, the flag is cleared and the broadcast goes out with no extra.
			if (dataUrl!=null && !"".equals(dataUrl)) {
				boolean isEnableUpdateBlacklist = QuasaVelPrefs.isEnableUpdateBlacklist(context);
				if (isEnableUpdateBlacklist) {
					//下载最新数据文件
					downloadOfflineData(context, dataUrl);
					Intent intent = new Intent("com.quasavel.whocalledme.CHECK_OFFLINEDATA_BLACK");
					intent.putExtra("isupdating", true);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);		
				}else {
					QuasaVelPrefs.setHasUpdateBlacklist(context, true);
					boolean isEnableOfflineDbBlacklist = QuasaVelPrefs.isEnableOfflineDbBlacklist(context);
					if (isEnableOfflineDbBlacklist) {
						//显示通知，可以拦截了
						showBlockNotification(context);
					}
				}
			}else {
				QuasaVelPrefs.setHasUpdateBlacklist(context, false);
				Intent intent = new Intent("com.quasavel.whocalledme.CHECK_OFFLINEDATA_BLACK");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		}
	}
	
	
	/**
	 * Reacts to download-manager callbacks, acting only for the request whose id equals
	 * downloadId.
	 */
	static class OfflineDataDownloadListener implements DownloadStatusListenerV1 {
		@Override
		public void onDownloadComplete(DownloadRequest request) {
			// Retrieve the id for this DownloadRequest
			int requestId = request.getDownloadId();

			// Ignore requests other than the current offline data download
			if(requestId != downloadId)
				return;

			if(AppLog.debugEnabled) AppLog.logError("checkupdate", request.getDownloadContext() + " id: " + requestId + " Completed");
			//解压
			try {
				// Unzipping runs on the shared pool, off the callback thread. The old sqlite file
				// is deleted first, so the archive is unpacked into the databases directory where
				// it lived.
				ExecutorSingleton.getInstance().executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							File oldfile = EZCallApplication.getInstance().getDatabasePath("offlinedatavest.sqlite");
							if (oldfile.exists()) {
								oldfile.delete();
							}
							// This path matches the destination that downloadOfflineData set for
							// the request.
							File file = new File(EZCallApplication.getInstance().getExternalFilesDir("") + "/offlinedatavest.zip");
							AppUtils.unzip(file, oldfile.getParent());					
						} catch (Exception e) {
							e.printStackTrace();
							// An unzip failure resets the stored time to 0 and sends the same
							// broadcast as a failed download.
							QuasaVelPrefs.setOfflineTimeBlacklist(EZCallApplication.getInstance(), 0);
							Intent intent = new Intent("com.quasavel.whocalledme.CHECK_OFFLINEDATA_BLACK");
							LocalBroadcastManager.getInstance(EZCallApplication.getInstance()).sendBroadcast(intent);
						}
					}
				});
			}catch(Exception e) {
				e.printStackTrace();
			}	
		}

		@Override
		public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
			// Retrieve the id for this DownloadRequest
			int requestId = request.getDownloadId();

			// Ignore requests other than the current offline data download
			if(requestId != downloadId)
				return;
			//更新时间戳
			QuasaVelPrefs.setOfflineTimeBlacklist(EZCallApplication.getInstance(), 0);
			// This is the same broadcast as the no-update case, without the isupdating extra.
			Intent intent = new Intent("com.quasavel.whocalledme.CHECK_OFFLINEDATA_BLACK");
			LocalBroadcastManager.getInstance(EZCallApplication.getInstance()).sendBroadcast(intent);
			if(AppLog.debugEnabled) AppLog.logError("checkupdate", request.getDownloadContext() + " id: " + requestId + " Failed: ErrorCode " + errorCode + ", " + errorMessage);
			
		}

		@Override
		public void onProgress(DownloadRequest request, long downloadedBytes, long totalBytes, int progress) {
			// Retrieve the id for this DownloadRequest
			int requestId = request.getDownloadId();

			// Ignore requests other than the current offline data download
			if(requestId != downloadId)
				return;

			// Progress is only logged, and only when debug logging is on.
			if(AppLog.debugEnabled) AppLog.logError("checkupdate", request.getDownloadContext() + " id: " + requestId + ", " + progress + "%" + "  " + AppUtils.formatEta(progress, downloadedBytes));
			
		}
	}	

	/**
	 * The task runs on the parallel AsyncTask pool so other tasks cannot queue it behind them. If
	 * that throws, a new task is started with the serial execute().
	 */
	public static void startCheckUpdate(final Context context) {
		try {
			new CheckUpdateTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			new CheckUpdateTask(context).execute();
		}
		
	}
	
	private static void downloadOfflineData(Context context, String URL){
		try {
			// The manager is created on first use and then reused, keeping query results for
			// earlier ids.
			if (downloader == null)
				downloader = new ThinDownloadManager(4);
			File file = context.getExternalFilesDir("");
			Uri uri = Uri.parse(URL); 
			Uri destinationUri = Uri.parse(file + "/offlinedatavest.zip");
			File f = new File(file+"/offlinedatavest.zip");
			// Any zip from an earlier run is removed before the new request is built.
			if (f.exists()) {
				f.delete();
			}
			// A request is built on every call but added only when the manager knows no download
			// with the current id. While one is pending, the new URL is dropped and downloadId
			// keeps pointing at the running request.
			DownloadRequest downloadRequest = new DownloadRequest(uri)
			.setDestinationURI(destinationUri)
			.setPriority(DownloadRequest.Priority.HIGH)
			.setDownloadContext("OfflineData")
			.setStatusListener(listener);
			
			// 64: no download with this id is known to the manager
			if(downloader.query(downloadId) == 64)
				downloadId = downloader.add(downloadRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a notification that opens MainActivity with blockenable=true. It returns without
	 * posting if the small icon cannot be loaded, and any Throwable is swallowed.
	 */
	private static void showBlockNotification(Context context) {
		try {
			NotificationManager notifyManager = (NotificationManager) context 
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("blockenable", true);
			PendingIntent pIntent = PendingIntent.getActivity(context, 1,
					intent, AppUtils.getPendingIntentFlags());
			String CHANNEL_ID = "com.quasavel.whocalledme_notfication_N";
			Builder builder = new Builder(context,CHANNEL_ID);
			builder.setContentTitle(context.getResources().getString(R.string.block_enable));
			builder.setContentText(context.getResources().getString(R.string.block_enable_inco))
			.setContentIntent(pIntent)
			.setTicker(context.getResources().getString(R.string.block_open))
			.setWhen(System.currentTimeMillis())
			.setOngoing(false).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);

			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			// 0 is the default priority level.
			builder.setPriority(0);
			try {
				// The drawable is loaded once as a probe, so a missing icon ends the method before
				// build() would use it.
				context.getDrawable(R.drawable.notification);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			builder.setSmallIcon(R.drawable.notification);
			builder.setColor(context.getResources().getColor(R.color.panel_notification_back));
			//channelid为了兼容android 8.0以上
			if (currentapiVersion >= Build.VERSION_CODES.O) {
				// On Android 8.0 and above the channel is registered before posting, and the
				// builder is tied to it only when the manager exists.
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Call ID", NotificationManager.IMPORTANCE_DEFAULT);
				if (notifyManager != null) {
					notifyManager.createNotificationChannel(notificationChannel);
					builder.setChannelId(CHANNEL_ID);
				}
			}
			if (notifyManager != null) {
				// Fixed id 3 replaces any earlier notification posted with that id.
				notifyManager.notify(3, builder.build());
			}	
		}catch (Throwable e) {
			e.printStackTrace();
		}		
	}

}
