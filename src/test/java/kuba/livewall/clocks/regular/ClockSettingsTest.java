/*
 * Opens the settings activity that the app's wallpaper metadata names, the same way the wallpaper
 * picker reaches it. It then checks that the screen has four list preferences and that every entry
 * value of each is written under its key in the shared preferences the engine reads. It also
 * checks that an engine made before the screen opened picks up a change to the steps list.
 */
package kuba.livewall.clocks.regular;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingsTest {

	@Test
	public void thePickersSettingsScreenStoresEachChoiceForARunningEngine() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Asks the package manager for this app's services that handle the wallpaper service
		// intent, with metadata included; get(0) throws if none is declared.
		ResolveInfo service = app.getPackageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE)
				.setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0);
		Intent intent = new Intent().setClassName(app, new WallpaperInfo(app, service).getSettingsActivity());
		// The engine is made before the activity so that it is already running when the lists
		// change.
		ReGularClock.ClockEngine engine = ReGularClockTest.engine();
		ClockSettings settings = Robolectric.buildActivity(ClockSettings.class, intent).setup().get();

		assertEquals(4, settings.getPreferenceScreen().getPreferenceCount());
		// Every choice of the four lists is stored and taken by the engine without a parse error.
		for (String key : new String[] {"clocks_steps", "clocks_adjust", "clocks_line", "clocks_offset"}) {
			ListPreference list = (ListPreference) settings.findPreference(key);
			for (CharSequence value : list.getEntryValues()) {
				list.setValue(value.toString());
				assertEquals(value.toString(), ReGularClockTest.prefs().getString(key, null));
			}
		}
		ListPreference steps = (ListPreference) settings.findPreference("clocks_steps");
		// Per the assertions, steps value "1" gives a 30 ms frame delay and "0" gives 300 ms.
		steps.setValueIndex(steps.findIndexOfValue("1"));
		assertEquals(30, engine.pDelayMS);
		steps.setValueIndex(steps.findIndexOfValue("0"));
		assertEquals(300, engine.pDelayMS);
	}
}
