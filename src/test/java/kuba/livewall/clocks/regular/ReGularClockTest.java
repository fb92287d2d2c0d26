/*
 * Drives the wallpaper engine as the host would, under Robolectric with native graphics, and
 * checks the frames, scheduling and settings handling. engine() makes a service, its engine and a
 * 1080x1920 surface. store() writes a preference, and a running engine is expected to have taken
 * it by the next line. draw() draws onto a Recorder, and field() reads engine fields by reflection
 * for the time-of-day checks. pending() counts messages on the paused main looper, which is how
 * frame scheduling is seen.
 */
package kuba.livewall.clocks.regular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReGularClockTest {

	/** A canvas over a 1080x1920 bitmap that keeps the texts drawn on it and the last x translation. */
	static class Recorder extends Canvas {
		final Bitmap bitmap;
		final List<String> texts = new ArrayList<>();
		/**
		 * Each call overwrites this, so after a frame it holds only the x of the last translate; y
		 * is not kept.
		 */
		float dx;

		Recorder(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		@Override
		public void translate(float x, float y) {
			dx = x;
			super.translate(x, y);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(ReGularClock.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	static void store(String key, String value) {
		// commit rather than apply, so the write is finished before the caller reads the engine's
		// fields.
		prefs().edit().putString(key, value).commit();
	}

	/** An engine as the host makes it: the bound service's onCreateEngine, then a 1080x1920 surface. */
	static ReGularClock.ClockEngine engine() {
		ReGularClock service = Robolectric.buildService(ReGularClock.class).create().get();
		ReGularClock.ClockEngine engine = (ReGularClock.ClockEngine) service.onCreateEngine();
		// The surface size matches the 1080x1920 bitmap that canvas() makes, so drawing on the
		// Recorder uses the same geometry.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
		return engine;
	}

	static Object field(ReGularClock.ClockEngine engine, String name) throws Exception {
		// getDeclaredField with setAccessible reads the field whatever its access modifier, but
		// only fields declared on ClockEngine itself, not inherited ones.
		Field f = ReGularClock.ClockEngine.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(engine);
	}

	/** Draws one frame within one second of the clock and returns the time it was drawn at. */
	static long draw(ReGularClock.ClockEngine engine, Recorder c) {
		long t;
		// Redraws when the wall-clock second changed during the frame, so the frame's fields and t
		// describe the same second; for example, t = 12999 with drawing ending at 13001 gives 12
		// against 13 and loops. The texts are cleared on each pass so only the last frame's texts
		// remain.
		do {
			c.texts.clear();
			t = System.currentTimeMillis();
			engine.drawClocks(c);
		} while (t / 1000 != System.currentTimeMillis() / 1000);
		return t;
	}

	static int pending() {
		// Reads the size of the main looper's message queue, which counts the frame callbacks the
		// engine has posted.
		return ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize();
	}

	static Recorder canvas() {
		return new Recorder(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void startDeclaresTheServiceAndGivesANewEngineThatReadTheSettings() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ServiceInfo info = pm.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), ReGularClock.class),
				PackageManager.GET_META_DATA);
		// The service must require the wallpaper bind permission and point its wallpaper metadata
		// at R.xml.wclock.
		assertEquals("android.permission.BIND_WALLPAPER", info.permission);
		assertEquals(R.xml.wclock, info.metaData.getInt("android.service.wallpaper"));
		// These values are stored before the service exists, so the new engines must read them
		// when they are created.
		store("clocks_line", "7");
		store("clocks_steps", "1");
		ReGularClock service = Robolectric.buildService(ReGularClock.class).create().get();
		ReGularClock.ClockEngine first = (ReGularClock.ClockEngine) service.onCreateEngine();
		ReGularClock.ClockEngine second = (ReGularClock.ClockEngine) service.onCreateEngine();
		assertNotSame(first, second);
		assertEquals(7, second.pLineWidth);
		assertEquals(30, second.pDelayMS);
	}

	@Test
	public void frameShowsTheTimeTheDateAndTheLogoLine() throws Exception {
		ReGularClock.ClockEngine engine = engine();
		Recorder c = canvas();
		long t = draw(engine, c);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(t);
		assertEquals(now.get(Calendar.SECOND), (float) field(engine, "sec"), 0f);
		assertEquals(now.get(Calendar.MINUTE), (float) field(engine, "min"), 0f);
		// hrs uses the 12-hour HOUR field plus the minute fraction; for example, 3:45 gives 3.75.
		assertEquals(now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60f, (float) field(engine, "hrs"), 1e-4f);
		String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
		// The order matters: two-digit day, month abbreviation, year, then the logo line.
		assertEquals(List.of(String.format("%02d", now.get(Calendar.DAY_OF_MONTH)), months[now.get(Calendar.MONTH)],
				String.valueOf(now.get(Calendar.YEAR)), " 1.0 ReGular Clock  (swiss+made)  artware software"), c.texts);
		// A corner pixel must stay black as background.
		assertEquals(Color.BLACK, c.bitmap.getPixel(5, 5));
		int lit = 0;
		// Samples every tenth pixel, 108 by 192 = 20736 points, and needs more than 1000 of them
		// lit.
		for (int x = 0; x < 1080; x += 10)
			for (int y = 0; y < 1920; y += 10)
				if (c.bitmap.getPixel(x, y) != Color.BLACK) lit++;
		assertTrue("frame is blank", lit > 1000);
	}

	@Test
	public void visibleKeepsOneFramePendingAndHiddenOrDestroyedNone() {
		ReGularClock.ClockEngine engine = engine();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		engine.onVisibilityChanged(true);
		// An offset change while visible must not add a second pending frame.
		engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
		// Taken before any idling, so next is uptime plus one delay.
		Duration next = Duration.ofMillis(SystemClock.uptimeMillis() + engine.pDelayMS);
		assertEquals(1, pending());
		assertEquals(next, looper.getNextScheduledTaskTime());
		// Running one delay's worth of time fires the frame, which posts exactly one successor a
		// further delay later.
		looper.idleFor(Duration.ofMillis(engine.pDelayMS));
		assertEquals(1, pending());
		assertEquals(next.plusMillis(engine.pDelayMS), looper.getNextScheduledTaskTime());

		engine.onVisibilityChanged(false);
		// Hiding, losing the surface or being destroyed must each leave nothing scheduled.
		assertTrue(looper.isIdle() && looper.getNextScheduledTaskTime().isZero());
		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertTrue(looper.getNextScheduledTaskTime().isZero());
		engine.onVisibilityChanged(true);
		engine.onDestroy();
		assertTrue(looper.getNextScheduledTaskTime().isZero());
	}

	@Test
	public void parallaxSlidesTheClock75PixelsOnlyWithOffsetOne() {
		ReGularClock.ClockEngine engine = engine();
		Recorder c = canvas();
		store("clocks_offset", "1");
		// 540 is half the 1080 width; offsets 0, 0.5 and 1 must slide it to 540 - 75, 540 and 540
		// + 75.
		float[] expected = {465, 540, 615};
		float[] offsets = {0, 0.5f, 1};
		for (int i = 0; i < 3; i++) {
			engine.onOffsetsChanged(offsets[i], 0, 0.5f, 0, 0, 0);
			engine.drawClocks(c);
			assertEquals(expected[i], c.dx, 1e-3f);
		}
		// With offset setting "2" the clock is centred even though the last xOffset was 1.
		store("clocks_offset", "2");
		engine.drawClocks(c);
		assertEquals(540, c.dx, 1e-3f);
	}

	@Test
	public void aRunningEngineTakesEachStoredSetting() throws Exception {
		ReGularClock.ClockEngine engine = engine();
		store("clocks_steps", "1");
		assertEquals(30, engine.pDelayMS);
		store("clocks_steps", "0");
		assertEquals(300, engine.pDelayMS);
		// -99 and 99 must come out as -0.5 and 0.5, while 3 is taken as it is.
		store("clocks_adjust", "-99");
		assertEquals(-0.5f, engine.pTimeAdjHrs, 0f);
		store("clocks_adjust", "99");
		assertEquals(0.5f, engine.pTimeAdjHrs, 0f);
		store("clocks_adjust", "3");
		assertEquals(3f, engine.pTimeAdjHrs, 0f);
		store("clocks_line", "6");
		assertEquals(6f, ((Paint) field(engine, "redPaint")).getStrokeWidth(), 0f);
		// Hour marks are drawn 2.4 times the line width, so 6 gives 14.4.
		assertEquals(6f * 2.4f, ((Paint) field(engine, "hrsMark")).getStrokeWidth(), 1e-4f);
		store("clocks_offset", "1");
		assertEquals(1.25f, engine.pOffSet, 0f);
	}

	@Test
	public void unknownStepAndOffsetValuesFallBackToTickingAndCentred() {
		ReGularClock.ClockEngine engine = engine();
		// Valid values go in first so that the fallback to 300 ms, one step and no offset is seen
		// as a change.
		store("clocks_steps", "1");
		store("clocks_offset", "1");
		store("clocks_steps", "5");
		store("clocks_offset", "3");
		assertEquals(300, engine.pDelayMS);
		assertEquals(1, engine.pStepsSec);
		assertEquals(0f, engine.pOffSet, 0f);
	}

	@Test
	public void timeShiftMovesHoursAndMinutesButNotSeconds() throws Exception {
		ReGularClock.ClockEngine engine = engine();
		store("clocks_adjust", "-99");
		Recorder c = canvas();
		long t = draw(engine, c);
		Calendar shifted = Calendar.getInstance();
		// An adjust of -0.5 hours is 1800000 ms back. Half an hour does not change the second, so
		// sec must equal the second of both times.
		shifted.setTimeInMillis(t - 1800000);
		assertEquals(shifted.get(Calendar.MINUTE), (float) field(engine, "min"), 0f);
		assertEquals(shifted.get(Calendar.HOUR) + shifted.get(Calendar.MINUTE) / 60f, (float) field(engine, "hrs"), 1e-4f);
		assertEquals(shifted.get(Calendar.SECOND), (float) field(engine, "sec"), 0f);
	}

	@Test
	public void smoothSecondHandShowsTheRealSecondInThirtieths() throws Exception {
		ReGularClock.ClockEngine engine = engine();
		store("clocks_steps", "1");
		long before = System.currentTimeMillis();
		engine.drawClocks(canvas());
		long after = System.currentTimeMillis();
		float diff = (float) field(engine, "sec") - (before % 60000) / 1000f;
		// Wraps the difference into about -30..30 seconds across a minute boundary; for example,
		// sec 0.1 against a real 59.95 gives -59.85, which rounds to -1 minute and becomes 0.15.
		diff -= 60 * Math.round(diff / 60);
		// The hand may lag the real time by less than one 1/30 s step, or lead it by at most the
		// time the draw took.
		assertTrue("second hand off by " + diff, diff > -1 / 30f && diff <= (after - before) / 1000f);
	}

	@Test
	public void moonPhaseStepsThroughTheCycleOnBothSidesOfTheReferenceDayAndYear() {
		ReGularClock.ClockEngine engine = engine();
		// Day 229 of year 2 gives phase 0; the following asserts check the whole phase at days
		// after it (236, 244, 258) and before it (214, 207).
		assertEquals(0, (int) engine.MoonPhase(2, 229));
		assertEquals(8, (int) engine.MoonPhase(2, 244));
		assertEquals(4, (int) engine.MoonPhase(2, 236));
		assertEquals(16, (int) engine.MoonPhase(2, 258));
		assertEquals(8, (int) engine.MoonPhase(2, 214));
		assertEquals(4, (int) engine.MoonPhase(2, 207));
		// a year on, the same day is 365.25 / 29.53 = 12.37 cycles later
		assertEquals(6, (int) engine.MoonPhase(3, 229));
	}
}
