/*
 * Registers the launched activity in a static slot for the plug-ins to reach. It tracks window
 * focus in isFocused and forwards messages to the Unity object ServerHandler.
 */
package net.ixrilia.angryheroes.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The game's launcher activity. Like Unity's own activity it becomes UnityPlayer.currentActivity,
 * and it tells the plug-ins whether the game is running and focused.
 */
public class GameActivity extends Activity {

    public static boolean debug = false;

    /**
     * Set in onCreate and cleared in onDestroy; null while no activity is alive.
     */
    private static GameActivity instance = null;

    /**
     * Written on every focus change; GameServiceTest expects no polling while the game window is
     * focused.
     */
    public boolean isFocused = false;

    public static GameActivity GetInstance() {
        return instance;
    }

    /**
     * Hands a message to the game's ServerHandler object.
     */
    public static void sendMessage(String message) {
        UnityPlayer.UnitySendMessage("ServerHandler", "OnMessage", message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        UnityPlayer.currentActivity = this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isFocused = hasFocus;
    }

    @Override
    protected void onDestroy() {
        // Clears only its own registration, so a newer activity created before this one is
        // destroyed keeps its slot.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
