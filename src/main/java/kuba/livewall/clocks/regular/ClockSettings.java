/*
 * The settings screen that the live-wallpaper picker opens. It keeps the four clock settings as
 * strings in the shared preferences that ClockEngine reads and listens to.
 */
package kuba.livewall.clocks.regular;

import android.os.Bundle;
import android.preference.PreferenceActivity;


public class ClockSettings extends PreferenceActivity {

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getPreferenceManager().setSharedPreferencesName(ReGularClock.SHARED_PREFS_NAME);
	addPreferencesFromResource(R.xml.clocks_settings);
}
}
