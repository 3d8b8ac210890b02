/*
 * Answers which wallpaper intents some installed activity can handle, and opens the system picker,
 * all through the application context.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperCompat {
	private WallpaperCompat() {
	}

	/**
	 * True when no app on the device takes an image through ACTION_ATTACH_DATA.
	 */
	public static boolean needsStreamFallback() {
		return !resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/**
	 * True when the device has a wallpaper picker.
	 */
	public static boolean isPickerAvailable() {
		return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	/**
	 * Starting an intent that nothing handles throws ActivityNotFoundException, so check
	 * isPickerAvailable first.
	 */
	public static void openPicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean resolves(Intent intent) {
		// Flags of 0 match activities with or without the default category.
		return !AndromoApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
