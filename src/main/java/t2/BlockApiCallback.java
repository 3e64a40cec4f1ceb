package t2;

import java.util.ArrayList;

import app.callerid.BlockEntry;

/** Answer of BlockApi.load / modify: the entries of the list. */
public interface BlockApiCallback {
    void onResult(ArrayList<BlockEntry> entries);
}
