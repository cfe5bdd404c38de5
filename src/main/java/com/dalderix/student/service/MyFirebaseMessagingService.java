/*
 * Receives Firebase messages. When a message has both a notification payload and a non-empty data
 * map, it posts a system notification, and tapping it opens a screen chosen by the noticode value
 * in the data. onMessageReceived records the sender and body in the shared
 * GlobalAppConfiguration.NotiData, turns the data map into a JSONObject and passes it with the
 * body to handleNotification. handleNotification overwrites NotiData with the data JSON, picks the
 * target activity, wraps it in a one-shot PendingIntent and posts the notification.
 * showNotificationMessage instead hands an intent to NotificationUtils to show text with an image
 * and play a sound.
 */
package com.dalderix.student.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalderix.student.R;
import com.dalderix.student.activity.CircularsActivity;
import com.dalderix.student.activity.DailyAttendanceActivity;
import com.dalderix.student.activity.DailyQuotesActivity;
import com.dalderix.student.activity.EventsActivity;
import com.dalderix.student.activity.HomeworkActivity;
import com.dalderix.student.activity.MainActivity;
import com.dalderix.student.activity.NoteListActivity;
import com.dalderix.student.activity.TeacherRemarkActivity;
import com.dalderix.student.global.GlobalAppConfiguration;
import com.dalderix.student.notification.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Tag";
    /**
     * Set only by showNotificationMessage, which puts a new NotificationUtils here on every call.
     */
    private NotificationUtils notificationUtils;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        Log.e(TAG, "****From: " + remoteMessage.getFrom());

        // Logged only; whether the app is in the foreground does not change what gets posted.
        Log.e(TAG, "****isAppIsInBackground: " + NotificationUtils.isAppIsInBackground(getApplicationContext()));

        if (remoteMessage == null)
            return;


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            // Keeps the sender and body only until handleNotification replaces them with the data
            // JSON; with an empty data map this value stays.
            GlobalAppConfiguration.NotiData = remoteMessage.getFrom() + " : " + remoteMessage.getNotification().getBody();

            // A notification is posted only when the data payload is non-empty. A failure while
            // posting is logged, and nothing is shown.
            if (remoteMessage.getData().size() > 0) {
                try {
                    // The data map becomes a JSON object, its values kept as they are.
                    JSONObject json = new JSONObject(remoteMessage.getData());
                    handleNotification(remoteMessage.getNotification().getBody(), json);

                } catch (Exception e) {
                    // Also catches anything thrown in handleNotification while it builds or posts
                    // the notification.
                    Log.e(TAG, "****Exception: " + e.getMessage());
                }
            }

        }
    }


    /**
     * Showing notification with text only
     */
    private void handleNotification(String msg, JSONObject json) {

        try {
            // A missing or non-numeric noticode prints a stack trace here and execution goes on;
            // the lookup below then fails the same way.
            Log.e(TAG, "noticode = " + json.getInt("noticode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent the_intent = new Intent(getApplicationContext(), MainActivity.class);
        try {

            // Set before the noticode lookup, so the shared value is updated even when noticode
            // cannot be read.
            GlobalAppConfiguration.NotiData = json.toString();
            // Codes 1 to 7 each map to one screen. Any other code, or none, opens the home screen.
            if (json.getInt("noticode") == 1) {
                the_intent = new Intent(getApplicationContext(), HomeworkActivity.class);
            } else if (json.getInt("noticode") == 2) {
                the_intent = new Intent(getApplicationContext(), DailyAttendanceActivity.class);
            } else if (json.getInt("noticode") == 3) {
                the_intent = new Intent(getApplicationContext(), CircularsActivity.class);
            } else if (json.getInt("noticode") == 4) {
                the_intent = new Intent(getApplicationContext(), TeacherRemarkActivity.class);
            } else if (json.getInt("noticode") == 5) {
                the_intent = new Intent(getApplicationContext(), EventsActivity.class);
            } else if (json.getInt("noticode") == 6) {
                the_intent = new Intent(getApplicationContext(), DailyQuotesActivity.class);
            } else if (json.getInt("noticode") == 7) {
                the_intent = new Intent(getApplicationContext(), NoteListActivity.class);
            }

            // The notification body reaches the opened screen under the extra key message.
            the_intent.putExtra("message", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Notification myNotification;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        // FLAG_ONE_SHOT lets the tap fire only once. A request code of its own keeps each
        // notification's intent, with its message, apart from earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), the_intent, PendingIntent.FLAG_ONE_SHOT);
        // Resolves to the raw resource named notification inside this app's own package.
        Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");
        // Auto-cancel dismisses the notification when it is tapped. Title and ticker are fixed, so
        // only the text differs between messages.
        myNotification = notificationBuilder.setTicker("Sample School").setAutoCancel(true)
                .setContentTitle("Sample School").setContentIntent(pendingIntent).setSound(alarmSound)
                .setSmallIcon(R.drawable.dalderix_splash_icon).setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.dalderix_splash_icon))
                .setContentText(msg).build();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Date now = new Date();
        // Uses seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int; a time of
        // 5,000,999 ms gives id 5000. Two messages posted within the same second share an id, so
        // the later one replaces the earlier.
        int notificationId = (int) ((now.getTime() / 1000) % Integer.MAX_VALUE);

        notificationManager.notify(notificationId, myNotification);

    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessage(Context context, String title, String message, String imageUrl, Intent intent) {

        notificationUtils = new NotificationUtils(context);

        // NEW_TASK together with CLEAR_TASK starts the given activity in a fresh task and clears
        // whatever that task held before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, imageUrl, intent);
        notificationUtils.playNotificationSound();
    }
}
