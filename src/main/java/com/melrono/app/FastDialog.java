/*
 * DialogFragment that shows a plain list of strings. showListDialog sets the items, and show
 * stores the click listener before showing. onCreateDialog builds an AlertDialog from both.
 */
package com.melrono.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * 列表对话框
 */
public class FastDialog extends DialogFragment {
    private String[] mItems;
    private DialogInterface.OnClickListener mListener;

    public static FastDialog showListDialog(String... items) {
        FastDialog dialog = new FastDialog();
        dialog.mItems = items;
        return dialog;
    }

    /**
     * @param listener 点击回调，which为被点击的项
     */
    public void show(FragmentManager manager, DialogInterface.OnClickListener listener) {
        mListener = listener;
        // Every instance is added under this same fixed tag.
        show(manager, "FastDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext()).setItems(mItems, mListener).create();
    }
}
