package com.quasavel.whocalledme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {

	OnIntentListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read once, so a listener cleared after the check is never called as null.
		OnIntentListener current = listener;
		if (current != null) {
			current.handleIntent(intent);
		}
	}

	public interface OnIntentListener {
		public void handleIntent(Intent intent);
	}

}
