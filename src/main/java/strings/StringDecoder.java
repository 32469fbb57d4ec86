package strings;

/**
 * Stand-in for the project's hidden-string decoder: it decodes nothing and
 * gives back the fallback it is handed, so every hidden string reads as that fallback.
 */
public class StringDecoder {
    public static String decode(byte[] data, String fallback) {
        return fallback;
    }
}
