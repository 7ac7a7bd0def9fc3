/*
 * Callback handing back a BitmapRequest with its Bitmap on completion.
 */
package com.melrono.test.UrlImage;

import android.graphics.Bitmap;

public interface ImageDispatchCallback {

    void complete(BitmapRequest pRequest, Bitmap pBitmap);
}
