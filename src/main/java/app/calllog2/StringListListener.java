/*
 * Callback receiving a loaded list of strings.
 */
package app.calllog2;

import java.util.ArrayList;

public interface StringListListener {
    void onStringsLoaded(ArrayList<String> strings);
}
