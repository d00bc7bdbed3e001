/*
 * Turns a server reply into a posted notification and the delay before the next tick.
 * ParseNotification picks the object that holds the keys, posts any "notification" through
 * PostNotification, and returns the interval. Any failure to parse falls back to
 * GameService.INTERVAL.
 */
package net.ixrilia.angryheroes.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies for GameService: the interval of the next tick, and a notification to
 * post. Tapping the notification starts GameService with its param.
 */
public class NotificationParser {

    /**
     * With isInit, json is the init object; otherwise the whole events reply, whose "vars" holds
     * the same keys. Returns "interval" (ms), or GameService.INTERVAL when there is none or the
     * text can't be read.
     */
    public static int ParseNotification(String json, Context context, boolean isInit) {
        try {
            JSONObject vars = new JSONObject(json);
            if (!isInit) {
                // getJSONObject throws when "vars" is absent, so a reply without it lands in the
                // catch and yields the default interval.
                vars = vars.getJSONObject("vars");
            }
            JSONObject notification = vars.optJSONObject("notification");
            if (notification != null) {
                // optString gives "" for a missing key, so a notification object without "param"
                // still posts, carrying an empty param.
                PostNotification(context, notification.optString("title"),
                        notification.optString("text"), notification.optString("param"));
            }
            // Example: {"vars":{"interval":60000}} with isInit false returns 60000 and posts
            // nothing.
            return vars.optInt("interval", GameService.INTERVAL);
        } catch (JSONException e) {
            return GameService.INTERVAL;
        }
    }

    private static void PostNotification(Context context, String title, String text, String param) {
        Intent intent = new Intent(context, GameService.class);
        intent.putExtra("net.ixrilia.angryheroes.param", param);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the one matching PendingIntent and
        // overwrites its extra with the newest param.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notification);
    }
}
