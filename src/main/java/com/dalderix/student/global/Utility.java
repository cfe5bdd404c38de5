/*
 * Static helpers used across the screens. They cover screen changes with slide animations,
 * checking the network, progress and alert dialogs, converting dates between the server's formats
 * and the display format, reading device and app version data, and registering a crash logger once
 * per process. The date formatters are shared static instances, and every date helper goes through
 * them.
 */
package com.dalderix.student.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalderix.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by every screen.
 */
public class Utility {

    /**
     * The server's date format, e.g. "2026-12-17".
     */
    public static final SimpleDateFormat inputFormate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * The display format, for example "17 Dec 2026". setDateMainFormate writes it.
     */
    static final SimpleDateFormat mainFormate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    /**
     * The timestamp format for the server, for example "2026-12-17 09:30:00".
     */
    static final SimpleDateFormat serverDateTimeFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Set by crashLytics after the first call, so the crash handler is wrapped only once.
     */
    static boolean crashLogged = false;

    /**
     * The context must be an Activity, because the cast for the transition throws for any other
     * context. The slide animation applies to the activity that was just started.
     */
    public static void gotoNext(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Sets only the transition animation. Call it next to the activity's own finish or back
     * handling.
     */
    public static void gotoBack(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Gives false when there is no active network, as in airplane mode, as well as when a
        // network exists but is not connected.
        return info != null && info.isConnected();
    }

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Please wait...");
        // The dialog cannot be dismissed by the user. The caller must close it with
        // dismissProgressDialog once its work ends.
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    public static void dismissProgressDialog(ProgressDialog pd) {
        // Accepts null and a dialog that is already closed, so it can be called on every exit
        // path.
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    public static void errDialog(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public static void setStatusColor(Activity activity) {
        // setStatusBarColor exists only from Lollipop (API 21). Older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.theme_dark));
    }

    /**
     * Makes the list as tall as all its rows, for lists inside a scrolling parent.
     */
    public static void setCommonListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A list with no adapter keeps its current height.
        if (adapter == null)
            return;
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            // Each row is measured with no height limit, so its full natural height is counted.
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three rows of 48 px with 2 px dividers give 144 + 2 × 2
        // = 148 px, and an empty list gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static DisplayImageOptions getProfileImageOptions() {
        // The user drawable stands in while the image loads, when the URL is empty and when
        // loading fails. RGB_565 stores 2 bytes per pixel instead of 4.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user)
                .showImageOnLoading(R.drawable.user)
                .showImageOnFail(R.drawable.user)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * "2026-12-17" becomes "17 Dec 2026"; a date that does not parse is returned as it is.
     */
    public static String setDateMainFormate(String date) {
        try {
            // A ParseException returns the input unchanged. For example, "17/12/2026" comes back
            // as "17/12/2026".
            return mainFormate.format(inputFormate1.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String getCurrentDate() {
        // Today in the server's date format, for example "2026-12-17".
        return inputFormate1.format(new Date());
    }

    public static String getCurrentDateTimeServerFormate() {
        return serverDateTimeFormate.format(new Date());
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes "", so callers can concatenate it without a null check.
        return id == null ? "" : id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for "unknown" when the package lookup fails.
            return 0;
        }
    }

    /**
     * The installed versionName without its dots: "2.1.5" gives 215.
     */
    public static int getVersionNameInteger(Context context) {
        try {
            return Integer.parseInt(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.replace(".", ""));
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup this returns 0, as getVersionCode does.
            return 0;
        }
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static String getAppPath() {
        // The app's folder at the root of shared external storage.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dalderix";
    }

    public static String getFileNameFromUrl(String url) {
        // The text after the last '/'. Without a '/', lastIndexOf returns -1 and the whole string
        // comes back. A trailing '/' gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Hands an uncaught crash to the log before the default handling ends the app.
     */
    public static void crashLytics(Context context) {
        if (crashLogged)
            return;
        // Set before registering, so a second call returns before it can wrap this handler again
        // and log each crash twice.
        crashLogged = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("Crash", "Uncaught exception in " + thread.getName(), throwable);
                // Passing the crash on to the earlier handler keeps the platform's normal crash
                // handling, which ends the process.
                if (previous != null)
                    previous.uncaughtException(thread, throwable);
            }
        });
    }
}
