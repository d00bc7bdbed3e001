/*
 * Drives FacebookMediator through log-in, dialogs, graph requests and session state. Results are
 * read both by polling getResult and from what reached Unity. Each test gets a freshly set-up
 * GameActivity and a mediator whose results go to FacebookHandler.OnResult. The helpers answer the
 * shown AlertDialog with a button or the back key, then run the main looper so the outcome is in
 * place before it is read.
 */
package com.obsavel.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import net.ixrilia.angryheroes.plugin.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** FacebookMediator as Unity drives it, with the launched GameActivity as Unity's activity. */
@RunWith(RobolectricTestRunner.class)
public class FacebookMediatorTest {

    private ActivityController<GameActivity> game;
    private FacebookMediator facebook;

    @Before
    public void launchGame() {
        // setup() takes the activity through create, start and resume, so
        // GameActivity.GetInstance() returns it for the whole test.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        facebook = new FacebookMediator();
        facebook.initialize("123456789");
        facebook.setResultDelegate("FacebookHandler", "OnResult");
    }

    @After
    public void closeGame() {
        // Destroying the activity clears GameActivity's static instance, so it does not carry into
        // the next test.
        game.pause().stop().destroy();
    }

    @Test
    public void authorizeAnswersLogInCancelBackAndAMissingAppId() {
        // The negative button gives "cancelled" and the back key gives "close"; neither leaves a
        // valid session.
        assertEquals("cancelled", authorize(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("close", authorize(0));
        assertFalse(facebook.isSessionValid());

        assertEquals("completed", authorize(AlertDialog.BUTTON_POSITIVE));
        assertTrue(facebook.isSessionValid());
        assertTrue(facebook.getAccessToken().length() > 0);
        // Expiry is in epoch milliseconds, the same clock as System.currentTimeMillis.
        assertTrue(facebook.getAccessExpires() > System.currentTimeMillis());

        // With an empty app id the call answers at once with an error: getResult is read without
        // any dialog being answered.
        facebook.initialize("");
        facebook.authorize(0, new String[] {"email"});
        assertEquals("error;No app id: call initialize with the app's id", facebook.getResult());
        // Every outcome, the error included, also reached Unity, in call order.
        assertEquals(List.of("cancelled", "close", "completed", facebook.getResult()), sentToUnity());
    }

    @Test
    public void dialogShowsTheKeyValuePairsAndAnswersEachButton() {
        // Pairs are read as key then value: the later "name" wins and the unpaired last entry
        // "odd" is dropped.
        facebook.dialog("feed", new String[] {"name", "first", "caption", "Level 3", "name", "second", "odd"});
        assertEquals("error", facebook.getResult());

        authorize(AlertDialog.BUTTON_POSITIVE);
        facebook.dialog("feed", new String[] {"name", "first", "caption", "Level 3", "name", "second", "odd"});
        assertFalse(facebook.isCompleted()); // until the dialog is answered, not the log-in's outcome
        assertNull(facebook.getResult());
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("feed", shadowOf(shown).getTitle().toString());
        String listed = shadowOf(shown).getMessage().toString();
        assertTrue(listed, listed.contains("name: second") && listed.contains("caption: Level 3"));
        assertFalse(listed, listed.contains("first") || listed.contains("odd"));
        answer(shown, AlertDialog.BUTTON_POSITIVE);

        facebook.dialog("apprequests", new String[] {"message", "Join me"});
        answer((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        facebook.dialog("apprequests", new String[] {"message", "Join me"});
        answer((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        // One "error" for the dialog before log-in, then "completed" for the log-in and for the
        // feed dialog, then the two apprequests answers.
        assertEquals(List.of("error", "completed", "completed", "cancelled", "close"), sentToUnity());
    }

    @Test
    public void requestGivesTheGraphsAnswersAfterLogInAndErrorBefore() {
        // Before log-in a request fails at once and is already complete.
        facebook.request("me/scores", new String[] {"score", "1200"}, "POST");
        assertEquals("error", facebook.getResult());
        assertTrue(facebook.isCompleted());

        authorize(AlertDialog.BUTTON_POSITIVE);
        facebook.request("me/scores", new String[] {"score", "1200"}, "POST");
        assertEquals("{\"id\":\"1\"}", facebook.getResult());
        facebook.request("me/scores", null, "GET");
        // The GET lists the score posted just before, with the id the POST returned.
        assertEquals("{\"data\":[{\"score\":\"1200\",\"id\":\"1\"}]}", facebook.getResult());
    }

    @Test
    public void sessionTokenIsValidUntilItExpiresOrLogout() {
        facebook.setAccessToken("token-1");
        // An expiry in the past makes the session invalid even with a token set.
        facebook.setAccessExpires(System.currentTimeMillis() - 1000);
        assertFalse(facebook.isSessionValid());
        facebook.setAccessExpires(System.currentTimeMillis() + 60000);
        assertTrue(facebook.isSessionValid());
        assertEquals("token-1", facebook.getAccessToken());

        facebook.logout();
        assertFalse(facebook.isSessionValid());
    }

    @Test
    public void withoutADelegateResultsAreStillPolledAndUnityGetsNothing() {
        facebook = new FacebookMediator();
        facebook.initialize("123456789");
        assertEquals("completed", authorize(AlertDialog.BUTTON_POSITIVE));
        assertTrue(facebook.isCompleted());
        // Without a delegate nothing reaches Unity's log, while getResult and isCompleted still
        // report the outcome.
        assertEquals(List.of(), sentToUnity());
    }

    /** Answers the log-in dialog with a button, or with the back key for 0, and returns the result. */
    private String authorize(int button) {
        facebook.authorize(0, new String[] {"email", "publish_stream"});
        return answer((AlertDialog) ShadowDialog.getLatestDialog(), button);
    }

    /**
     * Button 0 stands for the back key, since no AlertDialog button constant is 0.
     */
    private String answer(AlertDialog dialog, int button) {
        if (button == 0) {
            dialog.onBackPressed();
        } else {
            dialog.getButton(button).performClick();
        }
        // Runs what the dialog posted to the main thread, so the result is set before getResult
        // reads it.
        ShadowLooper.idleMainLooper();
        return facebook.getResult();
    }

    private static List<String> sentToUnity() {
        List<String> results = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Keeps only the argument of each FacebookHandler.OnResult(...) entry; any other entry
            // stays whole.
            results.add(item.msg.replaceFirst("^FacebookHandler\\.OnResult\\((.*)\\)$", "$1"));
        }
        return results;
    }
}
