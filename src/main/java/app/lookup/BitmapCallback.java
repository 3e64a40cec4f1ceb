/*
 * Receives the contact photo that AvatarLoader loads, on the main thread.
 */
package app.lookup;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void deliverBitmap(Bitmap bitmap);
}
