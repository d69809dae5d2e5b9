/*
 * Checks the full-screen profile picture with pinch zoom, and the settings other screens read: map
 * type, spoken updates and the alert ringtone. touch builds multi-touch events for a pinch centred
 * at (240, 400). The settings test changes preferences and then opens the all-vehicles map, a
 * vehicle map and a push to see each take effect.
 */
package com.ixtalin.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** The profile picture full screen, and the settings the maps, speech and alerts read. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {

	private static MotionEvent touch(long down, int action, int fingers, float spread) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits left of centre and pointer 1 right, so spread 50 puts them at x 190
			// and 290, 100 pixels apart.
			at[i].x = 240 + (i == 0 ? -spread : spread);
			at[i].y = 400;
		}
		// The whole gesture shares one down time; x and y precision are 1, and every other field
		// is zero.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void profilePictureOpensFullScreenZoomsAndCloses() throws Exception {
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		ImageView picture = dashboard.findViewById(R.id.profile_pic);
		// The picture starts as the launcher icon and is replaced once loaded in the background.
		Backend.until(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
		picture.performClick();
		OpenImage open = Backend.next(dashboard, OpenImage.class);
		ImageView full = open.findViewById(R.id.prop);
		Bitmap loaded = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		Bitmap shown = ((BitmapDrawable) full.getDrawable()).getBitmap();
		assertEquals(loaded.getWidth() + "x" + loaded.getHeight(), shown.getWidth() + "x" + shown.getHeight());

		long down = SystemClock.uptimeMillis();
		open.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 1, 50));
		// ACTION_POINTER_DOWN carries the new pointer's index, 1, in the bits from
		// ACTION_POINTER_INDEX_SHIFT up.
		open.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 50));
		// Five moves widen the gap from 100 to 300 pixels, three times the start, and the test
		// expects a scale above 1.5.
		for (int spread = 70; spread <= 150; spread += 20)
			open.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 2, spread));
		float[] values = new float[9];
		full.getImageMatrix().getValues(values);
		assertTrue("zoomed in: " + values[Matrix.MSCALE_X], values[Matrix.MSCALE_X] > 1.5f);

		open.findViewById(R.id.crosss).performClick();
		assertTrue(open.isFinishing());
	}

	@Test
	public void settingsSetMapTypeSpeechAndAlertSound() throws Exception {
		Fragmentum dashboard = Backend.login("ravi", "ravi123");
		shadowOf(dashboard).clickMenuItem(4);
		SettingsActivity settings = Backend.next(dashboard, SettingsActivity.class);
		((ListPreference) settings.findPreference("prefmapdisplay")).setValue("Tarran");
		CheckBoxPreference speech = (CheckBoxPreference) settings.findPreference("prefselectvolume");
		speech.setChecked(false);
		String tone = "content://media/internal/audio/media/7";
		// There is no ringtone picker here; the key is set directly in the default preferences the
		// settings screen uses.
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("keyringtone", tone).commit();

		shadowOf(dashboard).clickMenuItem(1);
		Backend.until(() -> dashboard.findViewById(R.id.map) != null);
		GoogleMap[] map = new GoogleMap[1];
		((com.google.android.gms.maps.MapView) dashboard.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
		Backend.until(() -> map[0] != null && AllVehiclesTest.markers(dashboard.findViewById(R.id.map)).size() == 3);
		// "Tarran", set above, is read by the map as terrain.
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map[0].getMapType());

		MapView vehicle = AlertsTest.vehicleScreen(dashboard, 0, "Go to map", MapView.class);
		// The vehicle map creates its text-to-speech engine in the background; onInit is then
		// called by hand with UK English made available.
		Backend.until(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		vehicle.onInit(TextToSpeech.SUCCESS);
		ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// With speech turned off, initialisation speaks nothing.
		assertNull(voice.getLastSpokenText());
		speech.setChecked(true);
		vehicle.onInit(TextToSpeech.SUCCESS);
		assertTrue(voice.getLastSpokenText() != null);

		((AudioManager) settings.getSystemService(android.content.Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// The alarm stream is given a nonzero volume before the push, as in AlertsTest.
		AlertsTest.push("202", "Overspeed", "1");
		// The alert plays the chosen ringtone instead of the default sound.
		assertEquals(DataSource.toDataSource(tone), AlertsTest.sound);
	}
}
