/*
 * Provides static helpers for an Android app. Typed values are stored in one private
 * SharedPreferences file, and strings (and optionally private files) pass through encryptValue and
 * decryptValue on the way in and out. Other helpers cover network and environment checks
 * (connection type, proxy properties, interface names), launching other apps, a blocking HTTP
 * POST, a percentage-based random draw, JSON-to-map conversion, and Deflate plus Base64
 * compression. The preferences handle is cached in a static field on first use, so every later
 * call shares it whichever Context it passes. Most methods catch failures and return a default, an
 * empty string or null instead of throwing.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.LogTools;

import crypto.store.AesCrypto;
import crypto.store.TinkCrypto;
import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ApplySharedPref"})
public class AppHelper {
    // Log tag used by isHitProbability.
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    // Created lazily by getPrefs and then reused for the life of the process.
    private static SharedPreferences prefs;

    // The file name is the package name plus a decoded suffix. The method is synchronized so that
    // racing first calls assign prefs only once. Only the Context from the first call matters;
    // later Contexts are ignored once prefs is set.
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    // commit() writes synchronously, so the value is on disk when this returns. A null context
    // makes this and the other overloads a no-op.
    public static void putAndCommitKey(Context context, String key, int value) {
        if (null == context) {
            return;
        }
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, float value) {
        if (null == context) {
            return;
        }
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, long value) {
        if (null == context) {
            return;
        }
        getPrefs(context).edit().putLong(key, value).commit();
    }

    // Only the String overload encrypts, binding the value to the package name. Such values must
    // be read back through the String getByKey, because the raw preference holds ciphertext.
    public static void putAndCommitKey(Context context, String key, String value) {
        if (null == context) {
            return;
        }
        String secretValue = encryptValue(context, value, context.getPackageName());
        getPrefs(context).edit().putString(key, secretValue).commit();
    }

    public static void putAndCommitKey(Context context, String key, boolean value) {
        if (null == context) {
            return;
        }
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    // Returns defValue when context is null or the key is absent; the numeric and boolean getters
    // follow the same rule.
    public static int getByKey(Context context, String key, int defValue) {
        return null == context ? defValue : getPrefs(context).getInt(key, defValue);
    }

    public static float getByKey(Context context, String key, float value) {
        return null == context ? value : getPrefs(context).getFloat(key, value);
    }

    public static long getByKey(Context context, String key, long value) {
        return null == context ? value : getPrefs(context).getLong(key, value);
    }

    public static String getByKey(Context context, String key, String defValue) {
        if (null == context) {
            return defValue;
        }
        String value = getPrefs(context).getString(key, null);
        // An absent key gives defValue. A stored value that fails decryption or lacks the package
        // suffix gives "" from decryptValue, not defValue.
        return value == null ? defValue : decryptValue(context, value, context.getPackageName());
    }

    public static Boolean getByKey(Context context, String key, Boolean defValue) {
        // defValue is unboxed for getBoolean, so it must be non-null whenever context is non-null.
        return null == context ? defValue : Boolean.valueOf(getPrefs(context).getBoolean(key, defValue));
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by screen density and rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which rounds to 28 px.
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    // Every match of a decoded regular expression becomes a space, then the ends are trimmed; null
    // or empty input gives "".
    public static String removeNotAnsii(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.replaceAll(StringDecoder.decode(new byte[]{}, ""), " ").trim();
    }

    // Labels the active network. Wi-Fi, other types and no network at all each get their own
    // decoded label, while mobile uses the network's extra info. A null context or a missing
    // ConnectivityManager returns "".
    public static String getNetString(Context context) {
        String str = "";
        if (context == null) {
            return str;
        }
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectManager == null) {
            return str;
        }
        NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                str = StringDecoder.decode(new byte[]{}, "");
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo != null) {
                    // The extra info is cleaned first, so text that is empty after cleaning also
                    // falls back to the default mobile label.
                    extraInfo = removeNotAnsii(extraInfo);
                }
                if (TextUtils.isEmpty(extraInfo)) {
                    extraInfo = StringDecoder.decode(new byte[]{}, "");
                }
                str = extraInfo;
            } else {
                str = StringDecoder.decode(new byte[]{}, "");
            }
        } else {
            str = StringDecoder.decode(new byte[]{}, "");
        }
        return str;
    }

    // Looks up four JVM system properties and returns true if any one is set; it returns false
    // only when all four are absent.
    public static boolean isProxy() {
        Properties prop = System.getProperties();
        String firstProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String secondProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String thirdProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String fourthProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        if (!(firstProperty == null && secondProperty == null && thirdProperty == null && fourthProperty == null)) {
            return true;
        }
        return false;
    }

    // Scans every network interface and returns true at the first whose name contains one of two
    // decoded substrings or equals a third. A null name is compared as "". A SocketException is
    // logged and treated as false.
    public static boolean isVPN() {
        String name;
        try {
            Enumeration<NetworkInterface> intfEnum = NetworkInterface.getNetworkInterfaces();
            while (intfEnum.hasMoreElements()) {
                String interfaceName = intfEnum.nextElement().getName();
                if (interfaceName == null) {
                    name = "";
                } else {
                    name = interfaceName;
                }
                if (name.contains(StringDecoder.decode(new byte[]{}, "")) || name.equals(StringDecoder.decode(new byte[]{}, "")) || name.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    return true;
                }
            }
            return false;
        } catch (SocketException ex) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
    }

    // Runs two independent reflective steps, each in its own try, so a failure in the first (for
    // example a missing class) does not stop the second. Exceptions are only printed.
    public static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Obtains a platform instance via reflection and sets one of its boolean fields to true
            Class cls = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""));
            declaredMethod.setAccessible(true);
            // Invoking with a null receiver only works if the looked-up method is static and takes
            // no arguments.
            Object instance = declaredMethod.invoke(null);
            Field flagField = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            flagField.setAccessible(true);
            flagField.setBoolean(instance, true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Starts the package's launch intent; for one decoded package name, the component is swapped
    // for a fixed decoded one. A toast is shown when there is no launch intent, and another when
    // resolving or starting throws.
    public static void openApp(Context context, String packName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
            if (launchIntent != null) {
                if (packName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    launchIntent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")));
                }
                context.startActivity(launchIntent);
                return;
            }
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean checkAppInstalled(Context context, String pckName) {
        try {
            // A package counts as installed only if it has a launch intent, so installed packages
            // without a launcher activity report false.
            return context.getPackageManager().getLaunchIntentForPackage(pckName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key absent from the meta-data gives null. An error, including a missing meta-data
            // bundle caught by the broad catch, gives "".
            return applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getCurrentTime() {
        // Seconds since the epoch, narrowed to int. The cast wraps negative once the count passes
        // 2147483647.
        return (int) (System.currentTimeMillis() / 1000);
    }

    // Sends requestBody using a decoded request method with 5-second connect and read timeouts. It
    // returns the body only for HTTP 200; any other status, or an IOException, returns null.
    public static String postHttp(String uri, String requestBody) {
        try {
            URL url = new URL(uri);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(StringDecoder.decode(new byte[]{}, ""));
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            OutputStream output = con.getOutputStream();
            // getBytes() uses the platform default charset.
            output.write(requestBody.getBytes());
            output.flush();
            // Reading the status code completes the request and blocks until the server replies or
            // the read timeout expires.
            int responseCode = con.getResponseCode();
            LogTools.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        // readLine strips line terminators, so a body of "a\nb" is returned as
                        // "ab".
                        return sb.toString();
                    }
                    sb.append(line);
                }
            } else {
                LogTools.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode + StringDecoder.decode(new byte[]{}, "") + uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // On API 23+ the value is bound to the package name by a suffix before encryption
    public static String encryptValue(Context context, String value, String packageName) {
        // From API 23, TinkCrypto encrypts with null associated data, and any failure returns "".
        // Below 23, AesCrypto is keyed by the context's own package name and the packageName
        // argument is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // An empty packageName adds no suffix, and decryptValue then skips its suffix
                // check, so both calls must receive the same packageName.
                if (!TextUtils.isEmpty(packageName)) {
                    value = value + StringDecoder.decode(new byte[]{}, "") + packageName;
                }
                return TinkCrypto.getInstance(context).encrypt(value, null);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return AesCrypto.encrypt(value, context.getPackageName());
        }
    }

    // Reverses encryptValue; a value without the expected package suffix is rejected
    public static String decryptValue(Context context, String value, String packageName) {
        // An empty value returns "" before any decryption is attempted.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String textValue = TinkCrypto.getInstance(context).decrypt(value, null);
                // With separator S and package p, plaintext "abcSp" becomes "abc", and plaintext
                // without the "Sp" ending becomes "". Because endsWith has just matched,
                // lastIndexOf finds exactly that trailing suffix.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(textValue)) {
                    String packageSuffix = StringDecoder.decode(new byte[]{}, "") + packageName;
                    if (textValue.endsWith(packageSuffix)) {
                        return textValue.substring(0, textValue.lastIndexOf(packageSuffix));
                    }
                    return "";
                }
                // When packageName or the decrypted text is empty, the text is returned without a
                // suffix check.
                return textValue;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            // As in encryptValue, this branch keys AesCrypto with the context's package name
            // rather than the argument.
            return AesCrypto.decrypt(value, context.getPackageName());
        }
    }

    // MODE_PRIVATE replaces any existing file. The file is opened before encryption, so a failed
    // Tink encryption still leaves the file holding "". Closing the writer flushes and closes the
    // underlying stream, and errors are only printed.
    public static void writeFile(Context context, String fileName, String content, boolean encrypt) {
        BufferedWriter writer = null;
        try {
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            if (encrypt) {
                content = encryptValue(context, content, context.getPackageName());
            }
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    // Reads the whole private file one char at a time using the default charset. It returns null
    // if the file cannot be opened or read; the finally block still closes the reader before that
    // return.
    public static String readFile(Context context, String fileName, boolean decrypt) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            FileInputStream inputStream = context.openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                int nextChar = reader.read();
                if (nextChar == -1) {
                    break;
                }
                stringBuilder.append((char) nextChar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Decryption runs only after the reader is closed, on the full text.
        if (decrypt) {
            return decryptValue(context, stringBuilder.toString(), context.getPackageName());
        }
        return stringBuilder.toString();
    }

    // dVal is a percentage. At 100 or more it always hits, at 0 or less it never does, and
    // otherwise it hits when dVal is at least a uniform draw in [0, 100). For example, 25.0 hits
    // about a quarter of the time. NaN fails all three comparisons and returns false.
    public static boolean isHitProbability(double dVal) {
        if (dVal >= 100.0d) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return true;
        } else if (dVal <= 0.0d) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return false;
        } else {
            double rval = 100.0d * Math.random();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + dVal + StringDecoder.decode(new byte[]{}, "") + rval);
            return dVal >= rval;
        }
    }

    // Flattens one JSON object into a string map: nested objects and arrays become their JSON
    // text, and empty keys are skipped. Empty input or malformed JSON returns null.
    public static Map<String, String> jsonToMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, jsonObject.has(key) ? jsonObject.getString(key) : "");
                }
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Compresses UTF-8 bytes with Deflate (zlib format), then Base64-encodes them. API 26+ uses
    // the basic encoder with no line breaks, while older levels use android.util.Base64 DEFAULT,
    // which wraps lines. An IOException returns null.
    public static String compressToBase64(String string) {
        String out = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(baos);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dos.write(string.getBytes(StandardCharsets.UTF_8));
                // close() must come before toByteArray() so the final compressed block is flushed
                // into baos.
                dos.close();
                out = new String(Base64.getEncoder().encode(baos.toByteArray()), StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dos.write(string.getBytes(StandardCharsets.UTF_8));
                dos.close();
                out = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
            } else {
                dos.write(string.getBytes());
                dos.close();
                out = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                dos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                dos.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            throw th;
        }
        return out;
    }

    // Reverses compressToBase64. Any Base64 or inflate failure is caught and returns null. On API
    // 26+ the basic decoder accepts only unwrapped Base64.
    public static String decompressFromBase64(String string) {
        String out = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InflaterOutputStream ios = new InflaterOutputStream(baos);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ios.write(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
                // close() finishes inflation so that baos holds the complete output before it is
                // read.
                ios.close();
                out = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ios.write(android.util.Base64.decode(string.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT));
                ios.close();
                out = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            } else {
                ios.write(android.util.Base64.decode(string.getBytes(), android.util.Base64.DEFAULT));
                ios.close();
                out = new String(baos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ios.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                ios.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            throw th;
        }
        return out;
    }
}
