/*
 * ListView row holder that wraps one row view. Each setter looks the child up by id on every call
 * and returns this for chaining.
 */
package com.melrono.base;

import android.view.View;
import android.widget.TextView;

/**
 * ListView通用ViewHolder
 */
public class OldViewHolder {
    private final View mConvertView;

    public OldViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public OldViewHolder setText(int id, CharSequence text) {
        ((TextView) mConvertView.findViewById(id)).setText(text);
        return this;
    }

    public OldViewHolder setOnLongClickListener(View.OnLongClickListener listener) {
        mConvertView.setOnLongClickListener(listener);
        return this;
    }
}
