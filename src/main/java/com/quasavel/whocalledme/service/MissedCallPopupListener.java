/*
 * Carries a missed call's service, context, number and call type from the block check on to the
 * name lookup. The lookup runs unless block blacklisting is enabled and the number came back as
 * spam; in that case the chain ends here.
 */
package com.quasavel.whocalledme.service;

import app.lookup.NameLookup;

import android.content.Context;

import com.quasavel.whocalledme.util.QuasaVelPrefs;

import blocking.BlockCallback;

class MissedCallPopupListener implements BlockCallback {
    final PhoneSceneService service;
    final Context context;
    final String number;
    final int callType;

    MissedCallPopupListener(PhoneSceneService service, final Context context, final String number, final int callType) {
        this.service = service;
        this.context = context;
        this.number = number;
        this.callType = callType;
    }

    @Override
    public void onBlockCheck(boolean isspam) {
        if (!QuasaVelPrefs.isEnableBlockBlacklist(context) || !isspam) {
            NameLookup.lookupName(context, number, new ContactQueryCallback(this));
        }
    }
}
