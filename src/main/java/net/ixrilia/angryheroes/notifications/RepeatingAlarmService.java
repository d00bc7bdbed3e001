/*
 * Restarts GameService each time the repeating alarm fires.
 */
package net.ixrilia.angryheroes.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of GameService's repeating alarm. GameService does its tick work in onCreate, so each
 * alarm stops the service and starts it again.
 */
public class RepeatingAlarmService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stopping first matters: startService on a running service skips onCreate, so without the
        // stop the tick work would not run again.
        context.stopService(new Intent(context, GameService.class));
        context.startService(new Intent(context, GameService.class));
    }
}
