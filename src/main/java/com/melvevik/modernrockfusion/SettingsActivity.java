package com.melvevik.modernrockfusion;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

/**
 * The app's preferences, in the default shared preferences: forcesd, alwaysdownload and
 * audioseekworkaround.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // forcesd defaults to on for BlackBerry devices, as SplashActivity reads it.
        CheckBoxPreference forcesd = (CheckBoxPreference) findPreference("forcesd");
        forcesd.setChecked(forcesd.getSharedPreferences().getBoolean("forcesd", ExternalLinks.isBlackBerry()));
    }
}
