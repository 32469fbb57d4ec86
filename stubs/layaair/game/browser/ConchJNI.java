package layaair.game.browser;

/** Stand-in for the Laya engine's native bridge (Laya is not rebuilt here): prints what the game would run. */
public class ConchJNI {
    public static void RunJS(String script) {
        System.out.println("game <- " + script);
    }
}
