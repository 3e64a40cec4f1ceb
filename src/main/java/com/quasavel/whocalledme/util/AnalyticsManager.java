/*
 * Wraps Firebase Analytics behind one lazily created shared instance bound to the application
 * context, fetches the Firebase object on first use and keeps it, and logs events by name with no
 * parameters.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

	private static AnalyticsManager instance;
	private FirebaseAnalytics analytics;
	private Context context;

	public AnalyticsManager(Context context) {
		this.context = context;
	}

	/**
	 * A failed fetch leaves the field null, so the next call tries again.
	 */
	private FirebaseAnalytics getAnalytics() {
		if (analytics == null) {
			try {
				analytics = FirebaseAnalytics.getInstance(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return analytics;
	}

	public static AnalyticsManager getInstance() {
		if (instance == null) {
			instance = new AnalyticsManager(EZCallApplication.getInstance());
		}
		return instance;
	}

	public void logEvent(String event) {
		instance.getAnalytics().logEvent(event, null);
	}
}
