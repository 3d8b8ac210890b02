/*
 * Support-library FileProvider under this package's own class name.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
