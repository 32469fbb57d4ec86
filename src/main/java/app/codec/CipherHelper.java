package app.codec;

import android.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import strings.StringDecoder;

/**
 * 암호화 도우미
 */

public class CipherHelper {
	private static String defaultKey = StringDecoder.decode(new byte[]{}, "");
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;
	
	/**
	 * Byte Array 를 Hex String 으로 변환한다
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static String toHex(byte[] result) throws Exception {
		
		int length = result.length;
		StringBuffer sb = new StringBuffer(result.length*2);
	    
	    for (int i=0; i<length; i++){
	        int v = result[i];
	        while (v < 0){  // 2의 보수 변환루틴.
	            v += 256;
	        }   
	        if (v < 16){
	            sb.append(StringDecoder.decode(new byte[]{}, ""));
	        }
	        sb.append(Integer.toString(v,16));  // 10진수에서 16진수로 변환하여 붙여준다.
	    }
	    
	    return sb.toString();
	}

	/**
	 * hex String을 byte 배열로 변환한다.
	 * 
	 * @param hex
	 * @return
	 * @throws Exception
	 */
	public static byte[] fromHex(String hex) throws Exception {
		
		byte[] bytes = hex.getBytes ();
        int length = bytes.length;
        byte[] returnBytes = new byte[length/2];
        String temp;
        for ( int i = 0; i < length; i += 2) {
            temp = new String (bytes, i, 2);
            returnBytes[i/2] = (byte)Integer.parseInt(temp, 16);
        }
        return returnBytes;
	}

	/**
	 * Constructor
	 * 
	 * @throws Exception
	 */
	public CipherHelper() throws Exception {
		this(defaultKey);
	}
	
	/**
	 * Constructor
	 * 
	 * @param key
	 * @throws Exception 
	 * @throws Exception
	 */
	public CipherHelper(String key) throws Exception  {
		Key rawkey = deriveKey(key.getBytes());

		encryptCipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""));
		encryptCipher.init(Cipher.ENCRYPT_MODE, rawkey);

		decryptCipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""));
		decryptCipher.init(Cipher.DECRYPT_MODE, rawkey);
	}
	
	/**
	 * Clear 한 데이터를 암호화 한다
	 *  
	 * @param clearData
	 * @return
	 * @throws Exception
	 */
	public byte[] encrypt( byte[] clearData ) throws Exception {
    	return encryptCipher.doFinal( clearData ) ;
	}
    
	/**
	 * Clear 한 데이터를 암호화하여 Hex 로 변환.
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public String encryptToHex( String data ) throws Exception {
		byte[] clearData = data.getBytes();

		byte[] cipherData = encrypt( clearData ) ;
		
		String hexString = toHex( cipherData );
		
		return hexString;
	}
	
	/**
	 * 암호화된 데이터를 복호화 한다.
	 * 
	 * @param cipherData
	 * @return
	 * @throws Exception
	 */
	public byte[] decrypt( byte[] cipherData ) throws Exception {
		synchronized(decryptCipher) {
			return decryptCipher.doFinal( cipherData ) ;
		}
	}
	
	/**
	 * Hex 로 변환된 데이터를 암호화 해제.
	 * 
	 * @param hexString
	 * @return
	 * @throws Exception
	 */
	public String decryptFromHex( String hexString ) throws Exception {
		try {
			byte[] cipherData = fromHex( hexString );
			byte[] plainData = decrypt( cipherData ) ;
			
			return new String( plainData ) ;
		} catch(Exception e) {
			e.printStackTrace();
			Log.d(StringDecoder.decode(new byte[]{}, ""), e.getMessage());
		}
		
		return "";
	}
	
	/**
	 * 암호화 키를 생성한다.
	 * 
	 * @param rawKeyData
	 * @return
	 * @throws Exception
	 */
	private Key deriveKey( byte[] rawKeyData ) throws Exception {
		// 앞의 8바이트만 사용한다
        byte[] key8 = new byte[8] ;

        for (int i = 0; i < rawKeyData.length; i++) {
            if (i >= key8.length) {
                break;
            }
            
            key8[i] = rawKeyData[i] ;
        }

    	return new SecretKeySpec( key8, StringDecoder.decode(new byte[]{}, "") ) ;
	}
}
