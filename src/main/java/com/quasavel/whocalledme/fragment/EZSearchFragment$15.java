/*
 * Runs the block flow for one call-log row from the search screen and reports it to the spam
 * service. When d is invoked, it strips dashes from the row's number and asks SpamReportApi
 * whether that number already exists. A known number only has its report updated. An unknown one
 * gets a new report of type myblock, and only after that report completes is a CollectInfo record
 * saved locally marking the number as user-blocked. The i hook styles the dialog with the
 * fragment's shared typeface.
 */
package com.quasavel.whocalledme.fragment;

import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.data.SimpleCallback;
import com.quasavel.whocalledme.data.source.collect.CollectInfoStore;
import com.quasavel.whocalledme.data.source.spam.ExistenceCallback;
import com.quasavel.whocalledme.data.source.spam.SpamReportApi;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.report.ReportRequest;
import com.quasavel.whocalledme.search.CallLogBean;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

class EZSearchFragment$15 extends SimpleDialog.Builder {
    /**
     * Both fields are set once in the constructor. d reads callLog and i reads fragment.typeface,
     * so neither may be null when the dialog is built.
     */
    CallLogBean callLog;
    EZSearchFragment fragment;

    EZSearchFragment$15(EZSearchFragment fragment, CallLogBean callLog) {
        this.fragment = fragment;
        this.callLog = callLog;
    }

    @Override
    public void a(DialogFragment dialog) {
        super.a(dialog);
    }

    @Override
    public void d(DialogFragment dialog) {
        super.d(dialog);

        // Dashes are removed so the existence check and the update use the bare string, e.g.
        // 555-123-4567 becomes 5551234567. getNumber must not return null here.
        final String number = this.callLog.getNumber().replace("-","");

        SpamReportApi.checkNumber(number, new ExistenceCallback() {
            @Override
            public void onResult(boolean found) {
                //找到了数据
                if (found){
                    // The number already exists, so only its report is updated. The completion
                    // callback is empty, so no local CollectInfo record is written on this path.
                    SpamReportApi.updateReport(number, new SimpleCallback() {
                        @Override
                        public void onComplete() {

                        }
                    });
                }else {
                    ReportRequest request = new ReportRequest();
                    // Name preference is the contact name, then the name found by the search
                    // service, else an empty string. Null and empty both count as missing.
                    if(callLog.getName()!=null && !"".equals(callLog.getName())){
                        request.setName(callLog.getName());
                    }else if(callLog.getSearchName()!=null && !"".equals(callLog.getSearchName())){
                        request.setName(callLog.getSearchName());
                    }else {
                        request.setName("");
                    }

                    request.setNumber(callLog.getNumber().replace("-",""));
                    request.setType("myblock");

                    SpamReportApi.report(request, new SimpleCallback() {
                        @Override
                        public void onComplete() {
                            // The local record keeps the number as stored in the row, dashes
                            // included, unlike the report. It flags only the blocked state; the
                            // other flags are set to 0.
                            CollectInfo collectInfo = new CollectInfo();
                            collectInfo.setNumber(callLog.getNumber());
                            collectInfo.setUser_blocked("1");
                            collectInfo.setUser_commented("0");
                            collectInfo.setUser_reported("0");
                            collectInfo.setUser_upload_recording("0");

                            CollectInfoStore.save(EZCallApplication.getInstance(),collectInfo);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void i(Dialog dialog) {
        dialog.K(-1, -2);
        dialog.q(EZCallApplication.getInstance().getResources().getColor(2131099739), EZCallApplication.getInstance().getResources().getColor(2131099726));
        // Reuses the fragment's typeface, which is assigned in onCreateView; if the dialog is
        // built before that, it is null.
        dialog.r0(this.fragment.typeface);
    }
}
