package com.quasavel.whocalledme.util;

import android.content.Context;

import com.quasavel.whocalledme.bean.SMSBean;

/**
 * Corrects the server's tag of an SMS sender: the same report.php request as ReportSms, with the
 * tag the user gives instead ("is_normal" when the sender is not what it was tagged as).
 */
public class ErrorSms {

    public static void errorSms(SMSBean smsBean, Context context, String device, String uid, String version,
            String cc, String stamp, String report_result) {
        ReportSms.send(smsBean.getAddress(), device, uid, version, cc, stamp, report_result);
    }
}
