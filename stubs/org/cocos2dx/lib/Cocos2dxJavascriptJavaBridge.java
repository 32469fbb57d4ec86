package org.cocos2dx.lib;

/** Stand-in for the Cocos engine's script bridge (Cocos is not rebuilt here): prints what the game would run. */
public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        System.out.println("game <- " + script);
        return 0;
    }
}
