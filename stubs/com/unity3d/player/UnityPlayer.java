// Stand-in for the Unity engine's message bridge: each message the game would get is written as
// one log line under the tag "UnityPlayer".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here; Unity itself calls the named method on the named game object with the
        // message.
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
