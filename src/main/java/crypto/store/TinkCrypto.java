/*
 * Provides string encryption with a Tink AEAD whose keyset is stored in shared preferences and
 * wrapped by the keystore master key. The single instance is created on the first getInstance
 * call. It registers Tink, ensures the master key, and loads or creates the keyset. encrypt and
 * decrypt then convert text to and from UTF-8, apply the AEAD with optional associated data, and
 * use Base64 for the ciphertext.
 */
package crypto.store;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import strings.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.M)
public class TinkCrypto {
    private static final String keysetPrefix;
    private static final String prefPrefix;
    private static TinkCrypto instance;

    static {
        keysetPrefix = StringDecoder.decode(new byte[]{}, "");
        prefPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    private final String packageName;
    private final Aead aead;

    /**
     * If construction throws, instance stays null and the next call tries again.
     */
    public static synchronized TinkCrypto getInstance(Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new TinkCrypto(context);
        }
        return instance;
    }

    private TinkCrypto(Context context) throws GeneralSecurityException, IOException {
        // Tink's primitives must be registered before a keyset handle or AEAD can be obtained.
        TinkConfig.register();
        packageName = context.getPackageName();
        String masterKeyUri = KeystoreKeys.ensureKeyExists(KeystoreKeys.defaultSpec);
        EncryptionSchemes.KeyScheme keyScheme = EncryptionSchemes.KeyScheme.DEFAULT;
        AndroidKeysetManager manager = new AndroidKeysetManager.Builder()
                .withKeyTemplate(EncryptionSchemes.ValueScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context, StringDecoder.decode(new byte[]{}, "") + context.getPackageName(), StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + masterKeyUri)
                .build();
        aead = AeadFactory.getPrimitive(manager.getKeysetHandle());
    }

    public String encrypt(String plaintext, String aad) throws GeneralSecurityException {
        byte[] plaintextBytes = plaintext.getBytes(StandardCharsets.UTF_8);
        // Empty and null aad both mean no associated data, so a value encrypted with one can be
        // decrypted with the other.
        byte[] associatedData = TextUtils.isEmpty(aad) ? null : aad.getBytes(StandardCharsets.UTF_8);
        return Base64.encode(aead.encrypt(plaintextBytes, associatedData));
    }

    public String decrypt(String input, String aad) throws GeneralSecurityException {
        byte[] ciphertextBytes = Base64.decode(input, Base64.DEFAULT);
        byte[] associatedData = TextUtils.isEmpty(aad) ? null : aad.getBytes(StandardCharsets.UTF_8);
        // Throws GeneralSecurityException when the ciphertext was altered or aad differs from what
        // encryption used.
        byte[] cleartext = aead.decrypt(ciphertextBytes, associatedData);
        CharBuffer buf = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(cleartext));
        return buf.toString();
    }
}
