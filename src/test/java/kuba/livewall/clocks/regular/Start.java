/*
 * The start, for a run by hand: does the host's part, as Android does when it binds ReGularClock,
 * shows the engine on a 1080x1920 surface and, since the surface cannot be locked here, has the
 * engine draw one frame onto a bitmap, written to target/regular-clock.png.
 * Run: mvn -q test -Dtest=Start
 */
package kuba.livewall.clocks.regular;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

@Test
public void start() throws Exception {
	ReGularClock service = Robolectric.buildService(ReGularClock.class).create().get();
	ReGularClock.ClockEngine engine = (ReGularClock.ClockEngine) service.onCreateEngine();
	engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
	engine.onVisibilityChanged(true);
	Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
	engine.drawClocks(new Canvas(bitmap));
	try (FileOutputStream out = new FileOutputStream("target/regular-clock.png")) {
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	}
}
}
