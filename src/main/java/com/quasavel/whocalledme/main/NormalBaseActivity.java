package com.quasavel.whocalledme.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

/**
 * Base of the app's screens. Each screen comes up in the language the user picked.
 */
public class NormalBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before the subclass inflates its layout, so its strings come in the picked language.
        AppUtil.setLanguage(this, QuasaVelPrefs.getSwitchLanguage(getApplicationContext()));
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the language code as the user's choice and shows the app in it from now on.
     */
    public void changeLanguage(String language) {
        QuasaVelPrefs.setSwitchLanguage(getApplicationContext(), language);
        AppUtil.setLanguage(this, language);
    }
}
