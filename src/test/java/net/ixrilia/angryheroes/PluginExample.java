/*
 * One walk through the plug-ins under Robolectric, printing each result. It logs in to Facebook,
 * posts to and reads the feed, and opens and closes the web view. It then starts the notification
 * service against a local GameServer, lets the alarm fetch a queued notification and taps it.
 * Finally it lists the server's requests and the Unity messages. The GameActivity set up first
 * stays running throughout.
 */
package net.ixrilia.angryheroes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebViewClient;

import com.obsavel.unity.FacebookMediator;

import net.ixrilia.angryheroes.notifications.GameNotification;
import net.ixrilia.angryheroes.notifications.GameService;
import net.ixrilia.angryheroes.plugin.CustomWebView;
import net.ixrilia.angryheroes.plugin.GameActivity;
import net.ixrilia.angryheroes.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric stands in for the phone and this class for the game's scripts. It
 * launches GameActivity as Android does, then calls the plug-ins as the scripts do, with the
 * notification service polling the game-server stand-in, and prints what comes back and every
 * message that the game was sent.
 * Run it with: mvn test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        final GameActivity activity = game.get();

        FacebookMediator facebook = new FacebookMediator();
        facebook.initialize("123456789");
        facebook.setResultDelegate("FacebookHandler", "OnResult");
        // The log-in dialog is answered with its positive button, and idling the main looper
        // delivers the outcome before getResult is read.
        facebook.authorize(0, new String[] {"publish_stream"});
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("authorize: " + facebook.getResult() + ", session valid: " + facebook.isSessionValid());
        // Requests answer without waiting, so getResult is read right after each call.
        facebook.request("me/feed", new String[] {"message", "I won the level!"}, "POST");
        System.out.println("request POST me/feed: " + facebook.getResult());
        facebook.request("me/feed", null, "GET");
        System.out.println("request GET me/feed: " + facebook.getResult());

        // The test runs on the main thread, where runOnUiThread runs the Runnable at once, so the
        // dialog exists on the next line.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new CustomWebView(activity, "http://localhost/login", new WebViewClient(), true).show();
            }
        });
        Dialog web = ShadowDialog.getLatestDialog();
        System.out.println("web view shown: " + web.isShowing());
        ((CustomWebView) web).CloseWeb();
        System.out.println("web view shown after CloseWeb: " + web.isShowing());

        // 120000 is the interval the server hands out; start returns the port it listens on.
        GameServer server = new GameServer(120000);
        String baseUrl = "http://127.0.0.1:" + server.start() + "/";
        // "&lang=en" is appended to the init request after the device id.
        GameNotification.startService(baseUrl, "device-1", "&lang=en");
        game.windowFocusChanged(false); // the player leaves the game
        // Runs the init, which fills GameService.SESSION_HS and arms the repeating alarm.
        AndroidHost.startNextService();
        System.out.println("notification service session: " + GameService.SESSION_HS);
        // Queued for device-1, so the next poll's reply carries it.
        server.notify("device-1", "Your castle", "is under attack!", "castle");
        // The alarm's tick polls the server and posts the notification under id 1.
        AndroidHost.alarmDue();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(1);
        System.out.println("notification posted: " + posted.extras.getString(Notification.EXTRA_TITLE)
                + " " + posted.extras.getString(Notification.EXTRA_TEXT));
        posted.contentIntent.send(); // the player taps it
        // The tap started GameService with the notification's param; this runs that start, which
        // brings the game back.
        AndroidHost.startNextService();
        System.out.println("activity started: " + shadowOf(activity.getApplication()).getNextStartedActivity());
        // Returns the tapped param once; a second call would give "".
        System.out.println("getActiveNotification: " + GameNotification.getActiveNotification());
        System.out.println("Requests to the game's server:");
        for (String request : server.requests) {
            System.out.println("  " + request);
        }
        server.stop();

        System.out.println("Messages to the game:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  " + item.msg);
        }
    }
}
