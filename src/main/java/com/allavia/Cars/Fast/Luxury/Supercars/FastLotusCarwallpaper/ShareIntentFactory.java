/*
 * Builds a plain-text send intent that names the app.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.Context;
import android.content.Intent;

public final class ShareIntentFactory {
	private ShareIntentFactory() {
	}

	/**
	 * Shares the app itself: its name and its store link.
	 */
	public static Intent createShareIntent(Context context) {
		String appName = context.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		// The text is the app name, a space, then a market: URI built from this package's name, so
		// it follows whatever package the app is built under.
		intent.putExtra(Intent.EXTRA_TEXT, appName + " market://details?id=" + context.getPackageName());
		return intent;
	}
}
