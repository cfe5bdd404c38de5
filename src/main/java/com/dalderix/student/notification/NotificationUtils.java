/*
 * Builds and posts push notifications that open a given screen when tapped. A big picture is added
 * when an image URL loads, and the app's raw notification sound is used both for the posted
 * notification and for direct playback. A static check tells callers whether any of the app's
 * processes is in the foreground, so they can choose between a notification and in-app handling.
 */
package com.dalderix.student.notification;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dalderix.student.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Posts push notifications and plays their sound.
 */
public class NotificationUtils {

    /**
     * Used for system services, the package name and resources. It must stay valid as long as this
     * object is used.
     */
    Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Posts a notification that opens intent, with the image at imageUrl when one is given and
     * can be loaded.
     */
    public void showNotificationMessage(String title, String message, String imageUrl, Intent intent) {
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent that matches
        // this intent, so a tap always delivers the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.dalderix_splash_icon)
                .setTicker(title).setContentTitle(title).setContentText(message)
                .setAutoCancel(true).setContentIntent(pendingIntent).setSound(getSoundUri());
        // The image download runs on the calling thread, and this method does not return until it
        // succeeds or fails. An empty or null URL skips the download.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            // The big picture shows only when the image decoded. Otherwise the notification stays
            // plain text.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID is the current time in whole seconds. Two notifications posted within the same
        // second share an ID, and the second replaces the first.
        manager.notify((int) (System.currentTimeMillis() / 1000), builder.build());
    }

    public void playNotificationSound() {
        try {
            RingtoneManager.getRingtone(context, getSoundUri()).play();
        } catch (Exception e) {
            // Playback errors are only printed, so a missing ringtone never stops the caller.
            e.printStackTrace();
        }
    }

    /**
     * True when none of this app's screens is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated as "no foreground process", and the method returns true.
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                // Only processes at foreground importance count. A process at visible or service
                // importance still counts as background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName()))
                            return false;
                    }
                }
            }
        }
        // Also reached when no foreground process lists this package.
        return true;
    }

    private Uri getSoundUri() {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            // Any failure, such as a malformed URL, a network error or an unreachable host,
            // returns null. BitmapFactory also returns null for data it cannot decode.
            InputStream input = new URL(imageUrl).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
