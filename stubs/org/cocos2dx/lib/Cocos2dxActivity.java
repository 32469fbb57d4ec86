package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the Cocos engine's activity (Cocos is not rebuilt here): it has no GL thread, so work runs at once. */
public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
