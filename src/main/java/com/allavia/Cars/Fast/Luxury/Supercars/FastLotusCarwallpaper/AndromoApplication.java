/*
 * Keeps the application context in a static field so helpers without a context of their own can
 * reach it; the field is null until onCreate runs.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.app.Application;
import android.content.Context;

public class AndromoApplication extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
}
