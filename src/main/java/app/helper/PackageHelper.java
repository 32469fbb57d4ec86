/*
 * Reports facts about the running app: the APK's zip comment, OS release and default language,
 * version name and code from PackageInfo, and the debuggable flag. The debuggable flag also makes
 * getPackageName return a fixed decoded name instead of the real one. getApkComment and
 * getPackageInfo fall back to a default value when their lookups fail.
 */
package app.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class PackageHelper {
    /**
     * Opens the installed APK as a zip and returns its archive comment, which is null when the
     * archive has none. Below API 19, or on an IOException, it returns the decoded default.
     */
    public static String getApkComment(Context context) {
        String comment = StringDecoder.decode(new byte[]{}, "");
        File file = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipFile = new ZipFile(file)) {
                    return zipFile.getComment();
                }
            }
            return comment;
        } catch (IOException e) {
            e.printStackTrace();
            return comment;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // On API 28+ the long version code goes through parseInt, which throws
        // NumberFormatException when the value exceeds int range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        }
        return getPackageInfo(context).versionCode;
    }

    /**
     * Debuggable builds report a fixed decoded name instead of the real package name.
     */
    public static String getPackageName(Context mainContext) {
        if (isDebug(mainContext)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return mainContext.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 requests only the basic package fields; a NameNotFoundException returns
            // null.
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isDebug(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }
        return false;
    }
}
