package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

final class TestSupport {
	private TestSupport() {
	}

	/** Runs the main looper, giving Glide's background loads time, until done holds. */
	static void idleUntil(BooleanSupplier done, int rounds) throws InterruptedException {
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
