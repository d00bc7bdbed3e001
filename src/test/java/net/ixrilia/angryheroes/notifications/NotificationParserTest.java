package net.ixrilia.angryheroes.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationParserTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void initObjectGivesItsIntervalAndPostsItsNotification() {
        int interval = NotificationParser.ParseNotification("{\"hs\":\"abc\",\"interval\":90000,"
                + "\"notification\":{\"title\":\"Gift\",\"text\":\"Gold for you\",\"param\":\"gift\"}}", app, true);

        assertEquals(90000, interval);
        Notification posted = notifications.getNotification(1);
        assertEquals("Gift", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gold for you", posted.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(GameService.class.getName(), tap.getComponent().getClassName());
        assertEquals("gift", tap.getStringExtra("net.ixrilia.angryheroes.param"));
    }

    @Test
    public void eventsRepliesAreReadFromVarsAndUnreadableOnesGiveTheDefault() {
        assertEquals(60000, NotificationParser.ParseNotification(
                "{\"type\":\"events\",\"vars\":{\"interval\":60000}}", app, false));
        assertEquals(GameService.INTERVAL, NotificationParser.ParseNotification(
                "{\"vars\":{\"errorID\":11001}}", app, false));
        assertEquals(GameService.INTERVAL, NotificationParser.ParseNotification(
                "{\"interval\":60000}", app, false));
        assertEquals(GameService.INTERVAL, NotificationParser.ParseNotification("<html>", app, true));
        assertNull(notifications.getNotification(1));
    }
}
