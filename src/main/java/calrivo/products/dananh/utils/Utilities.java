package calrivo.products.dananh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shared helpers. Dates go to the service as "yyyy-MM-dd"; the service sends "yyyy-MM-ddTHH:mm:ss".
 * Amounts are whole đồng, shown with comma separators.
 */
public class Utilities {

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * "12500" -> "12,500". A decimal part is rounded away, so "50000.0" -> "50,000".
     */
    public static String formatSaleTotal(String number) {
        return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(number));
    }

    /**
     * Drops the part from the dot: "50000.0" -> "50000".
     */
    public static String CutCham(String number) {
        return number.split("\\.")[0];
    }

    /**
     * The date part of the service's "yyyy-MM-ddTHH:mm:ss".
     */
    public static String CutT(String date) {
        return date.split("T")[0];
    }

    /**
     * The service's "yyyy-MM-ddTHH:mm:ss" as the "yyyy-MM-dd" that it takes back.
     */
    public static String formatDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
    }

    public static String DateCurrent() throws ParseException {
        return DateCurrentAsy();
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static String DateCurrentAsy() {
        return format(Calendar.getInstance());
    }

    public static String getPreviousDateAsy() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format(calendar);
    }

    /**
     * The Monday of this week.
     */
    public static String getFirstDayWeekAsy() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return format(calendar);
    }

    public static String getFirstMounthCurrentAsy() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar);
    }

    /**
     * Today's day of the month, as txtCalendar shows it.
     */
    public static String DateCurrentCa() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The photo as JPEG bytes; the service receives them base64-encoded.
     */
    public static byte[] convertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * The folder that camera photos are written to, shared through the FileProvider.
     */
    public static String createMedinetFolder(Context context) {
        File folder = new File(context.getFilesDir(), "Medinet");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
