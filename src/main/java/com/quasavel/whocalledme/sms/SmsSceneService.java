/*
 * Checks each incoming SMS sender and, if the sender is not a saved contact, runs a remote lookup.
 * onStartCommand copies the sender, body and date from the extras into fields and calls
 * checkNumber. A worker thread looks up the thread id and the contact name, then posts to
 * MyHandler. MyHandler runs on the thread that created the service and either starts searchSms for
 * an unknown sender or stops at once. Every path ends with stopSelf on the start id that began
 * that lookup.
 */
package com.quasavel.whocalledme.sms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.SearchSingleSms;
import com.quasavel.whocalledme.util.SharedPreferencesConfig;
import com.quasavel.whocalledme.util.Utils;

import java.lang.ref.WeakReference;

public class SmsSceneService extends Service {

    /**
     * SMS means the sender has no contact name and a lookup should run. SMSCONTACTS means the
     * sender is a known contact, so the service only stops.
     */
    private static final int SMS = 100;
    private static final int SMSCONTACTS = 101;

    private String name;
    private String msgAddress;
    private String msgBody;
    private long msgDate;
    private String msgThread_id;
    /**
     * stopSelf(int) stops the service only if this id is the newest start. A lookup that finishes
     * while a later SMS is pending therefore does not cut that later one short.
     */
    private int currentStartId;

    private MyHandler handler = new MyHandler(this);
    /**
     * Holds the service weakly, so a message still queued after the service is gone is dropped. It
     * is created with the service, so it delivers on that thread.
     */
    private static class MyHandler extends Handler {
        WeakReference<SmsSceneService> reference;
        MyHandler(SmsSceneService service){
            reference = new WeakReference<SmsSceneService>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmsSceneService service = reference.get();
            if (service != null){
                switch (msg.what) {
                    case SMS:
                        // The array order is address, body, date, thread id, matching what
                        // checkNumber packs.
                        Object[] data = (Object[]) msg.obj;
                        service.msgAddress = (String) data[0];
                        service.msgBody = (String) data[1];
                        service.msgDate = (Long) data[2];
                        service.msgThread_id = (String) data[3];
                        // The start id the worker thread captured replaces the field, so searchSms
                        // stops the start that produced this result.
                        service.currentStartId = msg.arg1;
                        service.searchSms(service.msgAddress, service.getApplicationContext());
                        break;
                    case SMSCONTACTS:
                        service.stopSelf(msg.arg1);
                        break;
                }
            }
        }
    };

    /**
     * Provider queries run on a worker thread. Results travel in the message and are read on the
     * handler thread.
     */
    private void checkNumber(final String msgAddress) {
        final String msgBody = this.msgBody;
        final long msgDate = this.msgDate;
        final int startId = currentStartId;
        new Thread(){
            @Override
            public void run() {
                super.run();
                RexseeSMS rexseeSMS = new RexseeSMS(getApplicationContext());
                String threadId = rexseeSMS.getSmsThreadId(msgAddress);
                String contactName = Utils.getContactName(getApplicationContext(), msgAddress);
                name = contactName;
                // A null name means the address matched no contact, which is the only case that
                // triggers the lookup.
                if (contactName == null){
                    handler.obtainMessage(SMS, startId, 0, new Object[]{msgAddress, msgBody, msgDate, threadId}).sendToTarget();
                } else {
                    handler.obtainMessage(SMSCONTACTS, startId, 0).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Builds the bean from the fields the handler has just set. It calls stopSelf even when the
     * network is down or the request is skipped.
     */
    private void searchSms(String msgAddress, Context context) {
        SMSBean smsBean = new SMSBean();
        smsBean.setAddress(msgAddress);
        smsBean.setMsg_snippet(msgBody);
        smsBean.setDate(msgDate);
        smsBean.setThread_id(msgThread_id);

        if (Utils.CheckNetworkConnection(context)) {
            String uid = Utils.getUID(context);
            String version = Utils.getVersionName(context);
            String country_code = EZSingletonHelper.getCurrentCode(context).getCountry_code();
            String stamp = Utils.getStampSms(context);
            String localLanguage = Utils.getLocalLanguage();
            // The message body may be sent only when the user's setting allows it; otherwise only
            // the name is requested.
            String contents = SharedPreferencesConfig.GetSmsContent(context) ? "name,content" : "name";
            // If any of uid, version, country code or stamp is null or empty, the request is
            // skipped without a log.
            if (uid != null && !"".equals(uid) && version != null && !"".equals(version) && country_code != null && !"".equals(country_code) && stamp != null && !"".equals(stamp)) {
                SearchSingleSms.searchSms(smsBean, context, "android", uid, version, country_code, stamp, localLanguage, contents);
            }
        }
        stopSelf(currentStartId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogE.e("tony", "onStartCommand");
        // Fields are overwritten on every start; each lookup takes its own copy when it begins.
        // msgDate defaults to 0.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        currentStartId = startId;
        msgAddress = intent.getStringExtra("msgAddress");
        msgBody = intent.getStringExtra("msgBody");
        msgDate = intent.getLongExtra("msgDate", 0);
        checkNumber(msgAddress);
        // Returns the Service default for restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

}
