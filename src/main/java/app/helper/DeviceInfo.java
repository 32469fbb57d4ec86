package app.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.appsflyer.Bootstrapper;
import com.ut.device.UTDevice;

import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), 
                    StringDecoder.decode(new byte[]{}, "")
            );
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppHelper.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppHelper.removeNotAnsii(Build.MODEL);
    }

    public static String getNetworkString(Context context) {
        return AppHelper.getNetString(context);
    }

    public static int getActiveNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, "")
        );
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }
        return networkInfo.getType();
    }

    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        };
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> execResult = runCommand(new String[]{
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        });
        if (execResult != null && execResult.size() > 0) {
            return true;
        }
        
        return false;
    }

    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> processOutput = new ArrayList<>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                processOutput.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processOutput;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, "")
        );
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        if (!ni.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                        continue;
                    }
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } else {
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos == null) return false;

            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, "")
        );
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + StringDecoder.decode(new byte[]{}, "") + metrics.heightPixels;
    }

    public static String getSettingsSecureId() {
        try {
            String androidId = Settings.Secure.getString(
                    Bootstrapper.getContext().getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getStoredValue() {
        return AppHelper.getByKey(Bootstrapper.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static Map<String, String> getAdIdentifiers() {
        try {
            String adjustId = Adjust.getAdid();
            String androidId = getSettingsSecureId();
            Map<String, String> ids = new HashMap<>();
            ids.put(StringDecoder.decode(new byte[]{}, ""), adjustId);
            ids.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(Bootstrapper.getContext());
    }

    public static String getAppSignatureHash() {
        if (PackageHelper.isDebug(Bootstrapper.getContext())) return "";

        try {
            Context context = Bootstrapper.getContext();
            if (context == null) return "";

            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            byte[] signature = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(signature);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance(
                        StringDecoder.decode(new byte[]{}, "")
                );
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate x509 = null;
            try {
                x509 = (X509Certificate) certificateFactory.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String encodedSignatures = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(
                        StringDecoder.decode(new byte[]{}, "")
                );
                messageDigest.update(x509.getEncoded());
                encodedSignatures = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return encodedSignatures;
        } catch (Exception e) {
            return "";
        }
    }
}
