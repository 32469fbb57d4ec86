/*
 * Encrypts and decrypts strings with a key taken from a text password, returning Base64 ciphertext
 * or the recovered plaintext. Every failure is printed and turns into a null result rather than an
 * exception.
 */
package crypto.store;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import strings.StringDecoder;

public class AesCrypto {

    public static String encrypt(String str, String key) {
        try {
            // An empty or null key prints a message and returns null before any cipher work.
            if (TextUtils.isEmpty(key)) {
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }
            // The key is cut or padded to 16 characters
            int length = key.length();
            if (length != 16) {
                if (length > 16) {
                    key = key.substring(0, 16);
                } else if (length < 16) {
                    // A shorter key gets the fixed pad string appended once per missing character,
                    // so a 10-character key gets 6 appends; a longer key keeps its first 16
                    // characters.
                    int padLength = 16 - length;
                    for (int i = 0; i < padLength; i++) {
                        key = key + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[]{}, "")), StringDecoder.decode(new byte[]{}, ""));
            // The cipher is requested from a named provider; if that provider or transformation is
            // unavailable, the exception is caught and null is returned.
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(str.getBytes(StringDecoder.decode(new byte[]{}, "")));
            return Base64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String str, String key) {
        try {
            // The key is cut or padded to 16 characters
            int length = key.length();
            if (length != 16) {
                if (length > 16) {
                    key = key.substring(0, 16);
                } else if (length < 16) {
                    int padLength = 16 - length;
                    for (int i = 0; i < padLength; i++) {
                        key = key + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[]{}, "")), StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] encrypted = Base64.decode(str);
            // Failures of the final decryption step, such as a wrong key or bad padding, print
            // only the exception text, while setup failures print a full stack trace; both return
            // null.
            try {
                return new String(cipher.doFinal(encrypted), StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
