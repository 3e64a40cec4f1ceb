package report;

import org.json.JSONArray;

/** Gets the call records CallRecordCollector gathered, ready for the block-list upload. */
public interface CallRecordCallback {
    void onRecords(JSONArray jsonArray);
}
