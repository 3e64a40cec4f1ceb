package dialer;

import android.content.Context;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;

import com.quasavel.whocalledme.service.PhoneCallService;

/**
 * Acts on the calls PhoneCallService holds: firstCall and secondCall are the first two calls the
 * service was given, conferenceCall the conference made by merging them. Mute and speaker act on
 * the service's audio, which all calls share.
 */
public class CallController {
    public static Call firstCall;
    public static Call secondCall;
    public static Call conferenceCall;

    private Context context;

    public CallController(Context context) {
        this.context = context;
    }

    public void answer() {
        if (firstCall != null) {
            firstCall.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public void answerNew() {
        if (secondCall != null) {
            secondCall.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    /** Rejects the first call while it rings, otherwise ends it. */
    public void decline() {
        if (firstCall != null) {
            if (firstCall.getState() == Call.STATE_RINGING) {
                firstCall.reject(false, null);
            } else {
                firstCall.disconnect();
            }
        }
    }

    public void hangUp() {
        decline();
    }

    public void hangUpNew() {
        if (secondCall != null) {
            if (secondCall.getState() == Call.STATE_RINGING) {
                secondCall.reject(false, null);
            } else {
                secondCall.disconnect();
            }
        }
    }

    public void hangUpConference() {
        if (conferenceCall != null) {
            conferenceCall.disconnect();
        }
    }

    /** Ends the call, alone or inside the conference, whose number is the given one. */
    public void hangUpNumber(String number) {
        if (number == null) {
            return;
        }
        java.util.List<Call> calls = new java.util.ArrayList<>();
        if (conferenceCall != null) {
            calls.addAll(conferenceCall.getChildren());
        }
        if (firstCall != null) {
            calls.add(firstCall);
        }
        if (secondCall != null) {
            calls.add(secondCall);
        }
        for (Call call : calls) {
            if (call.getDetails() != null) {
                Uri handle = call.getDetails().getHandle();
                if (handle != null && number.equals(handle.getSchemeSpecificPart())) {
                    call.disconnect();
                    return;
                }
            }
        }
    }

    public void hold() {
        if (firstCall != null) {
            firstCall.hold();
        }
    }

    public void unhold() {
        if (firstCall != null) {
            firstCall.unhold();
        }
    }

    public void holdNew() {
        if (secondCall != null) {
            secondCall.hold();
        }
    }

    public void unholdNew() {
        if (secondCall != null) {
            secondCall.unhold();
        }
    }

    /** Merges the second call into a conference with the first. */
    public void merge() {
        if (firstCall != null && secondCall != null) {
            firstCall.conference(secondCall);
        }
    }

    /** Merges the first call into a conference with the second. */
    public void mergeNew() {
        if (firstCall != null && secondCall != null) {
            secondCall.conference(firstCall);
        }
    }

    public void mute() {
        if (PhoneCallService.getInstance() != null) {
            PhoneCallService.getInstance().setMuted(true);
        }
    }

    public void unmute() {
        if (PhoneCallService.getInstance() != null) {
            PhoneCallService.getInstance().setMuted(false);
        }
    }

    public void speakerOn() {
        if (PhoneCallService.getInstance() != null) {
            PhoneCallService.getInstance().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
        }
    }

    public void speakerOff() {
        if (PhoneCallService.getInstance() != null) {
            PhoneCallService.getInstance().setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
        }
    }

    /** Speaker off when the audio goes to the speaker now, on otherwise. */
    public void toggleSpeaker() {
        PhoneCallService service = PhoneCallService.getInstance();
        if (service != null) {
            CallAudioState state = service.getCallAudioState();
            if (state != null && state.getRoute() == CallAudioState.ROUTE_SPEAKER) {
                speakerOff();
            } else {
                speakerOn();
            }
        }
    }

    public void playDtmf(String key) {
        playTone(firstCall, key);
    }

    public void playDtmfNew(String key) {
        playTone(secondCall, key);
    }

    public void playConferenceDtmf(String key) {
        playTone(conferenceCall, key);
    }

    private static void playTone(Call call, String key) {
        if (call != null && key != null && key.length() > 0) {
            call.playDtmfTone(key.charAt(0));
            call.stopDtmfTone();
        }
    }

    /** Drops the screen's context; the calls stay with the service. */
    public void release() {
        context = null;
    }
}
