/*
 * Robolectric tests of shared pieces, checked only through their behaviour. A DashboardActivity
 * subclass covers the options menu, the action bar and activityIndex. Other tests cover
 * ColumnGridLayoutManager's span count on tablet and phone setups, AspectRatioImageView's
 * measuring, and the index grid dropping its adapter on detach. Screen reads its settings from
 * static fields that screen() writes just before building, because Robolectric constructs the
 * activity itself and no constructor argument can reach it.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/** A dashboard screen as the app's callers write one, on a layout the app has. */
	public static class Screen extends DashboardActivity {
		/**
		 * Read while the activity is created, so they must be set before each build; their values
		 * carry over between builds.
		 */
		static boolean hideActionBar;
		static String[] classes;

		@Override
		protected boolean shouldHideActionBar() {
			return hideActionBar;
		}

		@Override
		protected boolean shouldShowAd() {
			// shouldShowAd and shouldShowAds are separate hooks: here the first is true while the
			// second and isContentAdEnabled are false, and the test expects an empty content ad
			// container.
			return true;
		}

		@Override
		protected String[] getActivityClasses() {
			return classes;
		}

		@Override
		protected String getActivityTitle() {
			return "Screen";
		}

		@Override
		protected String getScreenName() {
			return "Screen";
		}

		@Override
		protected boolean isContentAdEnabled() {
			return false;
		}

		@Override
		protected void setContentLayout() {
			// photo_index_main contains contentAdLayout, which the first test reads.
			setContentView(R.layout.photo_index_main);
		}

		@Override
		protected boolean shouldShowAds() {
			return false;
		}
	}

	/**
	 * Builds a fresh Screen through setup(); the statics keep the given values for later builds.
	 */
	private static Screen screen(boolean hideActionBar, String... classes) {
		Screen.hideActionBar = hideActionBar;
		Screen.classes = classes;
		return Robolectric.buildActivity(Screen.class).setup().get();
	}

	@Test
	public void dashboardSharesTheAppAndLeavesOtherItemsToTheHandlerThenTheSuperclass() {
		Screen screen = screen(false, "Gallery193199");
		RoboMenu menu = new RoboMenu(screen);
		// The menu is created by hand on a RoboMenu to check that the share item exists;
		// clickMenuItem then goes through the activity's own menu handling.
		screen.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		shadowOf(screen).clickMenuItem(R.id.share);
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text carries the package name, as ShareIntentFactory builds it.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(screen.getPackageName()));
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.contentAdLayout)).getChildCount());

		// An item that neither the handler nor the superclass knows returns false and leaves the
		// screen open.
		assertFalse(screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
		assertFalse(screen.isFinishing());
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void dashboardHidesItsActionBarOrFindsItsIndex() {
		// The name of Screen relative to the package, as it appears in getActivityClasses.
		String self = "PartsTest$Screen";
		// activityIndex is this screen's position in getActivityClasses, 1 here, or -1 when the
		// list lacks it.
		assertEquals(1, screen(false, "Gallery193199", self).activityIndex);
		assertEquals(-1, screen(false, "Gallery193199").activityIndex);
		// With the action bar hidden, the index stays -1 even though the class is listed.
		Screen hidden = screen(true, self);
		assertFalse(hidden.getSupportActionBar().isShowing());
		assertEquals(-1, hidden.activityIndex);
	}

	/**
	 * With layOutFirst, the 2000 by 100 pixel recycler is attached and laid out before the manager
	 * arrives; otherwise the manager is set before attaching and layout happens on the next looper
	 * idle.
	 */
	private static void addRecycler(Activity activity, ColumnGridLayoutManager manager, boolean layOutFirst) {
		RecyclerView recycler = new RecyclerView(activity);
		if (!layOutFirst) {
			recycler.setLayoutManager(manager);
		}
		activity.addContentView(recycler, new ViewGroup.LayoutParams(2000, 100));
		if (layOutFirst) {
			shadowOf(Looper.getMainLooper()).idle();
			recycler.setLayoutManager(manager);
		}
	}

	@Test
	@Config(qualifiers = "w1080dp-h800dp-mdpi")
	public void columnsFollowTheRecyclersWidthOnATablet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColumnGridLayoutManager laidOut = new ColumnGridLayoutManager(activity, 2);
		addRecycler(activity, laidOut, true);
		// From the requested 2 the manager moves to 4 for the 2000 pixel width.
		assertEquals(4, laidOut.getSpanCount());
		ViewGroup content = activity.findViewById(android.R.id.content);
		View recycler = content.getChildAt(0);
		// Detaching and reattaching must not adjust the count again.
		content.removeView(recycler);
		content.addView(recycler);
		assertEquals(4, laidOut.getSpanCount());

		ColumnGridLayoutManager early = new ColumnGridLayoutManager(activity, 2);
		addRecycler(activity, early, false);
		// Set before layout, the manager keeps 2 until the recycler is laid out.
		assertEquals(2, early.getSpanCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, early.getSpanCount());
	}

	@Test
	@Config(qualifiers = "w1080dp-h500dp-mdpi")
	public void columnsStayOnAPhone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
		addRecycler(activity, manager, true);
		assertEquals(2, manager.getSpanCount());
	}

	/**
	 * Gives the view an 800 by 600 drawable, a 4:3 shape, and measures it with the given specs.
	 */
	private static AspectRatioImageView measured(AspectRatioImageView view, int widthSpec, int heightSpec) {
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(800);
		drawable.setIntrinsicHeight(600);
		view.setImageDrawable(drawable);
		view.measure(widthSpec, heightSpec);
		return view;
	}

	@Test
	public void aspectRatioImageViewKeepsItsDrawablesShapeWithinItsBounds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int exactly400 = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
		int atMost400 = MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST);
		int atMost800 = MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST);

		View page = LayoutInflater.from(activity).inflate(R.layout.photo_viewer_page, null);
		// The viewer page's photo view fits an exact width of 400, so its height is 400 x 600 /
		// 800 = 300.
		AspectRatioImageView width = measured((AspectRatioImageView) page.findViewById(R.id.photo), exactly400, atMost800);
		assertEquals(400, width.getMeasuredWidth());
		assertEquals(300, width.getMeasuredHeight());

		// Fitting both ways within 400 by 400, the 4:3 shape is bound by width, giving 400 by 300.
		AttributeSet both = Robolectric.buildAttributeSet().addAttribute(R.attr.fitMode, "width|height").build();
		AspectRatioImageView fit = measured(new AspectRatioImageView(activity, both), atMost400, atMost400);
		assertEquals(400, fit.getMeasuredWidth());
		assertEquals(300, fit.getMeasuredHeight());

		// The parent with id pager is 1000 by 1000 and both ratios are 0.5, capping the view at
		// 500; the height follows as 500 x 3 / 4 = 375, although the spec allows 800.
		AttributeSet capped = Robolectric.buildAttributeSet().addAttribute(R.attr.fitMode, "width|height")
			.addAttribute(R.attr.parentViewId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5")
			.addAttribute(R.attr.heightRatio, "0.5").build();
		FrameLayout parent = new FrameLayout(activity);
		parent.setId(R.id.pager);
		parent.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
		AspectRatioImageView cap = new AspectRatioImageView(activity, capped);
		parent.addView(cap);
		measured(cap, atMost800, atMost800);
		assertEquals(500, cap.getMeasuredWidth());
		assertEquals(375, cap.getMeasuredHeight());

		// With no ancestor of that id the cap is skipped, and the view takes the full 800 the spec
		// allows.
		AspectRatioImageView noAncestor = new AspectRatioImageView(activity, capped);
		activity.addContentView(noAncestor, new ViewGroup.LayoutParams(800, 800));
		assertEquals(800, measured(noAncestor, atMost800, atMost800).getMeasuredWidth());
	}

	@Test
	public void theIndexGridDropsItsAdapterWhenDetached() throws Exception {
		TestSupport.resetImageLoading();
		Gallery193199 index = Robolectric.buildActivity(Gallery193199.class).setup().get();
		RecyclerView grid = index.findViewById(R.id.recycler);
		assertNotNull(grid.getAdapter());
		((ViewGroup) grid.getParent()).removeView(grid);
		assertNull(grid.getAdapter());
	}
}
