package serverdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.callerid.BlockEntry;
import block.BlockApi;
import t2.BlockApiCallback;

/**
 * Reads the block list off the main thread into the records the block-list sync sends: one JSON
 * object per number with its name, type and the time it was added.
 */
public class ServerDataLoader {

    public static void load(final Context context, final ServerDataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray data = new JSONArray();
                try {
                    BlockApi.load(BlockApi.LIST_BLOCK, new BlockApiCallback() {
                        @Override
                        public void onResult(ArrayList<BlockEntry> entries) {
                            if (entries == null) {
                                return;
                            }
                            for (BlockEntry entry : entries) {
                                try {
                                    JSONObject record = new JSONObject();
                                    record.put("tel_number", entry.getNumber());
                                    record.put("name", entry.getName() == null ? "" : entry.getName());
                                    record.put("type", entry.getType() == null ? "" : entry.getType());
                                    record.put("time", entry.getDate());
                                    data.put(record);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(data);
                    }
                });
            }
        }).start();
    }
}
