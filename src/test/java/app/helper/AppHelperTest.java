/*
 * Runs AppHelper, CipherHelper, Iso8601Utils and SplashOverlay under Robolectric and pins down
 * what each does when StringDecoder returns its fallback. Encrypted storage fails while plain
 * files work, JSON flattens to text, compression round-trips, hex drops padding, ISO-8601 accepts
 * only some forms, and the splash overlay comes and goes.
 */
package app.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.text.ParsePosition;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import app.codec.CipherHelper;
import app.codec.Iso8601Utils;

/**
 * The SDK's helpers and codecs. Many of their strings are hidden; with the stand-in decoder each is "",
 * and these tests show what the code does then.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    @Test
    public void encryptedPreferencesAndFilesStopAtTheHiddenKeystoreAlias() {
        // TinkCrypto's keystore key alias is hidden: "" is no alias, so the crypto can't be set up
        Context context = RuntimeEnvironment.getApplication();
        // The failure happens in a static initializer; after an ExceptionInInitializerError the
        // JVM marks that class unusable, so the later encrypted writeFile sees
        // NoClassDefFoundError instead.
        assertThrows(ExceptionInInitializerError.class, () -> AppHelper.putAndCommitKey(context, "uid", "42"));
        // Reading does not throw here: a key never stored returns the default that was passed in.
        assertEquals("a key never stored gives its default", "guest", AppHelper.getByKey(context, "name", "guest"));
        assertThrows(NoClassDefFoundError.class, () -> AppHelper.writeFile(context, "ids", "[1]", true));
        // With the encrypt flag false the file is written and read back as the same text; a name
        // never written reads as null, not an empty string.
        AppHelper.writeFile(context, "plain", "[1]", false);
        assertEquals("[1]", AppHelper.readFile(context, "plain", false));
        assertNull("a missing file", AppHelper.readFile(context, "missing", false));
    }

    @Test
    public void jsonToMapTakesEveryKeyAsText() {
        // Every value comes back as a string, so the number 3 becomes "3"; empty or unparsable
        // input gives null rather than an empty map.
        Map<String, String> map = AppHelper.jsonToMap("{\"ads\":\"key-1\",\"level\":3}");
        assertEquals("key-1", map.get("ads"));
        assertEquals("3", map.get("level"));
        assertNull(AppHelper.jsonToMap(""));
        assertNull(AppHelper.jsonToMap("not json"));
    }

    @Test
    public void hitProbabilityAtItsBounds() {
        // At 100 or more the call always hits and at 0 or below it never does; values in between
        // are not asserted.
        assertTrue(AppHelper.isHitProbability(100));
        assertTrue(AppHelper.isHitProbability(150));
        assertFalse(AppHelper.isHitProbability(0));
        assertFalse(AppHelper.isHitProbability(-1));
    }

    @Test
    public void compressedTextComesBack() {
        // Repeated tokens give deflate something to shrink; the round trip must restore the exact
        // text.
        String text = "{\"tickets\":[\"tok-1\",\"tok-1\",\"tok-1\"]}";
        String packed = AppHelper.compressToBase64(text);
        assertEquals(text, AppHelper.decompressFromBase64(packed));
        // Valid Base64 whose bytes are not deflate data gives null rather than an exception.
        assertNull("not deflated", AppHelper.decompressFromBase64("aGVsbG8="));
    }

    @Test
    public void cipherHelperHexWithoutItsHiddenPadding() throws Exception {
        // the padding digit is hidden: bytes under 16 lose their leading zero
        assertEquals("fab", CipherHelper.toHex(new byte[]{0x0f, (byte) 0xab}));
        assertArrayEquals(new byte[]{0x0f, (byte) 0xab}, CipherHelper.fromHex("0fab"));
        // so is the cipher's name
        assertThrows(Exception.class, () -> new CipherHelper("secret"));
    }

    @Test
    public void iso8601ParsesUtcAndDatesAndRefusesTheRest() throws Exception {
        // 2024-03-05 is 1709596800 s, plus 10:20:30 (37230 s) gives 1709634030 s; the ".5" adds
        // 500 ms.
        Date date = Iso8601Utils.parse("2024-03-05T10:20:30.5Z", new ParsePosition(0));
        assertEquals(1709634030500L, date.getTime());
        // the hidden zone name leaves GMT; the hidden widths leave no zero padding
        assertEquals("2024-3-5T10:20:30Z", Iso8601Utils.format(date));
        ParsePosition position = new ParsePosition(0);
        // A compact date-only form is accepted, and the position moves past all 8 characters.
        Iso8601Utils.parse("20240305", position);
        assertEquals(8, position.getIndex());
        // A time without seconds and a numeric offset other than Z both raise ParseException.
        assertThrows(ParseException.class, () -> Iso8601Utils.parse("2024-03-05T10:20", new ParsePosition(0)));
        assertThrows(ParseException.class, () -> Iso8601Utils.parse("2024-03-05T10:20:30+01:00", new ParsePosition(0)));
    }

    @Test
    public void splashOverlayShowsOverAFrameLayoutUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The overlay adds exactly one child to the given FrameLayout.
        SplashOverlay.getInstance().show(activity, root);
        assertEquals(1, root.getChildCount());
        SplashOverlay.getInstance().dismiss();
        // Removal happens only once the main looper has run for a second, so the dismiss is not
        // immediate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, root.getChildCount());
    }
}
