/*
 * Abstract base for dashboard screens; subclasses decide whether the action bar is hidden and
 * whether an ad is shown. onCreate may look up this screen's position among the names from
 * getActivityClasses, places the ad, and then prepares AdManager on every create. The options menu
 * adds a share action that launches the share intent, and other items go first to
 * MenuActionHandler and then to the superclass.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends AndromoActivity {
	private ImageView backgroundImage;
	int activityIndex = -1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (shouldHideActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else {
			// Finds this activity's position in getActivityClasses() by fully qualified class name.
			// Stays -1 if absent, and is computed only while the action bar is shown.
			if (activityIndex == -1) {
				String[] activityNames = getActivityClasses();
				String currentClassName = getClass().getName();
				String currentPackagePrefix = getPackageName() + ".";
				int activityIndex = -1;
				final int activityNamesCount = activityNames.length;
				for (int i = 0; i < activityNamesCount; i++) {
					// Names in the list are relative to the package, so the package name and a dot
					// are prefixed before comparing. Example: package p and name Main match class
					// p.Main.
					String activityClassName = currentPackagePrefix + activityNames[i];
					if (currentClassName.equals(activityClassName)) {
						activityIndex = i;

						break;
					}
				}

				this.activityIndex = activityIndex;
			}
		}

		if (shouldShowAd()) {
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
			AdManager.showAd(this, adLayout);
		}

		// Runs whether or not this screen showed an ad.
		AdManager.prepare();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();

		if (menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Added in code after the inflated items and always shown as an action with the share
		// icon.
		MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		switch (itemId) {
			case R.id.share: {
				Intent sendIntent = ShareIntentFactory.createShareIntent(this);
				startActivity(sendIntent);

				return true;
			}
			default: {
				// Short-circuits, so the superclass sees the item only when MenuActionHandler
				// returns false.
				return MenuActionHandler.handle(this, item)
					|| super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean shouldShowAd();
}
