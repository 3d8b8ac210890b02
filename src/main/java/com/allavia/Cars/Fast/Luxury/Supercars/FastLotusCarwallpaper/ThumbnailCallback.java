/*
 * Holds the target view and the key it was requested for; ImageLoader invokes onBitmapLoaded once
 * the image is decoded.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view only while the view's tag is still the image's key: a view
 * recycled for another image in the meantime keeps that one.
 */
public class ThumbnailCallback {
	private final ImageView imageView;
	private final String key;

	public ThumbnailCallback(ImageView imageView, String key) {
		this.imageView = imageView;
		this.key = key;
	}

	public void onBitmapLoaded(BitmapDrawable drawable) {
		if (key.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			// With the tag cleared, any further load delivered for this key leaves the view alone.
			imageView.setTag(null);
		}
	}
}
