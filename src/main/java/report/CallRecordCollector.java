package report;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one call from an unknown number into the records the block-list upload sends: the number,
 * the call type ("0" missed, "1" answered), the ring time in seconds and when it was reported.
 */
public class CallRecordCollector {

    public static void collect(Context context, String number, String time, String callType, CallRecordCallback callback) {
        JSONArray records = new JSONArray();
        try {
            JSONObject record = new JSONObject();
            record.put("tel_number", number);
            record.put("call_type", callType);
            record.put("duration", time);
            record.put("time", System.currentTimeMillis());
            records.put(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onRecords(records);
    }
}
