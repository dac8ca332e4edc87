/*
 * Static Android helpers that stand alone and keep no state: reading a hardware address, the app's
 * version name, lowercase hex MD5, percent-escaping a fixed set of characters, language lookup,
 * starting an activity with key/value extras, hex encoding, rounding bitmap corners, formatting
 * byte counts as a colored SpannableString, and a zone-shifted clock value. Only two helpers share
 * private code: md5 passes its digest to bytesToHex, and getMacAddress reads interface files
 * through execCommand before falling back to WifiManager.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import com.cydalin.drfoneapp.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceUtils {

    // Email address pattern, compiled when the class loads
    static {
        Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    }


    /**
     * Runs the command through Runtime.exec and returns the first line of its standard output,
     * trimmed, or null when the command prints nothing or an IOException is thrown. The loop
     * breaks on the first non-null line, so later output is never read; the finally block closes
     * the reader and destroys the process on both the success and failure paths.
     */
    private static String execCommand(String shellCommand) {
        String strLine = null;
        Process process = null;
        LineNumberReader input = null;
        try {
            process = Runtime.getRuntime().exec(shellCommand);
            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(reader);
            // Only the first line of output is used
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    strLine = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return strLine;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        String result = null;
        try {
            // Each source is tried only when the previous one gave null: the wlan0 interface file,
            // then eth0, then the WifiInfo from WifiManager.
            result = execCommand("cat /sys/class/net/wlan0/address ");
            if (result == null) {
                result = execCommand("cat /sys/class/net/eth0/address");
            }
            if (result == null) {
                WifiInfo wifiInfo;
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
                // When Wi-Fi is off it is switched on and straight back off; the connection info
                // used below was already fetched before this toggle.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    wifiManager.setWifiEnabled(false);
                }
                if (wifiInfo != null) {
                    result = wifiInfo.getMacAddress();
                }
            }
        } catch (Exception ex) {
            // Any exception in the chain, including one from the system service, is swallowed so
            // the method still reaches the null check below.
            ex.printStackTrace();
        }
        if (result != null) {
            Log.i("scUtil", result);
        } else {
            // Callers never receive null: a missing address becomes the literal "unknown".
            result = "unknown";
        }
        return result;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 32位小写MD5加密算法
     */
    public static String md5(String plainText) {
        // If the MD5 algorithm is unavailable the error is printed and an empty string is returned
        // instead of a hash.
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // Each char is narrowed to its low 8 bits, so characters up to U+00FF map to one byte
        // each, while higher characters keep only their low byte, e.g. U+4E2D becomes 0x2D.
        char[] chars = plainText.toCharArray();
        byte[] bytes = new byte[chars.length];

        //采用ISO8859-1编码字符集，不会乱码
        for (int i = 0; i < chars.length; i++)
            bytes[i] = (byte) chars[i];

        // The 16-byte digest becomes 32 lowercase hex characters through bytesToHex.
        byte[] digest = md5.digest(bytes);
        return bytesToHex(digest);

    }


    /**
     * Only the nine listed characters are escaped; '%' is replaced first so the '%' signs added by
     * later replacements are not escaped again, e.g. "a b" gives "a%20b" and not "a%2520b". All
     * other characters, including non-ASCII ones, pass through unchanged.
     */
    public static String urlEncode(String url) {
        url = url.replace("%", "%25");
        url = url.replace("+", "%2B");
        url = url.replace("'", "%27");
        url = url.replace("#", "%23");
        url = url.replace("=", "%3D");
        url = url.replace("?", "%3F");
        url = url.replace(" ", "%20");
        url = url.replace("&", "%26");
        url = url.replace("\"", "%22");
        return url;
    }

    /**
     * The Configuration fallback and the "en" default are reached only when the default Locale's
     * language is null.
     */
    public static String getLanguage2(Context mContext) {
        String lang = Locale.getDefault().getLanguage();

        if (lang == null) {
            try {
                Configuration config = mContext.getResources().getConfiguration();
                Locale locale = config.locale;
                lang = locale.getLanguage();

            } catch (Exception e) {

                e.printStackTrace();
                lang = "en";
            }
        }
        return lang;
    }


    /**
     * Extras are read as alternating pairs, a String key at each even index and a Serializable
     * value after it, e.g. ("id", 5, "name", "x") adds two extras. An odd-length array throws
     * ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
     * ClassCastException.
     */
    public static void startActivityWithExtras(Context context, Class<? extends Activity> rtsActivity, Object... extras) {
        Intent intent = new Intent(context, rtsActivity);
        if (extras != null) {
            for (int i = 0, len = extras.length; i < len; i = i + 2) {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        // FLAG_ACTIVITY_NEW_TASK lets the call work when context is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Encodes the string's bytes in the platform default charset as two lowercase hex digits per
     * byte, high nibble first, e.g. "A" (byte 0x41) gives "41". Masking before the shift keeps
     * negative bytes from producing a negative index.
     */
    public static String toHex(String in) {
        byte[] bytes = in.getBytes();
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            hex.append("0123456789abcdef".charAt((bytes[i] & 0xF0) >> 4)).append("0123456789abcdef".charAt((bytes[i] & 0x0F)));

        }
        return hex.toString();
    }

    /**
     * To make image rounded corners.
     *
     * @param bitmap the original image.
     * @param rx     the X-axis radius of the rounded corner.
     * @param ry     the Y-axis radius of the rounded corner.
     * @return the rounded Bitmap image.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float rx, float ry) {
        // A same-sized blank bitmap receives a rounded rectangle, then the source is drawn with
        // SRC_IN so only source pixels inside that shape are kept, leaving the corners empty.
        Bitmap roundedCorners;
        Canvas canvas;
        Paint paint;
        try {
            // create a mutable bitmap to draw on.
            roundedCorners = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                // On OutOfMemoryError the copy is retried as RGB_565, which uses half the bytes
                // per pixel and has no alpha channel; if that also fails the method returns null
                // and the input bitmap is left unrecycled.
                roundedCorners = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e1) {
                return null;
            }
        }
        canvas = new Canvas(roundedCorners);
        paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), rx, ry, paint);
        // The order matters: SRC_IN keeps source pixels only where the destination already has
        // coverage, so the rounded rectangle must be drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input is recycled on success, so callers must not draw or read it after this call.
        bitmap.recycle();
        return roundedCorners;
    }

    /**
     * Format the file size, and scale it down optimally.
     *
     * @param bytes the file size in bytes.
     * @return the scaled size string and the corresponding unit.
     */
    public static SpannableString formatFileSize(Context context, long bytes) {

        String fileSize = "";
        String unit = "KB";

        // The unit index is floor(log base 1024 of bytes); e.g. 1536 bytes gives
        // log10(1536)/log10(1024) ≈ 1.058, index 1, "KB", size 1.5 and text "1.5 KB". Zero or
        // negative input gives "0 KB".
        if (bytes > 0) {

            String[] units = new String[]{"B", unit, "MB", "G", "T"};
            int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
            unit = units[unitIndex];
            double size = bytes / Math.pow(1024, unitIndex);
            // The pattern shows at most one decimal with grouping separators, using the default
            // locale's symbols.
            DecimalFormat sizeFormat = new DecimalFormat("#,##0.#");
            fileSize = sizeFormat.format(size) + " " + unit;
        } else
            fileSize = "0 " + unit;

        SpannableString spannableString = new SpannableString(fileSize);
        // The gray span covers everything before the first occurrence of the unit, i.e. the number
        // and its space, e.g. "1.5 " in "1.5 KB", leaving the unit in the default color.
        int unitIndex = fileSize.indexOf(unit);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.video_text_gray_100)), 0, unitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static String bytesToHex(byte[] buffer) {
        // Null gives an empty string; each byte is masked to 0–255 and zero-padded to two digits,
        // e.g. 0x0A becomes "0a", so the output is twice the input length.
        if (buffer == null)
            return "";
        StringBuffer stringBuffer = new StringBuffer();
        int num = 0;
        for (int n = 0; n < buffer.length; n++) {
            num = buffer[n] & 0xff;
            if (num < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(num));
        }
        return stringBuffer.toString();
    }

    /**
     * Subtracts the zone's raw offset but not its daylight-saving offset from the current time;
     * e.g. at UTC+8 the result is 28,800,000 ms earlier than System.currentTimeMillis().
     */
    public static long getUtcTimeMillis() {

        Calendar calendar = Calendar.getInstance();
        //去掉时区的影响
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        return calendar.getTime().getTime();
    }
}
