/*
 * Call screening entry point whose onScreenCall takes no action on the call.
 */
package com.quasavel.whocalledme.service;

import android.telecom.Call;
import android.telecom.CallScreeningService;

public class ScreeningService extends CallScreeningService {
    @Override
    public void onScreenCall(Call.Details details) {
    }
}
