/*
 * Shared helpers for the Robolectric viewer tests: reset image-loading singletons between tests,
 * pump the main looper until a condition holds, drive a view's context menu, unwrap chooser
 * intents, locate files saved under Pictures, and read assets or streams into byte arrays. Tests
 * call resetImageLoading before each test, then compare bytes from readAll and asset against what
 * the app shared or saved.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

final class TestSupport {
	static final String ASSETS = "Gallery193199/gallery_0/";

	private TestSupport() {
	}

	/** Glide's and ImageLoader's singletons would outlive a test and keep its context. */
	static void resetImageLoading() throws Exception {
		// The method is not accessible from here, so it is reached by reflection and made
		// accessible before invoking it statically.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		// The retriever holds its own application manager apart from the Glide singleton, so it is
		// cleared separately to keep a new test from reusing one built on an old context.
		Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
		manager.setAccessible(true);
		manager.set(RequestManagerRetriever.get(), null);
		Field loader = ImageLoader.class.getDeclaredField("instance");
		loader.setAccessible(true);
		// Setting the static field to null means the next use of ImageLoader must create a fresh
		// instance.
		loader.set(null, null);
	}

	/** Runs the main looper, giving Glide's background loads time, until done holds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of about 10 ms each, roughly three seconds; on timeout it returns
		// quietly, so the caller's following assertion is what reports the failure.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The pause lets background threads finish and post their results before the looper is
			// idled again.
			Thread.sleep(10);
		}
	}

	/** Long-presses the view and picks the context menu's item at index, as a user does. */
	static void pickContextItem(View view, int index) {
		view.performLongClick();
		// Relies on the long click having shown the menu as the most recent AlertDialog.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(index);
	}

	/** The intent inside the chooser that the activity started last. */
	static Intent chosenIntent(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so repeated calls walk through the
		// started activities in order.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** A file that the app saved into Pictures. */
	static File saved(String name) {
		// The app's own subfolder under the public Pictures directory.
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fast Lotus Car Wallpaper"), name);
	}

	static byte[] asset(String name) throws IOException {
		return readAll(RuntimeEnvironment.getApplication().getAssets().open(ASSETS + name));
	}

	static byte[] readAll(InputStream in) throws IOException {
		// Closes the stream it was given even when a read fails, so the caller hands over
		// ownership.
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end and may fill only part of the buffer, so only count bytes
			// are written each time.
			for (int count; (count = stream.read(buffer)) != -1; ) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		}
	}
}
