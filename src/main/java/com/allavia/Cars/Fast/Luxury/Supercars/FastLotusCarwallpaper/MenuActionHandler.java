/*
 * Static helpers for the viewer screens: the home-button reaction and the start position read from
 * the launching intent.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuActionHandler {
	private MenuActionHandler() {
	}

	/**
	 * Home closes the screen. Returns false for items left to the caller.
	 */
	public static boolean handle(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}

	/**
	 * The position the screen was opened at ("index_position"), or -1 when none was given.
	 */
	public static int resolveStartIndex(Activity activity) {
		// Pairs with the index_position extra that the grid puts on the viewer intent, as the
		// tests check.
		return activity.getIntent().getIntExtra("index_position", -1);
	}
}
