/*
 * Delivers plugin events to a LayaAir game by building a script call from the event name and data
 * and handing it to the Laya runtime, or logs an error and drops the event when the game has not
 * finished initialising.
 */
package bridge.laya;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.PluginBridge;

import layaair.game.browser.ConchJNI;

import strings.StringDecoder;

public class LayaBridge extends PluginBridge {
    private final String targetObject = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendToGame(String eventName, String eventData) {
        if (AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            // The script runs from the calling thread; no thread switch is done here.
            ConchJNI.RunJS(StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + eventData + StringDecoder.decode(new byte[]{}, ""));
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
