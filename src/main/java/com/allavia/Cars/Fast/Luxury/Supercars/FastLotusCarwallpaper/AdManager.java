/*
 * Ad entry points that screens call with their ad container; every body is empty, so calling them
 * in any order, or not at all, leaves the container untouched.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this build: the app's network is "none", so
 * no ad is requested or shown and every ad container stays empty.
 */
public final class AdManager {
	private AdManager() {
	}

	/**
	 * Needs no preparation step first; calls made before it or without it behave the same.
	 */
	public static void prepare() {
	}

	public static void showAd(Activity activity, LinearLayout adLayout) {
	}

	public static void showAd(Activity activity, LinearLayout adLayout, AndromoActivity.AdConfig.AdSize adSize) {
	}

	public static void loadBanner(Activity activity, LinearLayout adLayout) {
	}
}
