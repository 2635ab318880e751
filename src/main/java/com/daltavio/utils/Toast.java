package com.daltavio.utils;

import android.content.Context;

/**
 * Short way to show a text toast; the importing screens call it instead of android.widget.Toast.
 */
public class Toast {

    public static void show(Context context, String text, int duration) {
        android.widget.Toast.makeText(context, text, duration).show();
    }
}
