/*
 * Toggles the block state of the number in callLog when the dialog's positive action is pressed.
 * BlockApi reports whether the dash-free number is already blocked. If it is, the number is
 * unblocked. If not, a BlockEntry is built and blocked, and once blocking completes a CollectInfo
 * record marking the number as user-blocked is uploaded. onBuildDone only styles the dialog.
 */
package com.quasavel.whocalledme.fragment;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.search.CallLogBean;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import block.BlockApi;
import block.BlockCallback;
import callback.ApiCallback;
import collect.CollectInfoUploader;
import app.callerid.BlockEntry;

/**
 * Dialog builder for blocking a call log number. callLog and fragment must be set before it is
 * shown: onPositiveActionClicked reads callLog, and onBuildDone reads fragment.typeface.
 */
class BlockNumberDialogBuilder extends SimpleDialog.Builder {
    CallLogBean callLog;
    EzCallLogFragment fragment;

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        super.onPositiveActionClicked(fragment);
        // Dashes are stripped so the check and the unblock use one form; for example "555-0100"
        // becomes "5550100".
        final String number = callLog.getNumber().replace("-","");
        // 检查是否已经拉黑
        BlockApi.isBlocked(number, new BlockCallback() {
            @Override
            public void onResult(boolean exists) {
                // The two branches are exclusive, so one press either unblocks or blocks, never
                // both.
                if (exists) {
                    // 已经拉黑，删除操作
                    BlockApi.unblock(number, new ApiCallback() {
                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    // 没有拉黑，添加操作
                    BlockEntry entry = new BlockEntry();

                    // The stored name is the device contact name if non-empty, else the looked-up
                    // searchName, else "".
                    if (callLog.getName() != null && !"".equals(callLog.getName())) {
                        entry.setName(callLog.getName());
                    } else if (callLog.getSearchName() != null && !"".equals(callLog.getSearchName())) {
                        entry.setName(callLog.getSearchName());
                    } else {
                        entry.setName("");
                    }

                    // The entry's number is stripped of dashes the same way as the number passed
                    // to isBlocked, so a later check finds it.
                    entry.setNumber(callLog.getNumber().replace("-",""));
                    entry.setType("myblock");

                    BlockApi.block(entry, new ApiCallback() {
                        @Override
                        public void onComplete() {
                            CollectInfo info = new CollectInfo();
                            // The upload uses the number as the call log holds it, dashes
                            // included.
                            info.setNumber(callLog.getNumber());
                            // The flags are strings; only the blocked flag is "1" in this record.
                            info.setUser_blocked("1");
                            info.setUser_commented("0");
                            info.setUser_reported("0");
                            info.setUser_upload_recording("0");
                            CollectInfoUploader.upload(EZCallApplication.getInstance(), info);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        // -1 and -2 are the values of ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT, so the
        // dialog fills the width and wraps its height.
        dialog.layoutParams(-1, -2);
        dialog.positiveActionTextColor(EZCallApplication.getInstance().getResources().getColor(R.color.highlight_text)).negativeActionTextColor(EZCallApplication.getInstance().getResources().getColor(R.color.dialog_negative_action));
        ((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(fragment.typeface);
    }
}
