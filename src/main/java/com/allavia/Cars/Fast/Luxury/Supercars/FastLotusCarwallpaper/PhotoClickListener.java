/*
 * Receives the index of the photo that was tapped.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

public interface PhotoClickListener {
	void onPhotoClick(int index);
}
