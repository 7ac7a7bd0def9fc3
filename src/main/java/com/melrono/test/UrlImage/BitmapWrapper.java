/*
 * Holds a Bitmap together with an int sample size.
 */
package com.melrono.test.UrlImage;

import android.graphics.Bitmap;

public class BitmapWrapper {
    public Bitmap mBitmap;
    public int mSampleSize;
}
