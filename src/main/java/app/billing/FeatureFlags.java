/*
 * Holds a fixed list of feature keys, filled once by the static block when the class loads. The
 * single instance is created after that block in textual order, so the list is complete before
 * getInstance can return it. matchesKnownKey tests a decoded string against the keys, while
 * isReady and isAvailable do not read the list.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

/**
 * Singleton whose checks currently always report true.
 */
public class FeatureFlags {
    private static final String TAG = StringDecoder.decode(new byte[0], "");

    /**
     * Keys searched for by matchesKnownKey().
     */
    private static final List<String> featureKeys = new ArrayList<>();

    static {
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
        featureKeys.add(StringDecoder.decode(new byte[0], ""));
    }

    private static final FeatureFlags instance = new FeatureFlags();

    public static FeatureFlags getInstance() {
        return instance;
    }

    private FeatureFlags() {
    }

    public boolean isReady() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Returns true on the first key contained in the decoded string, and false once the list is
     * exhausted or if it is empty.
     */
    private boolean matchesKnownKey() {
        for (String key : featureKeys) {
            if (StringDecoder.decode(new byte[0], "").contains(key)) {
                return true;
            }
        }
        return false;
    }
}
