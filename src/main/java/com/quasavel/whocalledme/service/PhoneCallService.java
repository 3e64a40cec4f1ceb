/*
 * Acts as the in-call service that receives calls from the telecom framework and records up to two
 * calls, plus a conference call, in the static fields of CallController. For each of the first two
 * calls it opens PhoneCallActivity with the number and direction. Every added call gets the shared
 * callCallback. When an outgoing call becomes active, the callback sends a local broadcast; when a
 * call disconnects, it closes the call screen and empties the controller's slots. The callType
 * field and the answered/outgoing flags are written in onCallAdded and read by the callback, so
 * its decisions depend on the last added call. A static instance is published between onCreate and
 * onDestroy.
 */
package com.quasavel.whocalledme.service;

import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallService;

import com.quasavel.whocalledme.mvc.controller.PhoneCallActivity;

import dialer.CallController;

import util.CallScreenHelper;
import util.DebugLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PhoneCallService extends InCallService {


    /**
     * Direction of a call as judged in onCallAdded: CALL_IN for a ringing call, CALL_OUT for a
     * dialing or connecting one. It is passed on to PhoneCallActivity.launch.
     */
    public enum CallType {
        CALL_IN,
        CALL_OUT
    }

    /**
     * Direction of the most recent call added in ringing, dialing or connecting state. Only
     * onCallAdded assigns it and nothing here resets it, so a call added in another state keeps
     * the earlier value. The callback reads it whichever call changes state.
     */
    private CallType callType = null;
    /**
     * firstCallAnswered makes the OUTANSWERED broadcast fire once per outgoing first call.
     * secondCallAnswered and secondCallOutgoing do the same for OUTANSWEREDNEW on an outgoing
     * second call.
     */
    private boolean firstCallAnswered;
    private boolean secondCallAnswered;
    private boolean secondCallOutgoing;
    /**
     * Set in onCreate. onDestroy clears it only while it still refers to that same object, so the
     * teardown of an older service does not wipe a newer one.
     */
    private static PhoneCallService instance;

    public static PhoneCallService getInstance() {
        return instance;
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        // 注册Call.Callback，用于监听call的变化。
        if (DebugLog.enabled) {
            DebugLog.log("default_dialer", "onCallAdded:" + call.toString());
        }
        // Registered before the slot logic, so state changes of every added call reach
        // callCallback, including a third or conference call; onCallRemoved undoes this.
        call.registerCallback(callCallback);

        // Slots fill in order: the first call goes to firstCall, the next one goes to secondCall
        // while firstCall is still set, and a later call is kept only if it is a conference call.
        // Only the disconnect handling in callCallback empties the slots again.
        if (CallController.firstCall == null) {
            CallController.firstCall = call;
            if (call.getState() == Call.STATE_RINGING) {
                // 来电的时候有状态变更
                callType = CallType.CALL_IN;
                firstCallAnswered = false;
            } else if (call.getState() == Call.STATE_CONNECTING || call.getState() == Call.STATE_DIALING) {
                // 去电的时候有状态变更
                callType = CallType.CALL_OUT;
                firstCallAnswered = false;
            }

            // callType is still null only if no call has yet arrived ringing, dialing or
            // connecting; then no screen opens. The handle is a tel URI, so the scheme-specific
            // part is the number, e.g. tel:12345 gives 12345.
            if (callType != null) {
                Call.Details details = call.getDetails();
                if (details != null) {
                    Uri uri = details.getHandle();
                    if (uri != null) {
                        String phoneNumber = uri.getSchemeSpecificPart();
                        if (DebugLog.enabled) {
                            DebugLog.log("default_dialer", "callType:" + callType);
                            DebugLog.log("default_dialer", "phoneNumber:" + phoneNumber);
                        }
                        PhoneCallActivity.launch(PhoneCallService.this, phoneNumber, callType);
                    }
                }
            }
        } else if (CallController.secondCall == null) {
            CallController.secondCall = call;
            if (call.getState() == Call.STATE_RINGING) {
                // 来电的时候有状态变更
                callType = CallType.CALL_IN;
                secondCallAnswered = false;
            } else if (call.getState() == Call.STATE_CONNECTING || call.getState() == Call.STATE_DIALING) {
                // 去电的时候有状态变更
                callType = CallType.CALL_OUT;
                // Only the second slot records an outgoing call in secondCallOutgoing; the
                // callback uses it to choose which broadcast to send when a call turns active.
                secondCallOutgoing = true;
                secondCallAnswered = false;
            }

            if (callType != null) {
                Call.Details details = call.getDetails();
                if (details != null) {
                    Uri uri = details.getHandle();
                    if (uri != null) {
                        String phoneNumber = uri.getSchemeSpecificPart();
                        if (DebugLog.enabled) {
                            DebugLog.log("default_dialer", "callType:" + callType);
                            DebugLog.log("default_dialer", "phoneNumber:" + phoneNumber);
                        }
                        PhoneCallActivity.launch(PhoneCallService.this, phoneNumber, callType);
                    }
                }
            }
        } else {
            // With both slots taken, a conference call is kept so the disconnect handling can tell
            // the end of a whole conference from one ordinary call ending.
            if (call.getDetails() != null && call.getDetails().hasProperty(Call.Details.PROPERTY_CONFERENCE)) {
                CallController.conferenceCall = call;
            }
        }

    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        // 注销Callback。
        if (DebugLog.enabled) {
            DebugLog.log("default_dialer", "onCallRemoved:" + call.toString());
        }
        // Balances the registration in onCallAdded, so a removed call no longer triggers the state
        // handling.
        call.unregisterCallback(callCallback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * One callback is shared by all calls and acts only on STATE_ACTIVE and STATE_DISCONNECTED; it
     * does not check which slot the changed call occupies.
     */
    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            if (DebugLog.enabled) {
                DebugLog.log("default_dialer", "onStateChanged_state:" + state);
            }
            switch (state) {
                case Call.STATE_ACTIVE:
                    if (DebugLog.enabled) {
                        DebugLog.log("default_dialer", "Call.STATE_ACTIVE");
                    }

                    // When secondCallOutgoing is set, an activation is treated as the second
                    // outgoing call being answered. The flag is cleared after sending, so later
                    // activations fall back to the first-call branch.
                    if (secondCallOutgoing) {
                        if (callType == CallType.CALL_OUT && !secondCallAnswered) {
                            secondCallAnswered = true;
                            Intent i = new Intent();
                            i.setAction("com.quasavel.whocalledme.OUTANSWEREDNEW");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

                            secondCallOutgoing = false;
                        }

                    } else {
                        // firstCallAnswered makes this one-shot: a call that becomes active again
                        // does not resend OUTANSWERED, because the flag is reset only when a new
                        // first call is added.
                        if (callType == CallType.CALL_OUT && !firstCallAnswered) {
                            firstCallAnswered = true;
                            Intent i = new Intent();
                            i.setAction("com.quasavel.whocalledme.OUTANSWERED");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                        }
                    }
                    break;
                case Call.STATE_DISCONNECTED:
                    if (DebugLog.enabled) {
                        DebugLog.log("default_dialer", "STATE_DISCONNECTED");
                    }
                    // A disconnecting conference call ends everything: it finishes the call
                    // screen, cleans up helper state, and clears all three slots and the
                    // in-progress flag.
                    if (call.getDetails() != null && call.getDetails().hasProperty(Call.Details.PROPERTY_CONFERENCE)) {
                        if (PhoneCallActivity.getInstance() != null) {
                            PhoneCallActivity.getInstance().finish();
                        }
                        CallScreenHelper.cleanUp(getApplicationContext());
                        CallController.conferenceCall = null;
                        CallController.firstCall = null;
                        CallController.secondCall = null;
                        PhoneCallActivity.callInProgress = false;
                    } else {
                        // For an ordinary call nothing happens while a conference call is
                        // recorded. Otherwise callInProgress decides. If it is false, the screen
                        // closes and the slots clear. If it is true, it is only reset to false, so
                        // that disconnect is absorbed and the next one tears down.
                        if (CallController.conferenceCall == null) {
                            if (!PhoneCallActivity.callInProgress) {
                                if (PhoneCallActivity.getInstance() != null) {
                                    PhoneCallActivity.getInstance().finish();
                                }
                                // Here handleCallEnded runs before cleanUp; the conference path
                                // above calls only cleanUp.
                                CallScreenHelper.handleCallEnded(getApplicationContext());
                                CallScreenHelper.cleanUp(getApplicationContext());
                                CallController.firstCall = null;
                                CallController.secondCall = null;
                            } else {
                                PhoneCallActivity.callInProgress = false;
                            }
                        }
                    }
                    break;
            }

        }
    };
}
