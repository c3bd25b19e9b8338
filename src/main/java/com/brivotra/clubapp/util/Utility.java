package com.brivotra.clubapp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import okhttp3.OkHttpClient;

public class Utility {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The one HTTP client of the app, shared by AndroidNetworking and NetworkCalls.
     */
    public static OkHttpClient okhttp() {
        return client;
    }

    public static void ShowLongNotification(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows text with an OK button; listener runs on OK, and null just closes the dialog.
     */
    public static void dialog(String text, Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton("OK", listener)
                .show();
    }
}
