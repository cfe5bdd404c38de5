package com.dalderix.student.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.dalderix.student.R;
import com.dalderix.student.activity.CircularsActivity;
import com.dalderix.student.activity.DailyAttendanceActivity;
import com.dalderix.student.activity.DailyQuotesActivity;
import com.dalderix.student.activity.EventsActivity;
import com.dalderix.student.activity.HomeworkActivity;
import com.dalderix.student.activity.MainActivity;
import com.dalderix.student.activity.TeacherRemarkActivity;
import com.dalderix.student.global.GlobalAppConfiguration;
import com.dalderix.student.notification.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flow as MyFirebaseMessagingService, with extra logging and a toast showing the sender. Only
 * noticodes 1 to 6 are mapped here, so code 7 opens the home screen like any other.
 */
public class TempMyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Tag";
    private NotificationUtils notificationUtils;


    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {


        Log.e(TAG, "****From: " + remoteMessage.getFrom());

        Log.e(TAG, "****isAppIsInBackground: " + NotificationUtils.isAppIsInBackground(getApplicationContext()));

        // The toast is raised before the null check below, on the main thread: messages arrive on
        // a worker thread without a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), remoteMessage.getFrom(), Toast.LENGTH_LONG).show();
            }
        });

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "****Notification Body: " + remoteMessage.getNotification().getBody());
            Log.e(TAG, "****Notification Body size:: : " + remoteMessage.getData().size());

            // This is the only place in this class that sets NotiData. Unlike
            // MyFirebaseMessagingService, it is not later overwritten with the data JSON.
            GlobalAppConfiguration.NotiData = remoteMessage.getFrom() + " : " + remoteMessage.getNotification().getBody();

            if (remoteMessage.getData().size() > 0) {
                try {
                    // The data map becomes a JSON object, its values kept as they are. A failure
                    // is logged, and no notification is posted.
                    JSONObject json = new JSONObject(remoteMessage.getData());
                    Log.e(TAG, "****Data Payload json : " + remoteMessage.getData().toString());
                    handleNotification(remoteMessage.getNotification().getBody(), json);

                } catch (Exception e) {
                    Log.e(TAG, "****Exception: " + e.getMessage());
                }
            } else {
                // A notification payload without data posts nothing; only this log line is
                // written.
                Log.e(TAG, "****Exception size ");
            }

        }
    }


    /**
     * Showing notification with text only
     */
    private void handleNotification(String msg, JSONObject json) {

        Log.e(TAG, "is in back = " + NotificationUtils.isAppIsInBackground(getApplicationContext()));

        try {

            // Logging only. A missing noticode logs a stack trace, and the lookup below fails the
            // same way, leaving the home screen.
            Log.e(TAG, "noticode = " + json.getInt("noticode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent the_intent = new Intent(getApplicationContext(), MainActivity.class);
        try {


            // Codes 1 to 6 each map to one screen. Code 7 and any other value open the home
            // screen.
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
            }

            the_intent.putExtra("message", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Notification myNotification;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        // A request code of its own keeps each notification's intent, with its message, apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), the_intent, PendingIntent.FLAG_ONE_SHOT);
        Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        myNotification = notificationBuilder.setTicker("Sample School").setAutoCancel(true)
                .setContentTitle("Sample School").setContentIntent(pendingIntent).setSound(alarmSound)
                .setSmallIcon(R.drawable.dalderix_splash_icon).setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.dalderix_splash_icon))
                .setContentText(msg).build();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Date now = new Date();
        // The id is seconds since the epoch, so a second message within the same second replaces
        // the first.
        int notificationId = (int) ((now.getTime() / 1000) % Integer.MAX_VALUE);

        notificationManager.notify(notificationId, myNotification);

    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessage(Context context, String title, String message, String imageUrl, Intent intent) {

        notificationUtils = new NotificationUtils(context);

        // The target activity opens in a fresh task with earlier activities cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, imageUrl, intent);
        notificationUtils.playNotificationSound();
    }
}
