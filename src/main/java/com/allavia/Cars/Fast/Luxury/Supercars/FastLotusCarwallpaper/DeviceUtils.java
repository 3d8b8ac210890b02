/*
 * Reads the device configuration: whether grid columns should follow the grid's own width, and the
 * display width.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.Context;

public final class DeviceUtils {
	private DeviceUtils() {
	}

	/**
	 * Tablets (smallest width of 600 dp or more) may show a grid narrower or wider than the
	 * screen, so their column count follows the grid's own width.
	 */
	public static boolean shouldAdaptColumns(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static int getScreenWidth(Context context) {
		// Width of the display in its current orientation, in pixels rather than dp.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
