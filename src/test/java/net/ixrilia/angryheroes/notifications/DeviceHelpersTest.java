/*
 * Checks GameNotification's device queries against a package manager and launch intent arranged
 * per test. Each test launches GameActivity through launch, which keeps the controller for
 * closeGame. install registers an app component with an intent filter so the counting helpers can
 * find it.
 */
package net.ixrilia.angryheroes.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import net.ixrilia.angryheroes.plugin.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** GameNotification's device helpers, called as Unity calls them, on a device state set up here. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    private ActivityController<GameActivity> game;

    @After
    public void closeGame() {
        // Destroying the activity clears GameActivity's static instance, so each test starts from
        // none.
        game.pause().stop().destroy();
    }

    @Test
    public void mailClientsAndSmsAreCountedFromTheAppsThatTakeTheirIntents() throws Exception {
        launch(null);
        // With no other app installed, both counts are 0.
        assertEquals(0, GameNotification.getMailClients());
        assertEquals(0, GameNotification.checkSMSEnable());

        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/html");
        // An activity taking ACTION_SEND for text/html counts as a mail client.
        install(new ComponentName("com.example.mail", "com.example.mail.Compose"), send);
        IntentFilter sms = new IntentFilter(Intent.ACTION_VIEW);
        // An activity taking ACTION_VIEW for smsto: URIs makes SMS available.
        sms.addDataScheme("smsto");
        install(new ComponentName("com.example.sms", "com.example.sms.Compose"), sms);
        // Each count is 1 because exactly one matching app was installed.
        assertEquals(1, GameNotification.getMailClients());
        assertEquals(1, GameNotification.checkSMSEnable());
    }

    @Test
    public void isExternalOnlyWhenInstalledOnExternalStorage() {
        GameActivity activity = launch(null);
        assertFalse(GameNotification.isExternal());

        // Sets the external-storage flag directly in the package info the package manager reports,
        // with no reinstall.
        packages().getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.flags |=
                ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        assertTrue(GameNotification.isExternal());
    }

    @Test
    public void getStartIntentGivesTheLaunchingUri() {
        launch(Uri.parse("angryheroes://invite?from=friend-7"));
        assertEquals("angryheroes://invite?from=friend-7", GameNotification.getStartIntent());
        // The first launch is destroyed before relaunching so the second activity becomes the
        // current one; closeGame then destroys the second.
        game.pause().stop().destroy();

        launch(null);
        // A launch intent without data gives "", not null.
        assertEquals("", GameNotification.getStartIntent());
    }

    @Test
    public void isInstalledFromMarketOnlyForThePlayStore() {
        GameActivity activity = launch(null);
        assertFalse(GameNotification.isInstalledFromMarket());
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.example.store");
        // An installer other than com.android.vending still counts as not from the market.
        assertFalse(GameNotification.isInstalledFromMarket());
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertTrue(GameNotification.isInstalledFromMarket());
    }

    @Test
    public void referralIsKeptFromTheInstallBroadcastUntilCleared() {
        GameActivity activity = launch(null);
        assertEquals("", GameNotification.getReferral());

        // The referrer arrives in the same broadcast and extra that RefReceiver handles.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=friend&utm_campaign=invite"));
        // Broadcasts are delivered through the main looper, so it is idled before the referral is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("utm_source=friend&utm_campaign=invite", GameNotification.getReferral());

        // clearReferral removes the stored value, so getReferral falls back to "".
        GameNotification.clearReferral();
        assertEquals("", GameNotification.getReferral());
    }

    @Test
    public void sendEmailOffersAChooserOfHtmlSenders() {
        GameActivity activity = launch(null);
        GameNotification.sendEmail("My castle", "<b>Come and see</b>");

        // sendEmail starts a chooser that wraps the send intent, not the send intent itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select message application.", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertEquals("My castle", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("<b>Come and see</b>", send.getStringExtra(Intent.EXTRA_TEXT));
        // An empty recipient array leaves the address for the user to fill in.
        assertEquals(0, send.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }

    private GameActivity launch(Uri data) {
        // setData(null) gives a launch intent without data, which getStartIntent reports as "".
        Intent intent = new Intent(Intent.ACTION_MAIN).setData(data);
        game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        return game.get();
    }

    private void install(ComponentName activity, IntentFilter filter) {
        // The component is registered before its intent filter is attached to it.
        packages().addActivityIfNotPresent(activity);
        packages().addIntentFilterForActivity(activity, filter);
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }
}
