package net.ixrilia.angryheroes.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixrilia.angryheroes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** CustomWebView as the game's scripts show it: from GameActivity, on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    private ActivityController<GameActivity> game;

    @Before
    public void launchGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void closeGame() {
        game.pause().stop().destroy();
    }

    @Test
    public void closeImageDismissesAndTellsUnity() {
        CustomWebView dialog = show(true);
        ViewGroup layout = layout(dialog);
        Display display = game.get().getWindowManager().getDefaultDisplay();
        assertEquals((int) (display.getWidth() * 0.96f), layout.getLayoutParams().width);
        assertEquals((int) (display.getHeight() * 0.9f), layout.getLayoutParams().height);
        WebView web = (WebView) layout.getChildAt(1);
        assertEquals("http://localhost/login", shadowOf(web).getLastLoadedUrl());

        ImageView close = (ImageView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.close, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, closeMessages());
    }

    @Test
    public void titleBarBackWalksHistoryFirstAndCloseDismisses() {
        CustomWebView dialog = show(false);
        ViewGroup bar = (ViewGroup) layout(dialog).getChildAt(0);
        WebView web = (WebView) layout(dialog).getChildAt(1);
        assertEquals(0xFF207EC5, ((ColorDrawable) bar.getBackground()).getColor());
        ImageView back = (ImageView) bar.getChildAt(0);
        assertEquals(R.drawable.w_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals("Login", ((TextView) bar.getChildAt(1)).getText().toString());
        ImageView close = (ImageView) bar.getChildAt(2);
        assertEquals(R.drawable.w_close, shadowOf(close.getDrawable()).getCreatedFromResId());

        shadowOf(web).pushEntryToHistory("http://localhost/login"); // the pages the player has been on
        shadowOf(web).pushEntryToHistory("http://localhost/login/step2");
        tap(back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isShowing());
        tap(back);
        assertFalse(dialog.isShowing());
        assertEquals(1, closeMessages());

        dialog = show(false);
        tap(((ViewGroup) layout(dialog).getChildAt(0)).getChildAt(2));
        assertFalse(dialog.isShowing());
        assertEquals(2, closeMessages());
    }

    @Test
    public void closeWebDismissesAndTellsUnity() {
        CustomWebView dialog = show(false);
        dialog.CloseWeb();
        assertFalse(dialog.isShowing());
        assertEquals(1, closeMessages());
    }

    private CustomWebView show(boolean withCloseBtn) {
        final GameActivity activity = game.get();
        final CustomWebView[] dialog = new CustomWebView[1];
        activity.runOnUiThread(() -> {
            dialog[0] = new CustomWebView(activity, "http://localhost/login", new WebViewClient(), withCloseBtn);
            dialog[0].show();
        });
        assertTrue(dialog[0].isShowing());
        return dialog[0];
    }

    private static ViewGroup layout(CustomWebView dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A finger's tap: the down and the up event. */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static long closeMessages() {
        return ShadowLog.getLogsForTag("Unity").stream()
                .filter(item -> item.msg.equals("ServerHandler.OnMessage(closeWebView)")).count();
    }
}
