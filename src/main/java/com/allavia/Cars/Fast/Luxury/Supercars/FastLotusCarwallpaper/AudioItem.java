/*
 * Parcelable that carries no data. Writing stores nothing, reading returns a fresh empty instance,
 * and the private constructor leaves CREATOR as the only way to make one.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel source) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
