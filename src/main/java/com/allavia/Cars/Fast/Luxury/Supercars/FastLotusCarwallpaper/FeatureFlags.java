/*
 * Device-dependent switches, read through the application context that AndromoApplication keeps.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.app.WallpaperManager;
import android.os.Build;

public final class FeatureFlags {
	private FeatureFlags() {
	}

	/**
	 * True when this device supports no wallpaper, which turns the wallpaper entries off.
	 */
	public static boolean isWallpaperUnsupported() {
		// isWallpaperSupported exists only from API 23, so older devices always count as
		// supported; the app context must already be set.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
			&& !WallpaperManager.getInstance(AndromoApplication.getAppContext()).isWallpaperSupported();
	}
}
