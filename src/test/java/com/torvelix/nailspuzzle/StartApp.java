package com.torvelix.nailspuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (not a test; runs only when named: mvn -B test -Dtest=StartApp): launches the main
 * menu against the web service stand-in, runs past the interstitial timer and writes what the
 * screen shows to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !activity.progress.isShowing());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main menu up: last level " + activity.lastLevel + ", coins "
				+ MainActivity.mDataManager.getTotalAmount() + ", interstitials shown "
				+ AdBuddiz.adsShown + "; screen in target/screen.png");
	}
}
