// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: it holds the current
// activity and logs each message sent to the game under the tag "Unity", so a run can read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
