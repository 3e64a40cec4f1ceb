package serverdata;

import org.json.JSONArray;

/**
 * Gets the block-list records to send to the server, on the main thread.
 */
public interface ServerDataCallback {
    void onLoaded(JSONArray serverData);
}
