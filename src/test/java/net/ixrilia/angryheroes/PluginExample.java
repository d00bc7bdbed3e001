package net.ixrilia.angryheroes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebViewClient;

import com.obsavel.unity.FacebookMediator;

import net.ixrilia.angryheroes.plugin.CustomWebView;
import net.ixrilia.angryheroes.plugin.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric stands in for the phone and this class for the game's scripts. It
 * launches GameActivity as Android does, then calls the plug-ins as the scripts do and prints what
 * comes back and every message that the game was sent.
 * Run it with: mvn test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        FacebookMediator facebook = new FacebookMediator();
        facebook.initialize("123456789");
        facebook.setResultDelegate("FacebookHandler", "OnResult");
        facebook.authorize(0, new String[] {"publish_stream"});
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("authorize: " + facebook.getResult() + ", session valid: " + facebook.isSessionValid());
        facebook.request("me/feed", new String[] {"message", "I won the level!"}, "POST");
        System.out.println("request POST me/feed: " + facebook.getResult());
        facebook.request("me/feed", null, "GET");
        System.out.println("request GET me/feed: " + facebook.getResult());

        activity.runOnUiThread(new Runnable() {
            public void run() {
                new CustomWebView(activity, "http://localhost/login", new WebViewClient(), true).show();
            }
        });
        Dialog web = ShadowDialog.getLatestDialog();
        System.out.println("web view shown: " + web.isShowing());
        ((CustomWebView) web).CloseWeb();
        System.out.println("web view shown after CloseWeb: " + web.isShowing());

        System.out.println("Messages to the game:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  " + item.msg);
        }
    }
}
