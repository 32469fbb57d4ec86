package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (Unity is not rebuilt here): an empty FrameLayout with the
 * members UnityPlayerActivity calls. UnitySendMessage prints what the game would receive.
 */
public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("game <- " + gameObject + "." + methodName + "(" + message + ")");
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
