package com.aldezo.communityclient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: texts, dates, numbers, dialogs, images, coordinates,
 * web cookies and the links of the server (over JHRoute's key table).
 */
public final class Utils {

    private static final String TAG = "Utils";
    /** Pattern used when a caller passes none to convertDate / convertTime. */
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
    /** Two taps closer than this count as one double tap. */
    private static final long DOUBLE_CLICK_MS = 500;
    /** Longest side, in pixels, of a compressed picture. */
    private static final int PICTURE_MAX_SIDE = 1280;
    private static final int PICTURE_QUALITY = 80;
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double EARTH_RADIUS = 6378137.0;
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static long lastClickTime;

    private Utils() {
    }

    // ---------------------------------------------------------------- texts and checks

    /** True for null, "" and blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** True when this tap follows the previous one too closely (a double tap). */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        if (lastClickTime != 0 && gap >= 0 && gap < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Records an exception: logs it and appends its stack trace to crash/crash-yyyyMMdd.log
     * under the app's file root.
     */
    public static void saveCrashInfo2File(Throwable ex) {
        if (ex == null) {
            return;
        }
        StringWriter text = new StringWriter();
        PrintWriter printer = new PrintWriter(text);
        ex.printStackTrace(printer);
        printer.flush();
        Log.e(TAG, "saveCrashInfo2File", ex);
        Context context = App.getInstance();
        if (context == null) {
            return;
        }
        File dir = new File(getFileRoot(context), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, "crash-" + day + ".log"), true);
            out.write(("---- " + time + "\n" + text + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "cannot write crash file", e);
        } finally {
            close(out);
        }
    }

    // ---------------------------------------------------------------- dialogs and screens

    /** Shows a message in a dialog with one button that closes it. */
    public static void tipDialog(Context context, String message) {
        if (context == null || isFinishing(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message == null ? "" : message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Opens the sign-in screen. */
    public static void getLogin(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks with the prompt (followed by the number) whether to call; on "确定" opens the dialer
     * with the number. An empty number does nothing.
     */
    public static void dialPhone(final Context context, String prompt, final String phone) {
        if (context == null || isEmpty(phone) || isFinishing(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage((prompt == null ? "" : prompt) + phone)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    // ---------------------------------------------------------------- images and files

    /** Loads a picture from its address into the view. */
    public static void displayImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        glideDisplayImage(imageView.getContext(), url, imageView);
    }

    /** Loads a picture from its address into the view. */
    public static void glideDisplayImage(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        Context c = context != null ? context : imageView.getContext();
        if (isGone(c)) {
            return;
        }
        Glide.with(c).load(url).into(imageView);
    }

    /** Same as {@link #glideDisplayImage}. */
    public static void gildeDisplayImage(Context context, String url, ImageView imageView) {
        glideDisplayImage(context, url, imageView);
    }

    /** Loads a picture file of the device into the view. */
    public static void displayFromSDCard(String path, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (isEmpty(path)) {
            imageView.setImageDrawable(null);
            return;
        }
        if (isGone(imageView.getContext())) {
            return;
        }
        Glide.with(imageView.getContext()).load(new File(path)).into(imageView);
    }

    /** Whether the context is (or wraps) an activity that is finishing or destroyed: Glide refuses those. */
    private static boolean isGone(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        return false;
    }

    /** Sizes the view to the screen width times widthScale by the screen width times heightScale. */
    public static void setImage(Context context, View view, double widthScale, double heightScale) {
        if (context == null || view == null) {
            return;
        }
        int screenW = getScreenW(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = (int) (screenW * widthScale);
        params.height = (int) (screenW * heightScale);
        view.setLayoutParams(params);
    }

    /** Compresses the picture file in place. */
    public static void compressPicture(String path) {
        compressPicture(path, path);
    }

    /**
     * Writes the picture at srcPath to dstPath as a JPEG whose longest side is at most 1280
     * pixels. A source that cannot be decoded is copied as it is.
     */
    public static void compressPicture(String srcPath, String dstPath) {
        if (isEmpty(srcPath) || isEmpty(dstPath)) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            copyFile(srcPath, dstPath);
            return;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= PICTURE_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            copyFile(srcPath, dstPath);
            return;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > PICTURE_MAX_SIDE) {
            float scale = PICTURE_MAX_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        writeJpeg(bitmap, new File(dstPath), PICTURE_QUALITY);
        bitmap.recycle();
    }

    /**
     * Takes a fly-to-cart animation layer off the window once its ball has landed. The removal is
     * posted, as the layer's parent is still drawing when the animation ends.
     */
    public static void removeAnimLayer(final View layer) {
        layer.post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
        });
    }

    /**
     * Compresses a picked picture into a copy in the cache folder, named by its place among the
     * picked pictures (index from 0) and its own name, and returns the copy: the picked file stays
     * as it was.
     */
    public static File compressedCopy(Context context, String path, int index) {
        File copy = new File(context.getCacheDir(), (index + 1) + "_" + new File(path).getName());
        compressPicture(path, copy.getAbsolutePath());
        return copy;
    }

    private static void copyFile(String srcPath, String dstPath) {
        if (srcPath.equals(dstPath)) {
            return;
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            new File(dstPath).delete();
        }
    }

    /** Writes the bitmap to the file as a JPEG (creating its folder). */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        writeJpeg(bitmap, file, 100);
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return false;
        } finally {
            close(out);
        }
    }

    /** The app's folder for its own files: on external storage when mounted, else internal. */
    public static String getFileRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    // ---------------------------------------------------------------- dates

    /** Unix seconds as text in the pattern (yyyy-MM-dd when null). */
    public static String convertDate(long seconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? DEFAULT_DATE_PATTERN : pattern,
                Locale.getDefault());
        return format.format(new Date(seconds * 1000L));
    }

    /** Unix seconds given as text, in the pattern (yyyy-MM-dd when null); "" when not a number. */
    public static String convertDate(String seconds, String pattern) {
        if (isEmpty(seconds)) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            try {
                value = (long) Double.parseDouble(seconds.trim());
            } catch (NumberFormatException e2) {
                return "";
            }
        }
        return convertDate(value, pattern);
    }

    /** A date text read with the pattern (yyyy-MM-dd when null) as unix seconds; "" when unreadable. */
    public static String convertTime(String date, String pattern) {
        if (isEmpty(date)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? DEFAULT_DATE_PATTERN : pattern,
                Locale.getDefault());
        try {
            return String.valueOf(format.parse(date.trim()).getTime() / 1000L);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * A part of the current date: "data" the day of the week (0-6, Sunday 0), "hour" the hour
     * (0-23), "year", "month" (01-12), "day2" the day of the month (01-31); else "".
     */
    public static String currentDate(String part) {
        Calendar c = Calendar.getInstance();
        if ("data".equals(part)) {
            return String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1);
        } else if ("hour".equals(part)) {
            return String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        } else if ("year".equals(part)) {
            return String.valueOf(c.get(Calendar.YEAR));
        } else if ("month".equals(part)) {
            return twoDigits(c.get(Calendar.MONTH) + 1);
        } else if ("day2".equals(part)) {
            return twoDigits(c.get(Calendar.DAY_OF_MONTH));
        }
        return "";
    }

    /** The weekday name ("周日".."周六") of a moment given in unix seconds. */
    public static String currentDayOfWeek(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    // ---------------------------------------------------------------- numbers

    /** The number text formatted with the DecimalFormat pattern; the text itself when not a number. */
    public static String setFormat(String pattern, String number) {
        if (isEmpty(number)) {
            return "";
        }
        try {
            return new DecimalFormat(pattern).format(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** The value rounded half up to the given number of decimals. */
    public static float setFloatFormat(float value, int decimals) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return 0f;
        }
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    /** a - b without binary rounding noise (e.g. 0.3 - 0.1 = 0.2). */
    public static double subDounble(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** The whole part of a number text; 0 when empty or not a number. */
    public static int tackInt(String number) {
        if (isEmpty(number)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number text as a float; 0 when empty or not a number. */
    public static float toFloat(String number) {
        if (isEmpty(number)) {
            return 0f;
        }
        try {
            return Float.parseFloat(number.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    // ---------------------------------------------------------------- screen and views

    /** Density-independent pixels to pixels. */
    public static int dip2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenW(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Makes a list inside a scrolling parent as tall as all its rows and dividers. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    // ---------------------------------------------------------------- coordinates

    /** GCJ-02 (AMap) to BD-09 (Baidu) coordinates. */
    public static LatLng google_bd_encrypt(double lat, double lng) {
        double x = lng;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** BD-09 (Baidu) to GCJ-02 (AMap) coordinates. */
    public static LatLng bd_google_encrypt(double lat, double lng) {
        return new LatLng(bd_lat(lat, lng), bd_lon(lat, lng));
    }

    /** The GCJ-02 latitude of a BD-09 point. */
    public static double bd_lat(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return z * Math.sin(theta);
    }

    /** The GCJ-02 longitude of a BD-09 point. */
    public static double bd_lon(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return z * Math.cos(theta);
    }

    /** Great-circle distance in metres between two points. */
    public static double Distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat1 - radLat2;
        double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /** The distance between two points as text: "850m" below a kilometre, else "1.5km". */
    public static String getShortDistance(double lat1, double lng1, double lat2, double lng2) {
        double metres = Distance(lat1, lng1, lat2, lng2);
        if (metres < 1000) {
            return (int) metres + "m";
        }
        return new DecimalFormat("#.#").format(metres / 1000) + "km";
    }

    // ---------------------------------------------------------------- web cookies

    /**
     * Hands the cookies of "name=value;name=value" to the web views for the url (and for the
     * domain too when one is given).
     */
    public static void synCookies(Context context, String domain, String url, String cookie) {
        if (isEmpty(url) || cookie == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String one : cookie.split(";")) {
            String c = one.trim();
            if (c.length() == 0) {
                continue;
            }
            manager.setCookie(url, c);
            if (!isEmpty(domain)) {
                manager.setCookie(domain, c);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.flush();
        }
    }

    /** Removes every cookie of the web views. */
    public static void removeCookies(Context context) {
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.removeAllCookies(null);
            manager.flush();
        } else {
            manager.removeAllCookie();
        }
    }

    // ---------------------------------------------------------------- server links (JHRoute)

    /**
     * A link's info: its path and query after the host, e.g. "waimai/shop?shop_id=5"; "/" for
     * the site's root; "#..." stays as it is and an empty link gives "".
     */
    public static String getInfo(String url) {
        String info = JHRoute.splitDomainName(url);
        if (info.length() == 0 && url != null && url.trim().length() > 0) {
            return "/";
        }
        return info;
    }

    /** The key of a link's info (its path without the query). */
    public static String toNative(String info) {
        return JHRoute.splitParameter(JHRoute.splitDomainName(info))[0];
    }

    /** Whether a key (or an info) opens a screen natively. */
    public static boolean isNative(String key) {
        return JHRoute.isNative(key);
    }

    /** The tips of a link's info: its query ("name=value&..."), or "" when it has none. */
    public static String getTips(String info) {
        String s = JHRoute.splitDomainName(info);
        int q = s.indexOf('?');
        return q >= 0 ? s.substring(q + 1) : "";
    }

    /**
     * Opens the native screen of a key (or an info) with the extras of its query and of the
     * tips ("name=value&..."; a bare value goes under the key's tips extra). Does nothing for
     * "#", empty or non-native keys.
     */
    public static void GoIntent(Context context, String key, String tips) {
        if (JHRoute.isNowhere(key)) {
            return;
        }
        String[] info = JHRoute.splitParameter(JHRoute.splitDomainName(key));
        if (!JHRoute.ROUTES.containsKey(info[0])) {
            return;
        }
        List<String> parts = new ArrayList<>(Arrays.asList(info));
        if (!isEmpty(tips)) {
            String t = tips.trim();
            if (t.startsWith("?")) {
                t = t.substring(1);
            }
            for (String p : t.split("&")) {
                if (p.length() > 0 && !parts.contains(p)) {
                    parts.add(p);
                }
            }
        }
        JHRoute.navigationTo(context, parts.toArray(new String[parts.size()]));
    }
}
