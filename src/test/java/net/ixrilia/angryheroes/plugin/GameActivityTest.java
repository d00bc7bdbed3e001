package net.ixrilia.angryheroes.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void launchMakesItTheRunningGameAndFocusIsKept() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        assertSame(activity, GameActivity.GetInstance());
        assertSame(activity, UnityPlayer.currentActivity);

        controller.windowFocusChanged(true);
        assertTrue(activity.isFocused);
        controller.windowFocusChanged(false);
        assertFalse(activity.isFocused);

        controller.pause().stop().destroy();
        assertNull(GameActivity.GetInstance());
    }
}
