/*
 * A single loader for the whole process. On a cache miss it hands the asset URI to Glide and
 * returns null at once; Glide's callback later stores the bitmap and passes it to the
 * ThumbnailCallback. On a hit it returns the same drawable instance every time.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide and keeps the loaded ones in memory, keyed by asset path.
 */
public final class ImageLoader {
	private static ImageLoader instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache;

	private ImageLoader(Context context) {
		this.context = context;
		// The budget is an eighth of the heap limit in bytes, matched by sizeOf counting bitmap
		// bytes: with a 256 MiB limit the cache holds 32 MiB, about four 1080 by 1920 ARGB_8888
		// images of 8,294,400 bytes each.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so a passed activity is not held; later calls ignore
			// whatever context they pass.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached image of the asset, or null after starting its load; the callback gets
	 * the image once it is loaded.
	 */
	public BitmapDrawable loadBitmap(final String key, final ThumbnailCallback callback) {
		BitmapDrawable cached = cache.get(key);
		if (cached != null) {
			return cached;
		}

		// Loads in flight are not tracked, so each miss starts its own load; on a miss the
		// callback must not be null, since it is always invoked.
		Glide.with(context).load(Uri.parse("file:///android_asset/" + key)).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				cache.put(key, drawable);
				callback.onBitmapLoaded(drawable);
			}
		});
		return null;
	}
}
