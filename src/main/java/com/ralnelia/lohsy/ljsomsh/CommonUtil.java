/*
 * Static helpers used across the package: they read device identifiers, resolve app resources by
 * name, show toasts, build and sign form queries, make blocking HTTP calls, check string formats
 * and hand out ids. getDeviceKey ties the identifier readers together: it picks the first
 * non-empty source allowed on the running OS version, prefixes it with the source's name and
 * stores it in SdkPreferences and in the AppInfo singleton, so later calls reuse it. signParams
 * runs signString, md5 and buildQuery in that order over one map, which it changes in place.
 * httpRequest builds a URL and passes it to httpRequestWithHeaders, which returns the whole
 * response body as a string, or an empty string on failure. The only shared mutable state is the
 * last toast shown and the atomic id counter.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.ralnelia.lohsy.ljsomsh.api.SdkPreferences;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

public class CommonUtil implements HYConstants {

    /**
     * Lower-case digits indexed by nibble value, so bytesToHex and md5 always produce lower-case
     * hex.
     */
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Holds the most recent toast so the next showToast can cancel it. It is shared by every
     * caller, across threads.
     */
    private static Toast lastToast = null;
    /**
     * Starts at 1, so the first nextId call returns 1. Only nextId updates it, through
     * compare-and-set.
     */
    private static final AtomicInteger counter = new AtomicInteger(1);

    /**
     * Returns an empty string for null or empty data, for a null or empty charset, and for a
     * charset the platform does not support, so callers never see null. URLEncoder uses form
     * encoding: "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String data, String charset) {
        if (data == null || data.isEmpty()
                || charset == null || charset.isEmpty()) {

            return "";
        }

        try {
            data = URLEncoder.encode(data, charset);
        } catch (UnsupportedEncodingException e) {

            data = "";
        }

        return data;
    }

    public static String urlEncodeUtf8(String data) {
        return CommonUtil.urlEncode(data, "UTF-8");
    }


    /**
     * Gives an empty string, never null, on a null context, on Q or later, or when
     * READ_PHONE_STATE is not granted. The permission check comes before getDeviceId because that
     * call needs the permission. A non-null result is written to the info log.
     */
    public static String getImei(Context context) {
        if (null == context) {
            return "";
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return "";
        }
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        @SuppressLint("MissingPermission") String imei = telManager.getDeviceId();
        if (imei == null) {
            return "";
        } else {
            HYLog.info("device id:" + imei);
            return imei;
        }
    }

    /**
     * On M up to but not including Q it scans the network interfaces for "wlan0" and formats its
     * hardware address as upper-case hex pairs. For example, bytes 0x0A and 0xFF build "0A:FF:",
     * and the trailing colon is then removed. Below M it asks WifiManager for the address. Each
     * miss or error gives an empty string.
     */
    public static String getMacAddress(Context context)
    {
        if (null == context) {
            return "";
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    // Only the interface named wlan0, in any letter case, reaches the block below;
                    // every other interface is skipped.
                    if (!intf.getName().equalsIgnoreCase("wlan0"))continue;{
                        byte[] mac = intf.getHardwareAddress();
                        if (mac==null){
                            return "";
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            // %02X on a byte prints its unsigned two-digit value, so -1 appears as
                            // "FF" and not as a negative number.
                            buf.append(String.format("%02X:",aMac));
                        }
                        if (buf.length()>0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        return buf.toString();
                    }
                }
            } catch (SocketException e) {
                HYLog.error("dalnelix: getMacAddress error = " + e.toString());
            }
        }
        else{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
            String value = info.getMacAddress();
            return (null != value) ? value : "";
        }
        return "";
    }

    /**
     * Returns this app's own package info with no extra flags, or null if the package manager
     * cannot find the package name.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            String pkName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }
        return pi;
    }


    /**
     * Follows the same guards as getImei (null context, Q or later, missing READ_PHONE_STATE) but
     * returns the SIM serial number.
     */
    public static String getSimSerial(Context context) {
        if (null == context) {
            return "";
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return "";
        }
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        @SuppressLint("MissingPermission") String imei = telManager.getSimSerialNumber();
        if (imei == null) {
            return "";
        } else {
            HYLog.info("device id:" + imei);
            return imei;
        }
    }


    /**
     * The context is not read. Each call returns a fresh random UUID, so a stable key only comes
     * from storing the result, as getDeviceKey does.
     */
    public static String getUuid(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * Hashes each signing certificate of this app with MessageDigest "SHA" (SHA-1) and
     * Base64-encodes the digest on one line with no wrapping. A null context, a lookup failure or
     * a missing algorithm gives an empty array rather than null.
     */
    public static String[] getSignatures(Context context) {
        String[] ret = null;
        if (null != context) {
            try {
                PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNATURES);

                final List<String>list = new ArrayList<String>();
                for (Signature signature : packageInfo.signatures) {
                    // A new digest per signature, so one certificate's bytes never feed into
                    // another's hash.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    list.add(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
                ret = list.toArray(new String[list.size()]);
            } catch (PackageManager.NameNotFoundException e) {
                ret = null;
            } catch (NoSuchAlgorithmException e) {
                ret = null;
            }
        }
        return (null != ret) ? ret : new String[0];
    }



    /**
     * Resolves the format string by resource name through getStringRes. If the resource is missing
     * the format is "", so the result is "" whatever the arguments.
     */
    public static String getFormattedString(Context context, String resourceName,
                                            Object... args ) {
        return String.format( getStringRes(context, resourceName), args );
    }


    /**
     * Returns false for a null context or an empty URL, or when no activity can handle ACTION_VIEW
     * for the parsed URI. Returns true once the activity is started.
     */
    public static boolean openUrl(Context context, String url) {
        if (null == context || null == url || url.isEmpty()) {
            return false;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Uses the application context so the toast does not hold on to an activity. Toast.makeText
     * needs a thread with a Looper, which in practice means the main thread. Only the message is
     * passed to the toast.
     */
    public static void showToast(Context context, String title, String message)
    {
        if (null == context) {
            return;
        }
        // Cancelling the previous toast first means rapid calls replace one another instead of
        // queuing up.
        if (null != lastToast) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    /**
     * Here the message is a string resource name and is resolved before display. Its sibling
     * showErrorAlert shows the message text as given.
     */
    public static void showAlertError(Context context, String message) {
        showToast(context, CommonUtil.getStringRes(context, "dalnelix_str_alert_error"), CommonUtil.getStringRes(context, message));
    }

    /**
     * Shows message as literal text. showAlertInfoRes is the variant that treats it as a resource
     * name.
     */
    public static void showAlertInfo(Context context, String message) {
        showToast(context, CommonUtil.getStringRes(context, "dalnelix_str_alert_info"), message);
    }

    /**
     * Treats message as a resource name. An unknown name resolves to "" and shows an empty toast.
     */
    public static void showAlertInfoRes(Context context, String message) {
        showToast(context, CommonUtil.getStringRes(context, "dalnelix_str_alert_info"), CommonUtil.getStringRes(context, message));
    }

    public static void showAlertWarning(Context context, String message) {
        showToast(context, CommonUtil.getStringRes(context, "dalnelix_str_alert_warning"), CommonUtil.getStringRes(context, message));
    }

    public static void showErrorAlert(Context context, String message) {
        showToast(context, CommonUtil.getStringRes(context, "dalnelix_str_alert_error"), message);
    }

    /**
     * Looks up a string resource named "dalnelix_" followed by the code; for example, code 404
     * looks for "dalnelix_404". A missing resource comes back as "". That result, or any text
     * still starting with the prefix, falls back to the generic unknown-error string.
     */
    public static String getServerErrorMessage(Context context, int nCode) {
        String retStr = getStringRes(context , new StringBuffer("dalnelix_").append(nCode).toString());
        if(retStr == null || retStr.isEmpty() || retStr.startsWith("dalnelix_"))
        {

            retStr = getStringRes(context , "dalnelix_unkown_server_error_code");
        }

        return retStr;
    }

    public static void showServerError(Context context, int nCode) {
        showErrorAlert(context, getServerErrorMessage(context, nCode));
    }

    /**
     * Resolves a string resource by name within this app's package. It returns "" for a null
     * context, an empty name or an unknown name, so callers can test for emptiness instead of
     * catching exceptions.
     */
    public static String getStringRes(Context context, String sResName) {
        if (null == context || null == sResName || sResName.isEmpty()) {
            return "";
        }
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        int nResId = res.getIdentifier(sResName, "string", packageName);
        // getIdentifier returns 0 when no resource matches, and 0 is never a valid resource id.
        if (0 == nResId) {
            return "";
        }
        String str = res.getString(nResId);
        return str;
    }

    public static int getDrawableId(Context context, String resName) {
        return getResId(context, "drawable", resName);
    }

    public static int getIdRes(Context context, String resName) {
        return getResId(context, "id", resName);
    }

    /**
     * Returns the resolved color value, not the resource id, with white as the fallback when the
     * name is unknown.
     */
    public static int getColorRes(Context context, String resName) {
        int resId = getResId(context, "color", resName);
        if (0 == resId) {
            return Color.WHITE;
        }
        return context.getResources().getColor(resId);
    }

    /**
     * Returns the integer resource's value, or 0 when the context or name is missing. A real value
     * of 0 cannot be told apart from a missing resource.
     */
    public static int getIntegerRes(Context context, String sResName) {
        if (null == context || null == sResName || sResName.isEmpty()) {
            return 0;
        }
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        int nResId = res.getIdentifier(sResName, "integer", packageName);
        if (0 == nResId) {
            return 0;
        }
        return res.getInteger(nResId);
    }

    public static int getStyleRes(Context context, String name) {
        return getResId(context, "style", name);
    }

    public static int getLayoutRes(Context context, String resName) {
        return getResId(context, "layout", resName);
    }

    /**
     * Central lookup for the typed helpers above. It returns 0 for any null or empty input and for
     * names that do not exist in this app's package.
     */
    public static int getResId(Context context, String resType, String resName) {
        if (null == context || null == resType || resType.isEmpty() || null == resName
                || resName.isEmpty()) {

            return 0;
        }
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        int resId = res.getIdentifier(resName, resType, packageName);
        return resId;
    }


    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel. For example, density 2.75 and 10dp give 27.5 + 0.5 = 28.0,
     * which becomes 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density *dp) +
                0.5f);
    }

    /**
     * Returns default_value for null, empty or unparseable input. For example, "12" gives 12,
     * while "12a" and "" give the default.
     */
    public static int parseIntOrDefault(String s, int default_value) {
        int retval = default_value;

        if (null != s && !s.isEmpty()) {
            try {
                retval = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return retval;
    }

    /**
     * Returns null when the context is null or no drawable of that name exists. Otherwise it loads
     * the drawable through Resources.
     */
    public static Drawable getDrawableRes(Context context, String resName) {
        if (null == context) {
            return null;
        }
        int resId = getResId(context, "drawable", resName);
        if (0 == resId) {
            return null;
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    /**
     * Builds the string that gets hashed: keys sorted in natural string order, each written as
     * key=value&, skipping "sign", with null values written as empty. "secret=" and the key come
     * last. For example, {b:"2", a:"1", sign:"x"} with key "k" gives "a=1&b=2&secret=k". Values
     * are not URL-encoded here.
     */
    public static String signString(Map<String, String> data, String key) {
        Set<String> keySet = data.keySet();
        int nSize = keySet.size();
        String[] keys = new String[nSize];
        keySet.toArray(keys);

        // Sorting makes the signature independent of the map's iteration order, so both sides can
        // rebuild the same string.
        Arrays.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nSize; ++i) {
            String k = keys[i];
            if (k.equals("sign")) {
                continue;
            }

            String v = data.get(k);
            if (null == v) {
                v = "";
            }

            sb.append(k).append("=").append(v).append('&');
        }
        sb.append("secret").append('=').append(key);
        String src = sb.toString();
        return src;
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's own iteration order, which can
     * differ from the sorted order used for signing. Null or empty values become empty after "=".
     */
    public static String buildQuery(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();

        Set<String> keySet = data.keySet();
        for (String k : keySet) {
            String v = data.get(k);
            if (null == v) {
                v = "";
            }

            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(k, "UTF-8")).append("=")
                    .append(urlEncode(v, "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Changes paramsMap: it adds sign_type=md5 before signing, so that pair is part of the signed
     * string. It then adds "sign", the MD5 hex of signString's output, and returns the encoded
     * query of every entry. A null map gives "".
     */
    public static String signParams(Map<String, String> paramsMap, String secret_key) {
        if (null == paramsMap) {
            return "";
        }
        paramsMap.put("sign_type", "md5");
        String src = signString(paramsMap, secret_key);
        String sign = md5(src);
        paramsMap.put("sign", sign);
        String query = buildQuery(paramsMap);
        return query;
    }

    /**
     * Hashes the UTF-8 bytes of the string and returns 32 lower-case hex characters. If MD5 is
     * unavailable it returns "".
     */
    public static String md5(String string) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            String encoding = "UTF8";
            try {
                digest.update(string.getBytes(encoding));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] bytes = digest.digest();
            result = bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Writes two hex characters per byte, high nibble first. For example, byte 0xAB (-85 as a
     * signed byte) gives (0xAB & 0xF0) >>> 4 = 10, which is 'a', and 0xAB & 0x0F = 11, which is
     * 'b'. The masks keep the index between 0 and 15 despite sign extension.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Builds the URL as scheme, host, path and, if param is non-empty, "?" plus param. It always
     * sends the AppInfo headers, and returns "" when the URL cannot be parsed.
     */
    public static String httpRequest(String httpMethod, boolean isHttpsRequest, String host, int port, String path, String param, String postStr)
    {
        StringBuilder urlPath = new StringBuilder();
        urlPath.append((isHttpsRequest) ? "https://" : "http://");
        urlPath.append(host);
        urlPath.append(path);
        if(param != null && !param.isEmpty() )
        {
            urlPath.append('?');
            urlPath.append(param);
        }


        try
        {
            URL url = new URL(urlPath.toString());
            return httpRequestWithHeaders(url, httpMethod, postStr,true);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        return "";
    }
    /**
     * Returns the live response stream, which the caller must read and close. It returns null for
     * a null URL or on an I/O error. An empty method defaults to GET, and the body is written only
     * when strPostParam is non-empty.
     */
    public static InputStream openStream(URL url, String httpMethod, String strPostParam) {
        if (null == url) {
            return null;
        }

        try {
            if (null == httpMethod || httpMethod.isEmpty()) {
                httpMethod = "GET";
            }

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod(httpMethod);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // The connection is opened before the body is written, so the form body goes out on an
            // already-connected request.
            conn.connect();

            if (null != strPostParam && !strPostParam.isEmpty()) {
                DataOutputStream dos = new DataOutputStream(
                        conn.getOutputStream());
                dos.writeBytes(strPostParam);
                dos.flush();
                dos.close();
            }

            InputStream is = conn.getInputStream();
            return is;


        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Performs the request on the calling thread and blocks until the whole body is read. It
     * returns the body as a string, or "" for a null URL, an I/O error (including error status
     * codes that make getInputStream throw) or a null connection.
     */
    public static String httpRequestWithHeaders(URL url, String httpMethod, String strPostParam,Boolean  isNeedAddHeader)
    {
        if (null == url) {
            return "";
        }

        try {
            if (null == httpMethod || httpMethod.isEmpty()) {
                httpMethod = "GET";
            }

            String strUrlPath = url.toString();
            HttpURLConnection conn = null;
            HYLog.info("http_request urlPath = " + strUrlPath);
            HYLog.info("http_request prama = " + strPostParam);
            if (strUrlPath.startsWith("https")) {
                try{
                    conn = (HttpsURLConnection) url.openConnection();
                }
                catch (Exception e){
                    // A failed open leaves conn null; the request then ends in the NullPointerException handler below.
                    conn = null;
                }

            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod(httpMethod);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // These header values are read from the AppInfo singleton at request time.
            // "devicetype" and "platform" both carry getDeviceType().
            if(isNeedAddHeader)
            {
                final AppInfo md = AppInfo.getInstance();
                conn.setRequestProperty("device", md.deviceId);
                conn.setRequestProperty("vercode", md.versionCode);
                conn.setRequestProperty("vername", md.versionName);
                conn.setRequestProperty("packagename", md.packageName);
                conn.setRequestProperty("devicetype", md.getDeviceType());
                conn.setRequestProperty("platform", md.getDeviceType());
                HYLog.info("http_request  header =" +  md.toString());
            }
            conn.connect();

            if (null != strPostParam && !strPostParam.isEmpty()) {
                DataOutputStream dos = new DataOutputStream(
                        conn.getOutputStream());
                dos.writeBytes(strPostParam);
                dos.flush();
                dos.close();
            }

            InputStream is = conn.getInputStream();

            // The reader has no charset argument, so the platform default charset decodes the
            // response.
            InputStreamReader isr = new InputStreamReader(is);
            char[] buffer = new char[128];

            StringBuilder sb = new StringBuilder();


            for(;;)
            {
                int readLen = isr.read(buffer);
                // read returns -1 at end of stream, so any count below 1 ends the loop.
                if(1 > readLen)
                {
                    break;
                }

                sb.append(buffer, 0, readLen);
            }

            String strReturn = sb.toString();
            HYLog.info("http_request result = " + strReturn);
            isr.close();
            conn.disconnect();
            return strReturn;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Asks Google Play services for the advertising id. This call blocks and belongs off the main
     * thread. A null info object or any of the three checked failures gives "".
     */
    public static String getAdvertisingId(Context context) {
        try {


            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            if (null == adInfo)
            {
                return "";
            }

            return adInfo.getId();
        } catch (IOException e){
            // Unrecoverable error connecting to Google Play services.
            e.printStackTrace();
            return "";
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
            return "";
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * A stored id from SdkPreferences wins and is copied into AppInfo without asking any source
     * again. Otherwise the first non-empty source is prefixed with its kind, for example "imei:"
     * plus the IMEI, then stored in both places and returned.
     */
    public static String getDeviceKey(Context context) {
        String deviceId = SdkPreferences.getDeviceId(context);

        if (null != deviceId && !deviceId.isEmpty()) {

            AppInfo.getInstance().deviceId = deviceId;
            return deviceId;
        }
        // On Q and later the advertising id is tried first, then ANDROID_ID. The hardware ids are
        // skipped because their readers return "" on those versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String id = getAdvertisingId(context);
            if(null != id && !id.isEmpty()){
                deviceId = "ad:"+id;
                AppInfo.getInstance().deviceId = deviceId;
                SdkPreferences.setDeviceId(context, deviceId);
                return deviceId;
            }
            String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(null != aid && !aid.isEmpty()){
                deviceId = "android:"+aid;
                AppInfo.getInstance().deviceId = deviceId;
                SdkPreferences.setDeviceId(context, deviceId);
                return deviceId;
            }
        }else{
            String imei = getImei(context);
            if (null != imei && !imei.isEmpty()) {
                deviceId = "imei:"+imei;
                AppInfo.getInstance().deviceId = deviceId;
                SdkPreferences.setDeviceId(context, deviceId);
                return deviceId;
            }

            String simID = getSimSerial(context);
            if (null != simID && !simID.isEmpty()) {
                deviceId = "sim:" + simID;
                AppInfo.getInstance().deviceId = deviceId;
                SdkPreferences.setDeviceId(context, deviceId);
                return deviceId;
            }
            String macAddress = getMacAddress(context);
            if (null != macAddress && !macAddress.isEmpty()) {
                deviceId = "mac:" + macAddress;
                AppInfo.getInstance().deviceId = deviceId;
                SdkPreferences.setDeviceId(context, deviceId);
                return deviceId;
            }
        }

        // The last resort is a random UUID. It stays the same across calls only because it is
        // stored just below.
        deviceId = getUuid(context);
        if (null != deviceId && !deviceId.isEmpty()) {
            deviceId = "uuid:"+deviceId;

            AppInfo.getInstance().deviceId = deviceId;
            SdkPreferences.setDeviceId(context, deviceId);
            return deviceId;
        }

        return "";
    }





    /**
     * True only for a non-null, non-empty string. Whitespace counts as content. The next three
     * methods give the same answer.
     */
    public static boolean hasValue(String string) {
        return !(null == string || string.isEmpty());
    }

    public static boolean isNotEmpty(String s) {
        return hasValue(s);
    }

    public static boolean isSet(String s) {
        return hasValue(s);
    }

    public static boolean hasContent(String s) {
        return hasValue(s);
    }

    /**
     * Accepts only ASCII letters and digits, with at least one character. Non-ASCII letters fail.
     */
    public static boolean isAlphanumeric(String string) {
        boolean ret = CommonUtil.hasValue(string);
        if (ret) {
            ret = string.matches("^[A-Za-z0-9]+$");
        }
        return ret;
    }

    /**
     * Checks each character against '0' to '9', so signs, spaces and non-ASCII digits make the
     * result false. Null and empty give false.
     */
    public static boolean isDigits(String string) {
        boolean ret = CommonUtil.hasValue(string);
        if (ret) {
            int nSize = string.length();
            for (int i = 0; i < nSize; ++i) {
                char ch = string.charAt(i);
                if (ch < '0' || ch > '9') {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * True for exactly 32 hex characters in either case. isHex32 applies the same test.
     */
    public static boolean isHexId(String string) {
        boolean ret = CommonUtil.hasValue(string);
        if (ret) {
            ret = (32 == string.length());
            if (ret) {
                ret = string.matches("^([0-9a-fA-F]+)$");
            }
        }
        return ret;
    }

    /**
     * Counts UTF-16 chars, so a string of six characters or more passes. Null gives false.
     */
    public static boolean isMinLength6(String string) {
        boolean ret = CommonUtil.hasValue(string);
        if (ret) {
            ret = (6 <= string.length());
        }
        return ret;
    }



    public static boolean isEmail(String string) {
        boolean ret = CommonUtil.hasValue(string);
        if (ret) {
            String regex = "^([0-9a-zA-Z_\\-\\.]+)@(([0-9a-zA-Z\\-]+\\.)+[a-zA-Z]{2,4})$";
            ret = string.matches(regex);
        }
        return ret;
    }

    public static boolean isHex32(String string) {
        boolean ret = CommonUtil.hasValue(string);
        if (ret) {
            ret = (32 == string.length());
            if (ret) {
                ret = string.matches("^([0-9a-fA-F]+)$");
            }
        }
        return ret;
    }

    /**
     * Like isHex32, but any ASCII letter is allowed, so a 32-character alphanumeric token passes.
     */
    public static boolean isHex32Alnum(String string) {
        boolean ret = CommonUtil.hasValue(string);
        if (ret) {
            ret = (32 == string.length());
            if (ret) {
                ret = string.matches("^([0-9a-zA-Z]+)$");
            }
        }
        return ret;
    }

    /**
     * Picks one format per account, checking cases in order. A bound third-party account shows its
     * bound account name. A guest gets the guest format. A non-empty ID from either of two linked
     * providers shows that provider's fixed label. Any other account shows its own name. Every
     * case includes the user ID.
     */
    public static String getAccountDisplayName(Context context, HYUser user) {
        if (null == context || null == user) {
            return "";
        }

        String name = "";
        String id = user.getID();
        String accountName = user.getName();
        if (user.isThirdAccount() && user.isThirdAccountBound()) {
            name = getFormattedString(context, "dalnelix_str_account_form_name_ta",
                    user.getBindAccount(), id);
        } else if (user.isGuestAccount()) {
            name = getFormattedString(context, "dalnelix_str_account_form_name_guest", id);
        } else if (!user.getFacebookID().isEmpty()) {
            name = getFormattedString(context, "dalnelix_str_account_form_name_ta",
                    "Facebook", id);
        } else if (!user.getGoogleID().isEmpty()) {
            name = getFormattedString(context, "dalnelix_str_account_form_name_ta",
                    "Google", id);
        } else {
            name = getFormattedString(context, "dalnelix_str_account_form_name_ta", accountName,
                    id);
        }
        return name;
    }

    /**
     * Returns the current value and moves the counter forward atomically, retrying if another
     * thread changed it first. Results run from 1 to 0x00FFFFFF and then wrap back to 1, so they
     * are never 0 or negative. For example, when the counter holds 0x00FFFFFF, this call returns
     * 0x00FFFFFF and leaves the counter at 1.
     */
    public static int nextId() {

        for (; ; ) {
            int current = counter.get();
            int next = current + 1;
            if (next > 0x00FFFFFF) {
                next = 1;
            }
            if (counter.compareAndSet(current, next)) {
                return current;
            }
        }
    }

    /**
     * UNSPECIFIED specs let the view report its natural size. Afterwards getMeasuredWidth and
     * getMeasuredHeight hold the result, before the view is laid out.
     */
    public static void measureView(View view) {
        if (null == view) {

            return;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Loads a class by name and calls its no-argument constructor. A null superClass skips the
     * type check. It returns null for an empty name, a type that does not match, or any exception
     * (missing class, constructor not accessible, instantiation error), and logs the exception.
     */
    public static Object newInstance(String sClassName, Class<?> superClass) {
        if (null == sClassName || sClassName.isEmpty()) {
            return null;
        }

        Object obj = null;
        try {
            Class<?> clazz = Class.forName(sClassName);
            if (null == superClass || superClass.isAssignableFrom(clazz)) {
                obj = clazz.newInstance();
            }
        } catch (Exception e) {
            HYLog.info("MOUtil.newInstance: " + e.toString());
            obj = null;
        }
        return obj;
    }
}
