/*
 * Checks a server for newer offline data. When an update is offered, it either downloads and
 * unpacks it or flags the update and notifies the user. CheckOfflineUpdate starts
 * CheckUpdateAsync, which fetches the reply and decodes it with HappyBase64 off the main thread,
 * then parses the JSON on the main thread and picks a path from the enable-update and offline-DB
 * preferences. DownloadData saves a zip under the app's external files directory, and the shared
 * listener matches callbacks against the static downloadId6 and replaces the database file on
 * success. On an unpack error or a failed download, the listener resets the offline time to 0,
 * calls Utils.downloadOfflineDb and sends the check_offlinedata_black broadcast.
 */
package com.quasavel.whocalledme.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.l;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.e;
import com.thin.downloadmanager.g;

import java.io.File;

import org.json.JSONObject;

public class CheckOfflineUpdate {
    /**
     * One listener instance is shared by every download request made here.
     */
    static MyDownloadDownloadStatusListenerV1 myDownloadStatusListener = new MyDownloadDownloadStatusListenerV1();
    /**
     * Id of the last download started by DownloadData. It starts at 0 and is compared in each
     * listener callback, so events for other downloads are ignored.
     */
    private static int downloadId6;
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    private static g downloadManager;

    static class CheckUpdateAsync extends AsyncTask<Void, Void, String> {
        private Context context;

        private String time;
        private String cc;
        private String platform;
        private String packagename;
        private String uid;
        private String version;
        private String stamp;
        private String country;

        /**
         * The publickey argument is stored in time and passed on as the first request value.
         */
        CheckUpdateAsync(Context context, String publickey, String cc, String platform, String packagename, String version, String uid, String stamp, String country) {
            this.time = publickey;
            this.cc = cc;
            this.platform = platform;
            this.packagename = packagename;
            this.uid = uid;
            this.version = version;
            this.stamp = stamp;
            this.country = country;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception from the request or from decoding is only printed, so the result is
            // null when either step fails.
            String Result = null;
            String decodeString = null;
            LogE.e("checkupdate", "所有参数：" + "\ntime:" + time + "\n" + "time:" + DateUtil.formatDateTime(SharedPreferencesConfig.GetCurrentTime(context)) + "\n" + "cc:" + cc + "\n" +
                    "platform:" + platform + "\n" + "packagename:" + packagename + "\n" + "uid:" + uid + "\n" +
                    "version:" + version + "\n" + "stamp:" + stamp + "\n" + "country:" + country + "\n");
            try {
                Result = EZSingletonHelper.checkOfflineUpdate(time, cc, platform, packagename, version, uid, stamp, country);
                LogE.e("checkupdate", "result=" + Result);
                decodeString = HappyBase64.happy_base64_decode(Result);
                LogE.e("checkupdate", "enlode_result=" + decodeString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return decodeString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty result ends here with no preference change and no broadcast.
            if (s != null && !"".equals(s.toString())) {
                //解析
                SharedPreferencesConfig.SetOfflineTime(context, System.currentTimeMillis() + 1000 * 60 * 60 * 12);//12小时
                try {
                    JSONObject jsonObject = new JSONObject(s.toString());
                    // getInt and getString throw on a missing key. The catch below swallows that
                    // exception and leaves the has-update flag and the broadcasts untouched.
                    if (jsonObject.getInt("status") == 1) {
                        String download_url = jsonObject.getString("data_url");
                        LogE.e("checkupdate", "dataurl=" + download_url);
                        if (download_url != null && !"".equals(download_url)) {
                            if (SharedPreferencesConfig.GetEnableUpdate(context)) {//不弹通知，直接覆盖
                                DownloadData(context, download_url);
                                // This broadcast carries isupdating=true, while the no-update
                                // branches send the same action with no extras.
                                Intent broadcast = new Intent("check_offlinedata_black");
                                broadcast.putExtra("isupdating", true);
                                context.sendBroadcast(broadcast);
                            } else {
                                //标记，有更新
                                SharedPreferencesConfig.SetHasUpdate(context, true);//标记有更新
                                if (SharedPreferencesConfig.GetEnalble_OfflineDB(context))//离线数据库开关为ON时才弹窗
                                {
                                    ShowOfflineNoti(context);
                                }
                            }
                        } else {
                            SharedPreferencesConfig.SetHasUpdate(context, false);
                            context.sendBroadcast(new Intent("check_offlinedata_black"));
                        }
                    } else {
                        SharedPreferencesConfig.SetHasUpdate(context, false);
                        context.sendBroadcast(new Intent("check_offlinedata_black"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 检查离线黑库更新
     */
    public static void CheckOfflineUpdate(Context context, String time, String cc, String platform, String packagename, String version, String uid, String stamp, String country) {
        // THREAD_POOL_EXECUTOR lets checks run in parallel; if executeOnExecutor throws, a fresh
        // task is started with execute() instead.
        try {
            new CheckUpdateAsync(context, time, cc, platform, packagename, version, uid, stamp, country).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            new CheckUpdateAsync(context, time, cc, platform, packagename, version, uid, stamp, country).execute();
        }
    }

    /**
     * 下载然后解压
     */
    private static void DownloadData(Context context, String download_url) {
        try {
            // 设置一个并行下载线程池
            if (downloadManager == null) {
                // Created on the first download and kept in the static field for all later calls.
                downloadManager = new g(DOWNLOAD_THREAD_POOL_SIZE);
            }
            // Paths are built by concatenating this directory with /offlinedatavest.zip, and the
            // listener unzips from the same name.
            File downloadfileDir = context.getExternalFilesDir("");
            Uri downloadUri = Uri.parse(download_url);
            Uri destinationUri = Uri.parse(downloadfileDir + "/offlinedatavest.zip");
            //delete old one
            File f = new File(downloadfileDir + "/offlinedatavest.zip");
            // Any older zip at the target is removed first, so no leftover file from an earlier
            // run stays at that path.
            if (f.exists()) {
                f.delete();
            }
            DownloadRequest downloadRequest6 = new DownloadRequest(downloadUri).a(destinationUri)
                    .a(DownloadRequest.Priority.HIGH)
                    .a("OfflineData").a(myDownloadStatusListener);
            // When downloadManager.a(downloadId6) returns anything but 64, no new request is made
            // and downloadId6 keeps pointing at the earlier download.
            if (downloadManager.a(downloadId6) == 64) {//dowload not running now
                downloadId6 = downloadManager.a(downloadRequest6);
            }
        } catch (Exception ex) {
            // Failures here are only printed; no broadcast or preference change follows.
            ex.printStackTrace();
        }

    }

    /**
     * MyDownloadDownloadStatusListenerV1
     */
    static class MyDownloadDownloadStatusListenerV1 implements e {

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            final int id = downloadRequest.c();
            if (id == downloadId6) {//dataversion download
                LogE.e("checkupdate", downloadRequest.g() + " id: " + id + " Completed");
                // The old sqlite file is deleted before unpacking into the databases directory; if
                // unpacking then throws, the catch falls back to downloadOfflineDb.
                try {
                    //解压 offlinedatavest.zip，覆盖 data/data/<packagename>/databases/offlinedatavest.sqlite
                    File oldone = new File("data/data/" + Utils.getPackageNameString(EZCallApplication.getInstance()) + "/databases/offlinedatavest.sqlite");
                    if (oldone.exists()) {
                        oldone.delete();
                    }
                    //开始解压
                    Utils.upZipFile(new File(EZCallApplication.getInstance().getExternalFilesDir("") + "/offlinedatavest.zip"), "data/data/" + Utils.getPackageNameString(EZCallApplication.getInstance()) + "/databases");

                } catch (Exception e) {
                    e.printStackTrace();
                    // Resetting the offline time to 0 and broadcasting repeats what
                    // onDownloadFailed does, so both failures take the same recovery path.
                    SharedPreferencesConfig.SetOfflineTime(EZCallApplication.getInstance(), 0L);
                    Utils.downloadOfflineDb(EZCallApplication.getInstance());
                    EZCallApplication.getInstance().sendBroadcast(new Intent("check_offlinedata_black"));
                }
            }
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            final int id = downloadRequest.c();
            if (id == downloadId6) {//dataversion download failed
                //update status
                SharedPreferencesConfig.SetOfflineTime(EZCallApplication.getInstance(), 0L);
                //下载远端黑库
                Utils.downloadOfflineDb(EZCallApplication.getInstance());
                EZCallApplication.getInstance().sendBroadcast(new Intent("check_offlinedata_black"));
                LogE.e("checkupdate", downloadRequest.g() + " id: " + id + " Failed: ErrorCode " + errorCode + ", " + errorMessage);
            }

        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            final int id = downloadRequest.c();
            if (id == downloadId6) {//offlinedb download progress
                // Progress is only logged here; progress and totalBytes are passed to
                // Utils.getBytesDownloaded for the logged text.
                LogE.e("checkupdate", downloadRequest.g() + " id: " + id + ", " + progress + "%  " + Utils.getBytesDownloaded(progress, totalBytes));
            }

        }

    }

    /**
     * 弹窗
     */
    private static void ShowOfflineNoti(Context mContext) {

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens MainActivity with blockenable=true.
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.putExtra("blockenable", true);
        // With request code 1 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // but receives these extras.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        l.b mBuilder = new l.b(mContext);
        mBuilder.a(mContext.getResources().getString(R.string.offlinedata_tip));
        mBuilder.b(mContext.getResources().getString(R.string.offlinedata_notifi)).a(contentIntent)
                .c(mContext.getResources().getString(R.string.app_name))
                .a(System.currentTimeMillis()).a(false)
                .b(Notification.DEFAULT_ALL)
                .b(true);
        try {
            // The values passed to mBuilder depend on API level: PRIORITY_DEFAULT from 16,
            // msg_icon from Lollipop, and ic_launcher36 plus a decoded ic_launcher bitmap below
            // Lollipop. Any exception is printed and the notification is still posted.
            if (Build.VERSION.SDK_INT >= 16) {
                mBuilder.c(Notification.PRIORITY_DEFAULT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.a(R.drawable.msg_icon);
            } else {
                mBuilder.a(R.drawable.ic_launcher36);
                mBuilder.a(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notificationManager != null) {
            // Posted under id 3, so a later call replaces the earlier notification instead of
            // adding another.
            notificationManager.notify(3, mBuilder.a());
        }
    }

}
