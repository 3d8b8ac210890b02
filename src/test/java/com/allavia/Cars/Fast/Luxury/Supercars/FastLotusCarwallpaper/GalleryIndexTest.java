/*
 * Robolectric tests that build the Gallery193199 activity and exercise its three-cell grid end to
 * end. They cover thumbnails loaded through ImageLoader and a tap opening Gallery193199_Content at
 * the tapped position. They also cover the long-press menu, whose wallpaper and share items go
 * through the storage permission, saved files, chooser intents, wallpaper fallbacks and the asset
 * content provider. Cell i shows asset photo_(i+1).jpg under the TestSupport ASSETS prefix, and
 * the save and share assertions rely on that.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.ASSETS;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.asset;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.chosenIntent;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.pickContextItem;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.readAll;
import static com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.TestSupport.saved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
	/**
	 * The storage permission the wallpaper flow asks for; tests either grant it through the shadow
	 * application or leave it absent.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Content URI prefix of the asset provider; a shared URI is this prefix followed by the asset
	 * path.
	 */
	private static final String PROVIDER = "content://com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper.provider.FileAssetProvider/";

	private final Application app = RuntimeEnvironment.getApplication();
	private Gallery193199 activity;
	private RecyclerView grid;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built so the grid's first thumbnail loads start from the
		// state TestSupport resets.
		TestSupport.resetImageLoading();
		// setup() drives the activity through create, start, resume and visible, so the grid is
		// already laid out when each test starts.
		activity = Robolectric.buildActivity(Gallery193199.class).setup().get();
		grid = activity.findViewById(R.id.recycler);
	}

	/**
	 * Child index equals adapter position only while all cells are on screen and none has been
	 * recycled, as with the three cells here.
	 */
	private View cell(int position) {
		return grid.getChildAt(position);
	}

	@Test
	public void gridShowsEachThumbnailDecodedByGlideAsArgb8888() throws Exception {
		assertEquals(3, grid.getChildCount());
		ImageView thumbnail = cell(2).findViewById(R.id.thumbnail);
		// Glide delivers asynchronously, so the test idles until the callback has set the
		// drawable.
		TestSupport.idleUntil(() -> thumbnail.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		assertEquals(160, bitmap.getWidth());
		assertTrue(Color.blue(bitmap.getPixel(80, 60)) > 200);
		// The content ad container stays empty, since AdManager adds no view.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	@Test
	public void aLoadedImageSkipsAViewWhoseTagMovedOnAndIsCached() throws Exception {
		// Neither view belongs to the grid; the key is requested twice before the first load
		// finishes, each time with its own callback.
		String key = ASSETS + "photo_1.jpg";
		ImageView moved = new ImageView(app);
		ImageView waiting = new ImageView(app);
		moved.setTag(ASSETS + "photo_2.jpg");
		waiting.setTag(key);
		ImageLoader loader = ImageLoader.getInstance(app);
		// A null result shows the key was not yet cached, which depends on the reset in setUp.
		assertNull(loader.loadBitmap(key, new ThumbnailCallback(moved, key)));
		loader.loadBitmap(key, new ThumbnailCallback(waiting, key));
		TestSupport.idleUntil(() -> waiting.getDrawable() != null);
		// The moved view's tag names another asset, so its callback never draws into it.
		assertNull(moved.getDrawable());
		// Now a hit returns the very drawable the callback delivered; a null callback works only
		// because a hit returns before touching it.
		assertSame(waiting.getDrawable(), loader.loadBitmap(key, null));
	}

	@Test
	public void clickingACellOpensTheViewerAtItsPosition() {
		cell(2).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The viewer is started with the tapped position under index_position, the extra that
		// MenuActionHandler.resolveStartIndex reads, defaulting to -1.
		assertEquals(Gallery193199_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatCell() {
		// The context menu appears as the latest alert dialog, and its list holds the MenuItems in
		// order.
		cell(1).performLongClick();
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		MenuItem wallpaper = (MenuItem) items.getItem(0);
		MenuItem share = (MenuItem) items.getItem(1);
		// The test pins the group and item ids of both entries, so changing either one in the menu
		// code breaks it.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(1, wallpaper.getItemId());
		assertEquals(3, share.getGroupId());
		assertEquals(1, share.getItemId());
	}

	@Test
	public void setAsWallpaperSavesTheAssetAndOffersItThroughAttachData() throws Exception {
		// Granting first means no request is made, so the pick runs the save at once.
		shadowOf(app).grantPermissions(WRITE);
		pickContextItem(cell(1), 0);
		// The intent under test is the one chosenIntent extracts from what the activity started.
		Intent attach = chosenIntent(activity);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The saved file is handed over as a MediaStore content URI, not as a file path.
		assertTrue(attach.getData().toString().startsWith("content://media/"));
		// The stored file holds the asset's exact bytes.
		assertArrayEquals(asset("photo_2.jpg"), readAll(new FileInputStream(saved("wallpaper.jpg"))));

		// A second save gets a new name instead of overwriting the first.
		pickContextItem(cell(0), 0);
		assertArrayEquals(asset("photo_1.jpg"), readAll(new FileInputStream(saved("wallpaper1.jpg"))));
	}

	@Test
	public void withoutPermissionOnlyAGrantedRequestSetsTheWallpaper() {
		// Without the permission, picking the item asks for it with request code 2 instead of
		// saving.
		pickContextItem(cell(1), 0);
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] {WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Drains any activity start, so the next assertion sees only what the denial causes.
		shadowOf(activity).getNextStartedActivity();
		activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A grant under the same code finishes the pending save for the cell picked earlier,
		// without another pick.
		activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_ATTACH_DATA, chosenIntent(activity).getAction());
		assertTrue(saved("wallpaper.jpg").exists());
	}

	@Test
	public void onlyTheRationalesPositiveButtonRequestsThePermission() {
		// Makes the activity show its explanation dialog before any request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		pickContextItem(cell(0), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Button handlers run through the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the explanation leaves no request at all.
		assertNull(shadowOf(activity).getLastRequestedPermission());

		pickContextItem(cell(0), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the positive button leads to the request with code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutAChooserTheStreamSetsTheWallpaperAndItsChangeIsToastedOnce() {
		Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		// A change broadcast before the app has set any wallpaper shows no toast.
		app.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(app).grantPermissions(WRITE);
		// With activity checking on, unresolved starts fail; since nothing is registered for
		// ATTACH_DATA or the picker, the app has to set the image itself.
		shadowOf(app).checkActivities(true);
		pickContextItem(cell(2), 0);
		// The bitmap landed in the system wallpaper slot through WallpaperManager.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		app.sendBroadcast(changed);
		app.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		// Two broadcasts after one set give a single toast, so the toast belongs to the set rather
		// than to each broadcast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAChooserThePickerOpensWhenTheDeviceHasOne() {
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "picker";
		picker.activityInfo.name = "Picker";
		// Registers an activity for ACTION_SET_WALLPAPER, which makes
		// WallpaperCompat.isPickerAvailable return true.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		shadowOf(app).grantPermissions(WRITE);
		shadowOf(app).checkActivities(true);
		pickContextItem(cell(2), 0);
		// The picker is preferred over setting the bitmap, so no system wallpaper is written.
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void shareSendsTheCellsAssetThatTheProviderServes() throws Exception {
		// Menu entry 1 is share.
		pickContextItem(cell(1), 1);
		Intent send = chosenIntent(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI is the provider prefix plus the asset path of cell 1.
		assertEquals(PROVIDER + ASSETS + "photo_2.jpg", uri.toString());

		ContentResolver resolver = app.getContentResolver();
		byte[] photo = asset("photo_2.jpg");
		// The provider answers the OpenableColumns query with the file name and the asset's byte
		// length.
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			cursor.moveToFirst();
			assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		assertArrayEquals(photo, readAll(resolver.openInputStream(uri)));
		try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
			assertArrayEquals(photo, readAll(typed.createInputStream()));
		}
	}

	@Test
	public void theProviderRefusesAMissingAssetAndQueriesItWithoutASize() throws Exception {
		// A path under the asset prefix that names no asset.
		Uri uri = Uri.parse(PROVIDER + ASSETS + "missing.jpg");
		ContentResolver resolver = app.getContentResolver();
		try {
			resolver.openInputStream(uri);
			fail();
		} catch (FileNotFoundException e) {
			// Opening fails with FileNotFoundException, whose message is the unable_to_open_file
			// string formatted with the URI.
			assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
		}
		// The query still succeeds, giving the name from the path but leaving out the SIZE column,
		// so getColumnIndex returns -1.
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			cursor.moveToFirst();
			assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
	}
}
