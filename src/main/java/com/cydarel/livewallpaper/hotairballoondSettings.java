/*
 * Shows the wallpaper's preference screen, stored in the shared preferences file named by
 * hotairballoond.SHARED_PREFS_NAME.
 */
package com.cydarel.livewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import tallalio.livewallpaperwallpaper.R;

/** The settings screen that the double tap opens. */
public class hotairballoondSettings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before inflation, since inflating already reads stored values from the manager's
        // file.
        getPreferenceManager().setSharedPreferencesName(hotairballoond.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.wallpaper_settings);
    }
}
