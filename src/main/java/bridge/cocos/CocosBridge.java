/*
 * Turns a plugin event into a JavaScript snippet and runs it in a Cocos2d-x game's script engine,
 * but only after the shared plugin core reports that the game finished initialising; before that,
 * the event is dropped and an error is logged.
 */
package bridge.cocos;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.PluginBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import strings.StringDecoder;

public class CocosBridge extends PluginBridge {
    private final String targetObject = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendToGame(String eventName, final String eventData) {
        if (AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            // eventData is spliced into the script as-is, so it must already be valid script text
            // at that spot.
            final String script = StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + eventData + StringDecoder.decode(new byte[]{}, "");
            // If the current activity is not a Cocos2dxActivity, the event is discarded without
            // any log.
            if (AppsFlyerPluginCore.getInstance().activity instanceof Cocos2dxActivity) {
                ((Cocos2dxActivity)AppsFlyerPluginCore.getInstance().activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
            }
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
