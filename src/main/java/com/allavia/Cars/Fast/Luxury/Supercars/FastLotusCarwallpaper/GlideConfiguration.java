package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
  @Override
  public void a(f_2 builder) {
    // PREFER_ARGB_8888 asks Glide for 4 bytes per pixel, keeping full colour depth.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
