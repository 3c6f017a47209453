// Stand-in for the Kustomer support-chat SDK (com.kustomer.kustomersdk.Kustomer), written from this
// project's callers (MainActivity: Kustomer.init(applicationContext, key), Kustomer.showSupport(this)).
// A plain stand-in: there is no chat service behind it. init keeps the key; showSupport opens a
// simple support dialog over the activity.
package com.kustomer.kustomersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class Kustomer {
    private static String apiKey;

    private Kustomer() {
    }

    public static void init(Context context, String apiKey) {
        Kustomer.apiKey = apiKey;
    }

    public static void showSupport(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Support")
                .setMessage(apiKey == null
                        ? "Support chat is not set up."
                        : "Support chat is not connected in this build.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
