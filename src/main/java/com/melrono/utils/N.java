/*
 * Shows toasts on the given context, one helper for the short display duration and one for the
 * long.
 */
package com.melrono.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class N {

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
