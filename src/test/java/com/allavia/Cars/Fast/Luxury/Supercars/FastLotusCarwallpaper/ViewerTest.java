/*
 * Robolectric tests of the Gallery193199_Content viewer: opening at the position chosen in the
 * index or at zero by default, the caption toggle across live pages and recreation, sharing and
 * setting a wallpaper from both the options menu and the photo's context menu, the permission
 * rationale flow, and the theme. Each test builds the activity with open and reads page views
 * through the pager adapter. setUp clears image-loading singletons first, so a load left over from
 * one test cannot touch the next.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.asset;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.chosenIntent;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.pickContextItem;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.readAll;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.saved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Gallery193199_Content> controller;
	private Gallery193199_Content activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetImageLoading();
	}

	private void open(Intent intent) {
		// setup drives the activity to a resumed, visible state; the controller is kept so a test
		// can recreate the activity.
		controller = Robolectric.buildActivity(Gallery193199_Content.class, intent).setup();
		activity = controller.get();
	}

	private Intent at(int position) {
		// Tests without this extra check that the viewer falls back to position 0.
		return new Intent(app, Gallery193199_Content.class).putExtra("index_position", position);
	}

	private View page(int position) {
		// The cast to Fragment expects the adapter to hold one fragment per page; for a live page
		// this gives the view that is already attached.
		return ((Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
	}

	private String text(int position, int id) {
		return ((TextView) page(position).findViewById(id)).getText().toString();
	}

	private int caption(int position) {
		return page(position).findViewById(R.id.caption).getVisibility();
	}

	@Test
	public void opensAtTheClickedPhotoAndPagesOn() throws Exception {
		Gallery193199 index = Robolectric.buildActivity(Gallery193199.class).setup().get();
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();
		// The intent the index started on click is fed to the viewer, so the position comes from
		// the real click path.
		open(shadowOf(index).getNextStartedActivity());
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertEquals("Green Lotus", text(1, R.id.title));
		assertEquals("A green supercar", text(1, R.id.caption));
		ImageView photo = page(1).findViewById(R.id.photo);
		// Glide decodes off the main thread, so the test waits until the drawable is set.
		TestSupport.idleUntil(() -> photo.getDrawable() != null);
		// A sampled pixel's green channel above 100 checks that the decoded bitmap is the green
		// photo, not just some bitmap.
		assertTrue(Color.green(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(320, 240)) > 100);
		// The ad container stays empty in this test run.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());

		activity.viewPager.setCurrentItem(2);
		assertEquals("Blue Lotus", text(activity.viewPager.getCurrentItem(), R.id.title));
	}

	@Test
	public void withoutAPositionItOpensAtTheFirstPhoto() {
		open(new Intent(app, Gallery193199_Content.class));
		assertEquals(0, activity.viewPager.getCurrentItem());
		assertEquals("Red Lotus", text(0, R.id.title));
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
		open(at(1));
		// The toggle must reach the neighbouring pages 0 and 2 that the pager keeps alive, not
		// just the current one.
		shadowOf(activity).clickMenuItem(R.id.captions);
		assertEquals(View.GONE, caption(1));
		assertEquals(View.GONE, caption(0));
		assertEquals(View.GONE, caption(2));
		shadowOf(activity).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, caption(1));
		assertEquals(View.VISIBLE, caption(2));

		// A third click hides captions again, so the recreated activity must restore the hidden
		// state.
		shadowOf(activity).clickMenuItem(R.id.captions);
		activity = controller.recreate().get();
		assertEquals(View.GONE, caption(activity.viewPager.getCurrentItem()));
	}

	private void assertSharesCopyOf(String name) throws Exception {
		Intent send = chosenIntent(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Without the read grant the receiving app could not open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
		// Byte-for-byte equality shows the shared URI serves an exact copy of the asset.
		assertArrayEquals(asset(name), readAll(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void shareFromTheMenuAndThePhotosContextMenuSendsACopyOfTheCurrentPhoto() throws Exception {
		open(at(2));
		shadowOf(activity).clickMenuItem(R.id.share);
		// Position 2 maps to photo_3.jpg, since pages count from zero and file names from one.
		assertSharesCopyOf("photo_3.jpg");
		// Context menu item 1 is share and item 0 is set as wallpaper.
		pickContextItem(page(2).findViewById(R.id.photo), 1);
		assertSharesCopyOf("photo_3.jpg");

		// A files folder that is a plain file makes the copy fail; the menu then starts nothing.
		File files = activity.getFilesDir();
		// The folder is emptied first, because delete fails on a directory that still has files.
		for (File copy : files.listFiles()) {
			copy.delete();
		}
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(activity).clickMenuItem(R.id.share);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void setAsWallpaperFromTheMenuAndThePhotosContextMenuSavesTheCurrentPhoto() throws Exception {
		// With the permission granted up front, the save runs without any request or dialog.
		shadowOf(app).grantPermissions(WRITE);
		open(at(2));
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(Intent.ACTION_ATTACH_DATA, chosenIntent(activity).getAction());
		assertArrayEquals(asset("photo_3.jpg"), readAll(new FileInputStream(saved("wallpaper.jpg"))));

		pickContextItem(page(2).findViewById(R.id.photo), 0);
		assertTrue(chosenIntent(activity).getData().toString().startsWith("content://media/"));
		// The second save gets the name wallpaper1.jpg rather than overwriting wallpaper.jpg.
		assertArrayEquals(asset("photo_3.jpg"), readAll(new FileInputStream(saved("wallpaper1.jpg"))));
	}

	@Test
	public void withoutPermissionTheRationaleAsksAndAGrantSetsTheWallpaper() {
		// With the rationale flag set, the app shows an explanation dialog before asking for the
		// permission.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		open(at(0));
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The request made from the dialog uses code 2, which the result callback below must
		// match.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Drains any already started activity so chosenIntent afterwards sees only the one started
		// after the grant.
		shadowOf(activity).getNextStartedActivity();

		// The grant result is delivered by hand, since Robolectric does not answer the permission
		// request itself.
		activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_ATTACH_DATA, chosenIntent(activity).getAction());
	}

	@Test
	public void theViewerRunsWithThePinnedTheme() {
		open(at(0));
		assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
	}
}
