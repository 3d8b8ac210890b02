/*
 * A ViewPager with both standard constructors, so it can be built in code or inflated from XML,
 * plus one package-visible field.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
	/**
	 * Cleared by the viewer each time a page is selected.
	 */
	Object d;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
