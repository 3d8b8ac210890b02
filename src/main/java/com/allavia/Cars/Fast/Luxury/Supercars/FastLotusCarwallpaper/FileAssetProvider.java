/*
 * Content provider that exposes files packaged in the app's assets for reading. The asset path is
 * the URI path without its leading slash, so /images/a.jpg opens asset images/a.jpg. Opening
 * returns an asset file descriptor from AssetManager, and query reports name, size and type for
 * the same path. Every file is typed image/jpeg, and insert, update and delete change nothing.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Set in onCreate; every open and query reads assets through it.
	 */
	private AssetManager assetManager;

	private static String buildOpenErrorMessage(Uri uri) {
		return AndromoApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();

		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(1);

		if (path == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}

		try {
			// openFd throws for assets it cannot hand out as a descriptor, such as compressed
			// ones. That case and a missing asset both surface as FileNotFoundException with a
			// message naming the URI.
			return assetManager.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		// NOTE: Uses openAssetFile(Uri, String) instead
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath().substring(1);

		if (path == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}

		try {
			return assetManager.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1);

		// Stays 0 when the asset cannot be opened. Only the length is needed, so the descriptor is
		// closed at once.
		long fileSize = 0;

		if (path != null) {
			try {
				AssetFileDescriptor fileDescriptor = assetManager.openFd(path);
				if (fileDescriptor != null) {
					fileSize = fileDescriptor.getLength();
					try {
						fileDescriptor.close();
					} catch (IOException e) {
						// Ignore this error
					}
				}
			} catch (IOException e) {
				// Ignore this error
			}
		}

		String[] columnNames;
		// A size of 0 leaves out the SIZE column, so an unreadable asset and an empty one are
		// reported alike.
		if (fileSize == 0) {
			columnNames = new String[] {
				OpenableColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.MediaColumns.DATA,
			};
		} else {
			columnNames = new String[] {
				OpenableColumns.DISPLAY_NAME,
				OpenableColumns.SIZE,
				MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.MediaColumns.DATA,
			};
		}

		MatrixCursor cursor = new MatrixCursor(columnNames);
		Object[] rowData;
		if (fileSize == 0) {
			// Display name and DATA both hold only the last path segment, for example a.jpg for
			// /images/a.jpg.
			rowData = new Object[] {
				uri.getLastPathSegment(),
				"image/jpeg",
				uri.getLastPathSegment(),
			};
		} else {
			rowData = new Object[] {
				uri.getLastPathSegment(),
				fileSize,
				"image/jpeg",
				uri.getLastPathSegment(),
			};
		}
		cursor.addRow(rowData);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
