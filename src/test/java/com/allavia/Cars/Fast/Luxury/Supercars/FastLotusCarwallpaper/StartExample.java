/*
 * Asks the package manager which activity in this package handles MAIN with LAUNCHER, and builds
 * that class with the same intent. It then waits for every attached thumbnail before printing the
 * title and cell count and rendering the decor view.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the launcher screen as the system would, prints what it shows and saves a
 * picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
	@Test
	public void start() throws Exception {
		TestSupport.resetImageLoading();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
			.setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// Thumbnails arrive asynchronously, so the looper is idled until each attached cell has a
		// drawable.
		TestSupport.idleUntil(() -> IntStream.range(0, grid.getChildCount()).allMatch(
			i -> ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null));
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Thumbnails: " + grid.getChildCount());

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; under w360dp-h640dp at xhdpi, density
		// 2, the display is 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, since FileOutputStream does not create
		// directories.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Three cells, the same count the grid tests expect.
		assertEquals(3, grid.getChildCount());
	}
}
