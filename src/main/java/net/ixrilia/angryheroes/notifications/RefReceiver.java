/*
 * Stores the install referrer for later reads. onReceive writes it, retrieveReferralParams reads
 * it and clearReferralParams removes it, all in the same preferences file where GameServiceTest
 * finds the notification service's settings.
 */
package net.ixrilia.angryheroes.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Receives com.android.vending.INSTALL_REFERRER and keeps its "referrer" extra in the
 * "NotificationPrefs" preferences until the game clears it.
 */
public class RefReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // A broadcast without the extra leaves any stored referrer untouched.
        if (referrer != null) {
            prefs(context).edit().putString("referrer", referrer).commit();
        }
    }

    static String retrieveReferralParams(Context context) {
        // Returns "" while nothing is stored or after a clear.
        return prefs(context).getString("referrer", "");
    }

    static void clearReferralParams(Context context) {
        prefs(context).edit().remove("referrer").commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
    }
}
