package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the Amazon Appstore licence library's Kiwi (the real one can't be had).
 * Its licence answer is always "not licensed": a screen that asks for the check gets, once
 * it is resumed, a dialog saying so, whose one button closes the screen.
 */
public final class Kiwi {
    private static final int NOT_LICENSED_DIALOG = 0x4b495749;

    private static final Map<Activity, com.amazon.android.f.c> LISTENERS =
            new WeakHashMap<Activity, com.amazon.android.f.c>();

    private Kiwi() {
    }

    /**
     * Checks the licence. The stand-in has no licence server, so the answer is always
     * "not licensed", whatever the flag says.
     */
    public static void onCreate(final Activity activity, final boolean verifyLicense) {
        com.amazon.android.s.a pipeline = new com.amazon.android.s.a();
        LISTENERS.put(activity, pipeline.resumeListener());
        pipeline.postToUI(new com.amazon.android.p.a() {
            @Override
            public void a() {
                activity.showDialog(NOT_LICENSED_DIALOG);
            }
        }).a();
    }

    public static Dialog onCreateDialog(final Activity activity, final int id) {
        if (id != NOT_LICENSED_DIALOG) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("License")
                .setMessage("This application is not licensed.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).create();
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        com.amazon.android.f.c listener = LISTENERS.get(activity);
        if (listener != null && listener.a() == com.amazon.android.b.b.RESUME) {
            listener.a(new com.amazon.android.f.a());
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        LISTENERS.remove(activity);
    }
}
