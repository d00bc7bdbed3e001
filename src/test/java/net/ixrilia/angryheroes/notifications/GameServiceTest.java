/*
 * Exercises GameService through the calls the game makes on GameNotification and the steps
 * AndroidHost plays for Android. It runs against a local GameServer whose recorded requests show
 * what each tick sent. Before each test the server starts and the game is launched and left
 * unfocused, so ticks poll. startNextService runs the init and alarmDue a later tick. The tests
 * then check the requests, the session statics, the armed alarm, posted notifications and the
 * NotificationPrefs values.
 */
package net.ixrilia.angryheroes.notifications;

import static net.ixrilia.angryheroes.AndroidHost.alarmDue;
import static net.ixrilia.angryheroes.AndroidHost.alarms;
import static net.ixrilia.angryheroes.AndroidHost.restarted;
import static net.ixrilia.angryheroes.AndroidHost.service;
import static net.ixrilia.angryheroes.AndroidHost.startNextService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.ixrilia.angryheroes.plugin.GameActivity;
import net.ixrilia.angryheroes.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * The notification service as Unity and Android drive it, against the game-server stand-in, with
 * AndroidHost doing Android's part; a tap is the notification's PendingIntent sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {

    /**
     * The interval the server hands out; tests compare the armed alarm's repeat interval with it.
     */
    private static final int INTERVAL = 120000;

    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private String baseUrl;
    private ActivityController<GameActivity> game;

    @Before
    public void launchGameAndServer() throws Exception {
        server = new GameServer(INTERVAL);
        baseUrl = "http://127.0.0.1:" + server.start() + "/";
        game = Robolectric.buildActivity(GameActivity.class).setup();
        game.windowFocusChanged(false); // the player has left the game
    }

    @After
    public void stopAll() {
        server.stop();
        // The tapped-notification test destroys the game itself; a null instance means there is
        // nothing left to tear down.
        if (GameActivity.GetInstance() != null) {
            game.pause().stop().destroy();
        }
    }

    @Test
    public void startServiceInitsAndTakesTheServersInterval() throws Exception {
        GameNotification.startService(baseUrl, "device-1", "&lang=en");
        startNextService();

        // The init is one POST whose body is the device id followed by the extra query text as
        // given.
        assertEquals(List.of("POST /init/ device_ID=device-1&lang=en"), server.requests);
        assertTrue(GameService.SESSION_IS_ACTIVE);
        // The session hash from the init reply is 32 characters long.
        assertEquals(32, GameService.SESSION_HS.length());
        assertEquals(INTERVAL, alarms().peekNextScheduledAlarm().interval);
    }

    @Test
    public void laterTickPollsWithTheCheckWordAndPostsTheNotification() throws Exception {
        GameNotification.startService(baseUrl, "device-1", true, "");
        startNextService();
        server.notify("device-1", "Your castle", "is under attack!", "castle");

        alarmDue();

        String eventsUrl = baseUrl + "blank/";
        // The first poll after init uses counter 1 in the check word, hashed with the events URL
        // "blank/" under the base URL.
        assertEquals("GET /blank/?hs=" + GameService.SESSION_HS + "&cw=" + service().GetHash(eventsUrl, 1),
                server.requests.get(1));
        Notification posted = notifications().getNotification(1);
        assertEquals("Your castle", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("is under attack!", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pollsUseTheGamesSessionOnceHandedOver() throws Exception {
        GameNotification.startService(baseUrl, "device-1", "");
        String gameHs = server.login("device-1");
        // Handing over the game's session and packet counter before the service starts replaces
        // the init entirely.
        GameNotification.setSessionHS(gameHs);
        GameNotification.setPacketInc(7);
        server.notify("device-1", "Gift", "A friend sent you gold", "gift");

        startNextService();

        // The counter in the check word is the handed-over 7 plus one, and that 8 is saved as
        // "inc_game".
        String cw = service().GetHash(baseUrl + "blank/", 8);
        assertEquals(List.of("GET /blank/?hs=" + gameHs + "&cw=" + cw), server.requests);
        assertEquals(8, prefs().getInt("inc_game", 0));
        assertNotNull(notifications().getNotification(1));
    }

    @Test
    public void initErrorsResetTheSessionOrSwitchTheServiceOff() throws Exception {
        // An empty device id leaves no active session, so the next alarm runs init again instead
        // of polling.
        GameNotification.startService(baseUrl, "", "");
        startNextService();
        assertFalse(GameService.SESSION_IS_ACTIVE);
        alarmDue();
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(1).startsWith("POST /init/"));

        server.disable("device-2");
        GameNotification.startService(baseUrl, "device-2", "");
        restarted();
        assertFalse(prefs().getBoolean("isEnableService", true));
        alarmDue();
        // The disabled device's init was the third request; with the service switched off, the
        // following alarm sends nothing.
        assertEquals(3, server.requests.size());
    }

    @Test
    public void tappedNotificationBringsTheGameBackAndIsReturnedOnce() throws Exception {
        GameNotification.startService(baseUrl, "device-1", "");
        // Queued before the first start, so the init reply already carries the notification.
        server.notify("device-1", "Your castle", "is under attack!", "castle");
        startNextService();

        // Sending the PendingIntent is the tap; it records a start of GameService that
        // startNextService then runs.
        notifications().getNotification(1).contentIntent.send();
        startNextService();

        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), reopen.getComponent().getClassName());
        // While the game is running, the tap reopens it with the "reopen" extra and first sends
        // Unity a SetIncrement.
        assertEquals("reopen", reopen.getStringExtra("reopen"));
        assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.startsWith("ServerHandler.SetIncrement("));
        assertEquals("castle", GameNotification.getActiveNotification());
        // The active notification is handed out once, then reads "".
        assertEquals("", GameNotification.getActiveNotification());

        // When the game isn't running, its launch intent starts it.
        server.notify("device-1", "Gift", "A friend sent you gold", "gift");
        alarmDue();
        // Destroyed after the alarm posted the new notification, so the tap finds no running game.
        game.pause().stop().destroy();
        notifications().getNotification(1).contentIntent.send();
        startNextService();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertNull(launch.getStringExtra("reopen"));
    }

    @Test
    public void focusedGamePausesPollingAndFlagsInit() throws Exception {
        GameNotification.startService(baseUrl, "device-1", "");
        startNextService();
        game.windowFocusChanged(true);

        alarmDue();
        // While focused, the tick sends no request and sets StartServiceWhithInit instead, so the
        // next unfocused tick begins with an init.
        assertEquals(1, server.requests.size());
        assertTrue(prefs().getBoolean("StartServiceWhithInit", false));

        game.windowFocusChanged(false);
        alarmDue();
        assertTrue(server.requests.get(1).startsWith("POST /init/"));

        game.windowFocusChanged(true);
        alarmDue();
        GameNotification.ResetStartInitFlag();
        // ResetStartInitFlag clears the flag that the focused tick just set again.
        assertFalse(prefs().getBoolean("StartServiceWhithInit", true));
    }

    @Test
    public void stoppedServiceDoesNoWorkAndLeavesNoAlarm() throws Exception {
        GameNotification.startService(baseUrl, "device-1", "");
        startNextService();

        GameNotification.stopService();
        // The broadcast goes straight to RepeatingAlarmService because no alarm remains to fire.
        app.sendBroadcast(new Intent(app, RepeatingAlarmService.class));
        restarted();

        // After the forced restart only the first init has gone out, and no alarm is armed.
        assertEquals(1, server.requests.size());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void getHashIsTheUnpaddedHexOfTheMd5OfUrlAndCounter() {
        // GetHash works on a service that was built but never created.
        GameService gameService = Robolectric.buildService(GameService.class).get();
        // MD5("a1") = 8a8bb7cd343aa2ad99b7d762030857a2: each byte without a leading zero.
        assertEquals("8a8bb7cd343aa2ad99b7d7623857a2", gameService.GetHash("a", 1));
    }

    @Test
    public void repliesMustPassTheBraceCountCheck() throws Exception {
        GameNotification.startService(baseUrl, "device-1", "");
        startNextService();
        GameService gameService = service();

        // The test expects the first three replies to change nothing. The first has a "}" inside a
        // string, so closing braces outnumber opening ones four to three. The second has two
        // opening braces and one closing. The third is not wrapped in an object.
        gameService.ParseNotifycation("{\"vars\":{\"interval\":60000,\"notification\":{\"title\":\"}\",\"text\":\"t\",\"param\":\"p\"}}}");
        gameService.ParseNotifycation("{\"vars\":{\"interval\":60000}");
        gameService.ParseNotifycation("\"vars\":{\"interval\":60000}");
        assertNull(notifications().getNotification(1));
        assertEquals(INTERVAL, alarms().peekNextScheduledAlarm().interval);

        // Whitespace around a balanced reply is accepted, and its interval re-arms the alarm at
        // 60000.
        gameService.ParseNotifycation(" {\"vars\":{\"interval\":60000}}\n");
        assertEquals(60000, alarms().peekNextScheduledAlarm().interval);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private SharedPreferences prefs() {
        // The same preferences file that RefReceiver writes the referrer to.
        return app.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
    }
}
