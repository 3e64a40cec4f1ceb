/*
 * Forwards each received broadcast intent to an optional OnIntentListener. With no listener set,
 * as after the no-argument constructor, broadcasts are dropped.
 */
package com.quasavel.whocalledme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {

	OnIntentListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reading the field once means the null check and the call use the same reference.
		OnIntentListener current = listener;
		if (current != null) {
			current.handleIntent(intent);
		}
	}

	public LocalBroadcastReceiver() {
	}

	/** Hands the broadcasts to a call screen that closes on them. */
	public LocalBroadcastReceiver(Listener listener) {
		// The method reference adapts Listener to OnIntentListener, so onEndCall gets every intent
		// this receiver is given, whatever its action.
		this.listener = listener::onEndCall;
	}

	public interface Listener {
		void onEndCall(Intent intent);
	}

	public interface OnIntentListener {
		public void handleIntent(Intent intent);
	}

}
