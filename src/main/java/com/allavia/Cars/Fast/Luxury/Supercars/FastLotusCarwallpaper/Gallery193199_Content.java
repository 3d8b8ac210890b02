/*
 * Shows the gallery's photos full screen in a swipeable pager and lets the user toggle captions,
 * share a photo or set it as wallpaper. Each page is built from three parallel string arrays
 * (files, titles, captions) at the same position, with file names resolved under one asset folder
 * prefix. Caption visibility lives in a single activity field: it is saved across restarts, handed
 * to new pages and pushed to live pages through a cache of weak references. Sharing copies the
 * asset into private storage and sends it through a file provider URI. Setting a wallpaper first
 * goes through the storage write permission flow, then either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder and offers an attach-data chooser.
 * A wallpaper-change receiver is registered in onCreate and unregistered in onDestroy, and it
 * shows a success toast after a direct set.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// A photo viewer activity that uses ViewPager to page horizontally between
// full-screen photos, provides separate photo titles and captions,
// and allows the user to set a photo as wallpaper or share a photo

public class Gallery193199_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	// Adapter for photo viewer pages
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Live pages keyed by position, so the caption toggle can reach pages that already exist
		 * without keeping destroyed fragments alive; instantiateItem fills it and destroyItem
		 * clears the referents.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache;

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment page = null;

			Resources data = getResources();
			if (data != null)
			{
				// The three arrays are read at the same index, so the titles and captions arrays
				// need at least as many entries as the files array, which sets getCount. Null is
				// returned when the resources or any array are missing.
				String[] photo_files = data.getStringArray(R.array.Gallery193199_photo_files);
				String[] photo_titles = data.getStringArray(R.array.Gallery193199_photo_titles);
				String[] photo_captions = data.getStringArray(R.array.Gallery193199_photo_captions);
				if (photo_files != null && photo_titles != null && photo_captions != null)
				{
					// New pages receive the current captionsVisible value, so pages created after
					// a toggle already show the right state.
					page = PhotoViewerFragment.newInstance("Gallery193199/gallery_0/" + photo_files[position], photo_titles[position], photo_captions[position], captionsVisible, imageLoader);
				}
			}

			return page;
		}

		@Override
		public int getCount()
		{
			// The array is re-read on every call; callers such as updatePhotoFragment use this
			// count as the upper bound for positions.
			return getResources().getStringArray(R.array.Gallery193199_photo_files).length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may return a page it already holds or build one through getItem;
			// updatePhotoFragment relies on this to fetch the page at a position.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) object;
				WeakReference<Fragment> ref = fragmentCache.get(position);
				if (ref != null) {
					// Clears the old reference before replacing it, so at most one live entry
					// exists per position.
					ref.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
                Object object) {
			super.destroyItem(container, position, object);
			// The map key stays after destruction but its referent is cleared, so the caption loop
			// in onOptionsItemSelected gets null and skips that position.
			WeakReference<Fragment> ref = fragmentCache.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	// Data members

	PhotoPagerAdapter pagerAdapter;
	int pendingPosition = -1;
	PhotoViewPager viewPager;

	// Whether the index position should be obtained from the Intent
	private boolean useIntentIndex = true;
	
	// Feature enable flags
	private boolean wallpaperAllowed = ! FeatureFlags.isWallpaperUnsupported();
	private boolean shareAllowed = true;
	/**
	 * When false, the captions menu item is removed and captions start hidden.
	 */
	private boolean captionsAvailable = true;

	// Wallpaper setting support
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a direct WallpaperManager.setStream call. The receiver reads it to
	 * show a success toast once, and it is reset on failure so unrelated wallpaper changes show
	 * nothing.
	 */
	private boolean wallpaperSetPending = false;

	// Captioning
	private boolean captionsVisible = captionsAvailable;
	
	//Imageloader
	private ImageLoader imageLoader = null;

	// Monetization mechanism
	
	private static AndromoActivity.AdConfig adHelper = new AndromoActivity.AdConfig();

	@Override
	protected boolean isContentAdEnabled()
	{
		return adHelper.isEnabledFor(this, "none");
	}

	// Activity lifecycle callbacks

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initContent();

		// On recreation the caption state comes from the bundle (true if the key is absent); on
		// first launch it falls back to captionsAvailable.
		captionsVisible = savedInstanceState != null ?
			savedInstanceState.getBoolean("CaptionState", true) :
			captionsAvailable;
		imageLoader = ImageLoader.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperChangeReceiver, wallpaperFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		

		int dps = 16;
		// 16 dp becomes 32 px at density 2.0.
		int pxs = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pxs);
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached before the initial jump below, so the jump can also reach
		// onPageSelected.
		viewPager.setOnPageChangeListener(this);
		if (useIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null)
			{
				// The starting page comes from the "index_position" extra. Without it the value
				// stays -1 and the pager stays on page 0; for example, 3 opens the fourth photo
				// with no animation.
				index = extras.getInt("index_position", -1);
			}
			if (index != -1)
			{
				viewPager.setCurrentItem(index, false);
			}
		}
		AdManager.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdSize.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Uses the same key and default as onCreate, so both restore paths agree.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// This key is read back in onCreate and onRestoreInstanceState; renaming it means
			// changing all three places.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	// Local methods
	
	private static String buildUniqueFileUrl(String parent, String name, String extension)
	{
		String filenameWithExtension = name + extension;
		File file = new File(parent, filenameWithExtension);
		int index = 0;
		while (file.exists())
		{
			index++;
			filenameWithExtension = name + index + extension;
			file = new File(parent, filenameWithExtension);
		}
		return "file://" + parent + File.separator + filenameWithExtension;
	}

	// Copies the data behind an AssetFileDescriptor into the given file
	private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException
		{
			// Both streams start as null so the finally block closes only the ones that were
			// opened.
			InputStream is = null;
			OutputStream os = null;
			try
			{
				is = new BufferedInputStream(afd.createInputStream());
				os = new BufferedOutputStream(new FileOutputStream(dstFile));
				byte[] buffer = new byte[8192];
				int bytesRead = 0;
				while ((bytesRead = is.read(buffer)) != -1)
				{
					// Writes only bytesRead bytes, because the last read usually fills less than
					// the 8 KB buffer.
					os.write(buffer, 0, bytesRead);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// Rethrown after logging so saveToPictures can delete the partly written file.
				throw e;
			}
			finally
			{
				// The input is closed first, then the output; closing the buffered output flushes
				// its remaining bytes into the file, and a failure there is rethrown like a copy
				// failure.
				try
				{
					if (is != null)
					{
						is.close();
					}
					if (os != null)
					{
						os.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		}
	
	/**
	 * Copies the asset at a position into the app's folder under public Pictures and returns its
	 * file URI, or null when the position has no photo. For a wallpaper the base name becomes
	 * "wallpaper" and the extension is kept, so "car.png" is saved as wallpaper.png, or
	 * wallpaper1.png if that name is taken. Otherwise the asset's own file name is used.
	 */
	private Uri saveToPictures(int position, boolean isWallpaper) {
		Uri returnFileUri = null;
		String photoAssetName = getPhotoPath(position);

		if (photoAssetName != "") {
			Uri photoUri = Uri.parse(photoAssetName);
			if (photoUri != null) {
				String photoFileName = photoUri.getLastPathSegment();
				// The extension includes the dot, taken from the last one: "car.png" gives ".png".
				String photoFileExt = photoFileName.substring(photoFileName
						.lastIndexOf("."));

				if (isWallpaper) {
					if (photoFileName != null
							&& !"".equals(photoFileName)) {
						photoFileExt = photoFileName.substring(photoFileName
								.lastIndexOf("."));
						photoFileName = "wallpaper";
					} else {
						photoFileName = "wallpaper";
						photoFileExt = ".jpg";
					}
				} 

				else {

					if (photoFileName != null
							&& !"".equals(photoFileName)) {
					} else {
						photoFileName = "image";
						photoFileExt = ".jpg";
					}
				}

				File photoDir;
				// FROYO and later use the public Pictures directory API; older builds assemble the
				// same kind of path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					photoDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							, File.separator + "Fast Lotus Car Wallpaper");
				} else {
					photoDir = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ "Fast Lotus Car Wallpaper");
				}

				if (!photoDir.exists()) {
					// mkdirs also creates any missing parent folders.
					photoDir.mkdirs();
				}

				// Build the file uri (for scanner call)

				String photoScanPath = photoDir.getAbsolutePath();

				String photoDownloadPath = null;
				if (photoScanPath != null) {
					photoDownloadPath = buildUniqueFileUrl(
							photoScanPath, photoFileName, photoFileExt);
				}

				Uri photoFileUri = null;
				if (photoDownloadPath != null) 
				{
					photoFileUri = Uri.parse(photoDownloadPath);
				}

				if (photoFileUri != null) 
				{
					File photoFile = new File(photoFileUri.getPath());
					if (photoFile != null) {
						AssetFileDescriptor photoFd = null;
						try {

							// copy asset file to this file
						    photoFd = getResources().getAssets().openFd(photoAssetName);
						    
							copyAssetToFile(photoFd, photoFile);

							// The scan broadcast registers the new file with the media store, so
							// gallery apps can show it and getMediaStoreUri can find its row.
							Intent scanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									photoFileUri);
							sendBroadcast(scanIntent);

						} catch (IOException e) {
							e.printStackTrace();
							// Removes a partial copy so it is not left behind.
							photoFile.delete();
						}
					}
				    // This is returned whenever a path was built, whether or not the copy above
				    // succeeded. A partial copy is deleted first, so it is not registered.
				    returnFileUri = photoFileUri;
				}
			}
		}

		return returnFileUri;
	}

	private static Uri getMediaStoreUri(Context context, File file) {
		Uri mediaStoreUri = null;
		String filePath = file.getAbsolutePath();
		String[] projection = { BaseColumns._ID };
		String where = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { filePath };
		// Looks up an image row by its stored file path. A match yields a content URI built from
		// its _ID (for example _ID 42 gives EXTERNAL_CONTENT_URI/42). With no match, an existing
		// file gets a new row holding only its path, and the inserted URI is returned. Otherwise
		// the result is null.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				where, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
			mediaStoreUri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
		} else if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			mediaStoreUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// The cursor is closed on both the lookup and the insert path.
		if (cursor != null) {
			cursor.close();
		}

		return mediaStoreUri;
	}

	private void updatePhotoFragment(int position, boolean showCaptions, boolean animate) {
		// Positions outside 0..count-1 are ignored; onPageScrolled passes position + 1, which is
		// past the end on the last page.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.setCaptionState(showCaptions, animate);
			}
		}
	}

	private void showConfirmDialog(String messageText,
			DialogInterface.OnClickListener confirmListener) {

		// The same listener handles both buttons, so it must check which button was pressed, as
		// the permission dialog does.
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(messageText).setPositiveButton(android.R.string.ok, confirmListener)
				.setNegativeButton(android.R.string.cancel, confirmListener).create().show();
	}

	/**
	 * Returns null when sharing is off, the position has no photo, or any step of the copy or URI
	 * creation throws. Callers then start nothing.
	 */
	private Intent createShareIntent(int position) {
		if (!shareAllowed) {
			return null;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");

		String photoAssetName = getPhotoPath(position);
		if (photoAssetName != "") {
			String photoExt = photoAssetName.substring(photoAssetName
					.lastIndexOf("."));
			// The current time in milliseconds becomes the file name, with the asset's extension
			// kept, such as "<millis>.jpg". This keeps repeated shares from overwriting each
			// other.
			String photoFileName = System.currentTimeMillis() + photoExt;
			File photoFile = new File(getFilesDir(), photoFileName);

			try {

				InputStream assetStream = getAssets()
						.open(photoAssetName);
				byte[] buffer = new byte[1024];
				int count;
				FileOutputStream outstream = new FileOutputStream(photoFile);
				// Copies in 1 KB chunks until read returns 0 or -1.
				while ((count = assetStream.read(buffer, 0, 1024)) > 0) {
					outstream.write(buffer, 0, count);
				}

				outstream.close();
				assetStream.close();

				// The file provider authority is the package name plus ".provider". The read-grant
				// flag lets the receiving app open the content URI.
				Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName()
						+ ".provider", photoFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, photoUri);

				return intent;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	private Intent createShareChooser(int position) {
		if (!shareAllowed) {
			return null;
		}

		// A null intent from createShareIntent passes through unchanged, so menu handlers check
		// for null before starting it.
		Intent intent = createShareIntent(position);
		if (intent != null) {
			return Intent.createChooser(intent,
					getString(R.string.share_using));
		} else {
			return null;
		}
	}

	/**
	 * Returns "" for an out-of-range position or an empty array entry. Otherwise it applies the
	 * same asset folder prefix as getItem, so position 0 with "a.jpg" gives
	 * "Gallery193199/gallery_0/a.jpg".
	 */
	private String getPhotoPath(int position) {
		String photoAssetName = "";
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery193199_photo_files);

		if ((position >= 0 && position < photoFiles.length)
				&& photoFiles[position] != "") {
			photoAssetName = "Gallery193199/gallery_0/"
					+ photoFiles[position];
		}
		return photoAssetName;
	}
	
	/**
	 * On builds older than GINGERBREAD that need no stream fallback, the asset is streamed
	 * straight into WallpaperManager, and success is reported later by the broadcast receiver. All
	 * other cases use the attach-data chooser.
	 */
	private void setAsWallpaper(int position) {
		if (!wallpaperAllowed) {
			return;
		}

		// Check build version to determine via which API the wallpaper
		// should be set (or compatibility)
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
				&& !WallpaperCompat.needsStreamFallback()) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				try {
					// Set pending flag to allow for confirmation Toast on
					// success
					wallpaperSetPending = true;
					InputStream fs = getResources().getAssets().open(photoPath);
					WallpaperManager wm = WallpaperManager
							.getInstance(this);
					wm.setStream(fs);
					fs.close();
				} catch (IOException e) {
					// Cleared so the receiver shows no success toast for this failed attempt.
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			setAsWallpaperViaIntent(position);
		}
	}
	
	private int permissionRequestCode;
	
	/**
	 * Request code 2 is what onRequestPermissionsResult matches on. If the permission is already
	 * granted, the current page is set as wallpaper at once. If a rationale is due, the request is
	 * made only after OK in the dialog. Otherwise the system prompt is shown directly.
	 */
	private void requestWritePermission() {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
				showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery193199_Content.this, new String[] {permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							break;
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[] {permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// An empty result array comes from an interrupted request. A denial does nothing, and
			// a grant sets whichever page is current when the result arrives.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(viewPager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Copies the photo into Pictures, finds or creates its media store content URI, and offers
	 * apps that accept ACTION_ATTACH_DATA. If no content URI is obtained, nothing happens.
	 */
	private void setAsWallpaperViaIntent(int position) {
		if (!wallpaperAllowed) {
			return;
		}

		String photoPath = getPhotoPath(position);
		if (photoPath != "") {
			// wallpaperAllowed is true at this point because of the check above, so the copy is
			// always saved under the "wallpaper" base name.
			Uri uri = saveToPictures(position, wallpaperAllowed);
			Uri photoContentUri = getMediaStoreUri( this,new File(uri.getPath()));
			if (photoContentUri != null) {
				try {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(photoContentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					Intent returnIntent = Intent.createChooser(
							intent,
							getString(R.string.set_as_chooser_title));
					
					// NEW_TASK lets the chosen app start in its own task.
					returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(returnIntent);
				} catch (ActivityNotFoundException e) 
				{
					// When no activity can handle the chooser, the wallpaper picker is opened if
					// available; otherwise the asset is streamed directly, the same way
					// setAsWallpaper does it.
					try {
						if (WallpaperCompat.isPickerAvailable()) {
							WallpaperCompat.openPicker(this);
						} else if (photoPath != "") {
							try {
								// Set pending flag to allow for confirmation Toast on success
								wallpaperSetPending = true;
								InputStream fs = getResources().getAssets().open(photoPath);
								WallpaperManager wm = WallpaperManager.getInstance(this);
								wm.setStream(fs);
								fs.close();
							} catch (IOException ioe) {
								wallpaperSetPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException npe) {
					}
				}
			}
		}
	}

	// wallpaper Change Receiver

	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This fires for every wallpaper change, but the toast appears only after a direct set
			// made by this screen. The flag is then cleared so the toast shows once.
			if (wallpaperSetPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	// Menu handling
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();

		switch (itemId) {
		case R.id.captions:
			// The current page changes its captions with animation; other cached live pages change
			// without it. Pages not yet created get the new value through getItem.
			captionsVisible = !captionsVisible;
			int index = viewPager.getCurrentItem();
			updatePhotoFragment(index, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment cached = null;
				// Positions never instantiated have no entry, and destroyed ones have a cleared
				// referent; both give null and are skipped.
				WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
				if (ref != null) {
					cached = ref.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if (i != index && fragment != null) {
					fragment.setCaptionState(captionsVisible, false);
				}
			}
			return true;
		case R.id.share:
			Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			return true;
		case R.id.set_as_wallpaper:
			// Wallpaper setting always goes through the storage permission flow first.
			requestWritePermission();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected String getScreenName() {
		return "Photo";
	}


	// Swipe paging event callbacks

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float percentOffset, int positionOffsetPixels) {
		// During a swipe, both pages that can be on screen (the current one and the next) get the
		// current caption state.
		updatePhotoFragment(position, captionsVisible, false);
		updatePhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		
		viewPager.d = null;
		updatePhotoFragment(position, captionsVisible, false);
	}

	@Override
	protected String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery193199_activity_title);
	}

	@Override
	protected boolean shouldShowAds() {
		return true;
	}

	@Override
	protected int getThemeResource() {
		int result = super.getThemeResource();
		// Swaps each unpinned detail theme for its pinned counterpart; any other theme passes
		// through unchanged.
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void loadContentAd() {
		super.loadContentAd();
		AdManager.showAd(this, (LinearLayout)
				findViewById(R.id.contentAdLayout),
				AdConfig.AdSize.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperAllowed) {
			// Group ids tell the actions apart in onContextItemSelected (1 for wallpaper, 3 for
			// share); both items use item id 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareAllowed) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = viewPager.getCurrentItem();
		if (index != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperAllowed) {
					requestWritePermission();
				}
				return true;
			case 2:
				// Group 2 is consumed with no action.
				return true;
			case 3:
				if (shareAllowed) {
					Intent intent = createShareChooser(index);
					if (intent != null) {
						startActivity(intent);
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Items are removed from the inflated menu when their feature is off. Share is added
			// in code instead, shown as an action with its own icon.
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperAllowed) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareAllowed) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);

			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}
}
