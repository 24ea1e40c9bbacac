/*
 * Static helpers for the app: version checks against the installed package, a network check,
 * HMAC-SHA512 signing returned as lowercase hex, conversion of server timestamps into display
 * strings, email validation and a one-button message dialog. The date helpers share static
 * SimpleDateFormat instances: isoDateFormat reads timestamps ending in a literal Z and has its
 * zone set to GMT or UTC before each parse, while dateTimeFormat reads yyyy-MM-dd HH:mm:ss strings
 * in the default zone. Parse failures are caught and logged, so callers get an empty string or
 * null instead of an exception, except from hmacSha512, which declares throws Exception.
 */
package torvivan.lovemechat.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;

import torvivan.lovemechat.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NetworkUtils {

    private static final String tag = NetworkUtils.class.getSimpleName();
    /**
     * The Z is quoted, so it is matched as text and the zone comes from setTimeZone, not from the
     * string.
     */
    static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Pads hours and minutes to two digits, so 9 becomes 09.
     */
    static DecimalFormat twoDigitFormat = new DecimalFormat("00");

    public static boolean isUpdateRequired(Context context, long mustUpdateVersion){

        Log.i("TAG", "mustUpdateVersion code is" + mustUpdateVersion);

        // A required version of 0 or less means no update; otherwise an installed code of 5
        // against 7 gives true, and 7 against 7 gives false.
        return mustUpdateVersion > 0 && getVersionCode(context) < mustUpdateVersion;
    }

    public static int getVersionCode(Context context){
        // Stays 0 if the package lookup fails, which makes any positive required version count as
        // newer.
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static boolean isNetworkAvailable(Context context){
        boolean connectionStatus = false;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            connectionStatus = false;
        } else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            if (networkInfo != null) {
                // Only Wi-Fi and mobile networks count; an active network of any other type leaves
                // the result false.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    connectionStatus = true;
                }else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    connectionStatus = true;
                }
            }
        }

        return connectionStatus;
    }

    public static String hmacSha512(String value, String key) throws Exception
    {
        String type = "HmacSHA512";
        Mac mac = Mac.getInstance(type);
        SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), type);
        mac.init(secret);
        byte[] bytes = mac.doFinal(value.getBytes("UTF-8"));
        // HMAC-SHA512 yields 64 bytes, so the result is 128 hex characters.
        return new String(toHex(bytes));
    }

    private static final char[] hexConstant = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f',
    };

    private static final char[] toHex(byte[] data) {
        return toHexWithDigits(data, hexConstant);
    }

    private static char[] toHexWithDigits(byte[] data, char[] digits) {
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the shift keeps the index in 0..15 for negative bytes: byte 0xA5
            // (-91) gives 0xA0 >>> 4 = 10, so 'a', and the low nibble 5 gives '5'.
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return out;
    }

    private static String formatTime(SimpleDateFormat dateFormat, String utcDate){
        String formattedDate = "";
        try {
            // The Calendar below uses the default zone, so the clock time shown is local even when
            // the input is UTC.
            Date date = dateFormat.parse(utcDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hourOfDay;
            // Calendar.HOUR runs 0..11, so 0 is shown as 12: 00:30 becomes 12:30 AM and 13:05
            // becomes 01:05 PM.
            if(calendar.get(Calendar.HOUR) == 0){
                hourOfDay = 12;
            }else{
                hourOfDay = calendar.get(Calendar.HOUR);
            }
            formattedDate = twoDigitFormat.format(hourOfDay) + ":" + twoDigitFormat.format(calendar.get(Calendar.MINUTE));
            formattedDate += " " + (calendar.get(Calendar.AM_PM) == 0 ?"AM":"PM");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public static String formatTime(String localTime){
        // Same 12-hour rendering as the private overload, but parsed with dateTimeFormat, so the
        // input is taken as local time; on a parse failure the result stays empty.
        String formattedTime = "";
        try {
            Date date = dateTimeFormat.parse(localTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hourOfDay;
            if(calendar.get(Calendar.HOUR) == 0){
                hourOfDay = 12;
            }else{
                hourOfDay = calendar.get(Calendar.HOUR);
            }
            formattedTime = twoDigitFormat.format(hourOfDay) + ":" + twoDigitFormat.format(calendar.get(Calendar.MINUTE));
            formattedTime += " " + (calendar.get(Calendar.AM_PM) == 0 ?"AM":"PM");
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return formattedTime;
    }

    //either return date for different days or null for same days
    public static String filterDifferentDay(String localPreviousDate, String localCurrentDate){
        // Stays null when both strings fall on the same day or either fails to parse, so null
        // means no day change to show.
        String date = null;
        try {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(dateTimeFormat.parse(localPreviousDate));

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(dateTimeFormat.parse(localCurrentDate));

            if(!isSameDay(cal1, cal2)){
                date = localPreviousDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        // Compares year and day of year, each in its own calendar's zone; day of year alone would
        // match the same date in different years.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatLastSeen(String lastSeenUtc){
        String lastSeen = "";
        try {
            // Set on every call because toLocalCalendar also changes this shared formatter's zone.
            isoDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar cal1 = Calendar.getInstance(TimeZone.getDefault());
            cal1.setTime(isoDateFormat.parse(lastSeenUtc));
            Calendar cal2 = Calendar.getInstance();
            if(isSameDay(cal1, cal2)){
                lastSeen = "last seen today at " + formatTime(isoDateFormat, lastSeenUtc);
            }else {
                // Moving now back one day lets the same comparison detect yesterday across month
                // and year boundaries.
                cal2.add(Calendar.DATE, -1);
                if (isSameDay(cal1, cal2)) {
                    lastSeen = "last seen yesterday at " + formatTime(isoDateFormat, lastSeenUtc);
                } else {
                    // Older times fall back to the date only, as MM/dd/yyyy in that formatter's
                    // default zone.
                    lastSeen = "last seen at " + shortDateFormat.format(isoDateFormat.parse(lastSeenUtc));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty when parsing fails, since every branch above is then skipped.
        return lastSeen;
    }

    public static Calendar toLocalCalendar(String date){
        Calendar calendar = null;
        try {
            isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(isoDateFormat.parse(date));
            Log.i(NetworkUtils.tag, "converted to local : " + calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            // null is returned on any failure, so callers must check it before use.
            calendar = null;
        }

        return calendar;
    }

    public static boolean isValidEmail(CharSequence target) {
        // null is rejected before the pattern runs, so the method returns false instead of
        // throwing.
        return target != null && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void showMessageDialog(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The only button just dismisses the dialog; no result is reported to the caller.
        builder.setMessage(message).setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
