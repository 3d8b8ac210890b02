/*
 * Base activity that sets up each screen in two steps. onCreate applies the theme from
 * getThemeResource, runs the framework creation and then lets the subclass set its layout.
 * Afterwards the subclass calls initContent to set the title and, only when both of its ad
 * switches are on, load the content ad.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the theme, sets the layout, the title and the content ad.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen shows ads from the given ad network; "none" shows none.
	 */
	public static class AdConfig {
		public enum AdSize {
			CONTENT
		}

		/**
		 * The activity argument is not consulted; any network string other than exactly "none"
		 * counts as enabled, null included.
		 */
		public boolean isEnabledFor(Activity activity, String network) {
			return !"none".equals(network);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme has to come before super.onCreate and the layout so the views are built with
		// this style.
		setTheme(getThemeResource());
		super.onCreate(savedInstanceState);
		// onCreate never calls initContent, so a subclass calls it itself once its views exist.
		setContentLayout();
	}

	/**
	 * Sets the title and loads the content ad when the screen has one and its network is enabled.
	 */
	protected void initContent() {
		setTitle(getActivityTitle());
		if (shouldShowAds() && isContentAdEnabled()) {
			loadContentAd();
		}
	}

	/**
	 * Override point; by default every screen gets the same style.
	 */
	protected int getThemeResource() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Empty here; a subclass that shows a content ad overrides it.
	 */
	public void loadContentAd() {
	}

	protected abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract String getScreenName();

	protected abstract boolean isContentAdEnabled();

	protected abstract void setContentLayout();

	protected abstract boolean shouldShowAds();
}
