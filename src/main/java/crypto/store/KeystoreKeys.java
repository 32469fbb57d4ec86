/*
 * Describes the keystore key the crypto code relies on and makes sure a key for a given spec's
 * alias exists, generating it through the keystore provider when it is missing. A spec is
 * validated first, then the keystore is loaded and checked for the alias, and only then is a key
 * generated. TinkCrypto calls ensureKeyExists with defaultSpec to obtain its master key alias.
 */
package crypto.store;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import strings.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.M)
final public class KeystoreKeys {
    /**
     * Only 256-bit specs pass validateSpec, and buildSpec always requests this size.
     */
    private final static int keySizeBits = 256;
    static final String keyAliasPrefix;
    private static String keyStoreProvider;
    static String keyAlias;
    @NonNull
    public static final KeyGenParameterSpec defaultSpec;

    static {
        keyStoreProvider = StringDecoder.decode(new byte[]{}, "");
        keyAliasPrefix = StringDecoder.decode(new byte[]{}, "");
        keyAlias = StringDecoder.decode(new byte[]{}, "");
        defaultSpec = buildSpec(StringDecoder.decode(new byte[]{}, ""));
    }

    @NonNull
    private static KeyGenParameterSpec buildSpec(@NonNull String keyAlias) {
        // Every spec built here allows both encryption and decryption, which validateSpec requires
        // exactly.
        return new KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(keySizeBits)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec createDefaultSpec() {
        return buildSpec(keyAlias);
    }

    /**
     * Ensure a keyStore key exists using KeyGenParameterSpec,
     * generating if necessary.
     *
     * @return the keystore key alias
     * @throws GeneralSecurityException if Keystore operation fails
     * @throws IOException              if Keystore operation fails
     */
    @NonNull
    public static String ensureKeyExists(@NonNull KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException, IOException {
        validateSpec(keyGenParameterSpec);
        String keystoreAlias = keyGenParameterSpec.getKeystoreAlias();
        // Only the alias is checked, so an existing key is reused as it is even if it was made
        // with other parameters.
        if (!keyExists(keystoreAlias)) {
            generateKey(keyGenParameterSpec);
        }
        return keystoreAlias;
    }

    private static void validateSpec(KeyGenParameterSpec keyGenParameterSpec) {

        // For example, a spec with a 128-bit key size fails here.
        if (keyGenParameterSpec.getKeySize() != keySizeBits) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + keyGenParameterSpec.getKeySize() + StringDecoder.decode(new byte[]{}, ""));
        }
        if (keyGenParameterSpec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + Arrays.toString(keyGenParameterSpec.getBlockModes()));
        }
        // The purposes must equal encrypt|decrypt exactly; a spec that also allows signing fails.
        if (keyGenParameterSpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + keyGenParameterSpec.getPurposes());
        }
        if (keyGenParameterSpec.getEncryptionPaddings()
                .equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(keyGenParameterSpec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                StringDecoder.decode(new byte[]{}, ""), keyStoreProvider);
        keyGenerator.init(keyGenParameterSpec);
        // With a KeyGenParameterSpec, the key is kept by the keystore provider under the spec's
        // alias, so the returned key object is not needed.
        keyGenerator.generateKey();
    }

    private static boolean keyExists(@NonNull String keystoreAlias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
        // A KeyStore must be loaded before it can be queried; null means no input stream or
        // password.
        keyStore.load(null);
        return keyStore.containsAlias(keystoreAlias);
    }
}
