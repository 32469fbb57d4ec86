/*
 * Names the Tink key templates for TinkCrypto keysets: values use AES-256-GCM through
 * ValueScheme.DEFAULT, while KeyScheme has a single DEFAULT constant with no template attached.
 */
package crypto.store;

import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.proto.KeyTemplate;

/** Which Tink key templates TinkCrypto's keysets are made with. */
public final class EncryptionSchemes {
    public enum KeyScheme {
        DEFAULT
    }

    public enum ValueScheme {
        DEFAULT(AeadKeyTemplates.AES256_GCM);

        private final KeyTemplate keyTemplate;

        ValueScheme(KeyTemplate keyTemplate) {
            this.keyTemplate = keyTemplate;
        }

        public KeyTemplate getKeyTemplate() {
            return keyTemplate;
        }
    }
}
