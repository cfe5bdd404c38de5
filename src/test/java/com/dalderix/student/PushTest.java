/*
 * Feeds Firebase messages directly to the two messaging services and inspects the notifications
 * Robolectric records. message builds a RemoteMessage whose body becomes the notification text,
 * and adds a noticode and a title only when a code is given. push hands that message to a newly
 * set-up service and returns every notification posted so far. Tests check which activity each
 * notification's content intent opens, and what data it carries.
 */
package com.dalderix.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalderix.student.activity.DailyQuotesActivity;
import com.dalderix.student.activity.EventsActivity;
import com.dalderix.student.activity.MainActivity;
import com.dalderix.student.global.GlobalAppConfiguration;
import com.dalderix.student.service.MyFirebaseMessagingService;
import com.dalderix.student.service.TempMyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    /** A message with body and, if given, data noticode and a title with a comma. */
    private static RemoteMessage message(String code, String body) {
        Bundle b = new Bundle();
        b.putString("from", "school");
        // The gcm.n. keys make up the notification part of the message, which carries the body
        // text.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.body", body);
        if (code != null) {
            b.putString("noticode", code);
            b.putString("title", "Sports Day, Friday");
        }
        return new RemoteMessage(b);
    }

    /** Hands service a message with data noticode, if given; returns the notifications posted. */
    private List<Notification> push(Class<? extends FirebaseMessagingService> service, String code) {
        Robolectric.setupService(service).onMessageReceived(message(code, "Sports Day moved"));
        return posted();
    }

    private List<Notification> posted() {
        // Returns all notifications posted in the test so far, so after several pushes the latest
        // is the last element.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // Every notification here must show the pushed body as its text.
        assertEquals("Sports Day moved", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved Intent behind the PendingIntent tells which screen tapping the notification
        // opens.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void messageWithDataOpensItsScreen() throws Exception {
        List<Notification> posted = push(MyFirebaseMessagingService.class, "5");
        assertEquals(1, posted.size());
        assertEquals(EventsActivity.class.getName(), opens(posted.get(0)).getComponent().getClassName());
        // The service also keeps the message data as JSON in GlobalAppConfiguration.NotiData,
        // where noticode reads back as 5.
        assertEquals(5, new JSONObject(GlobalAppConfiguration.NotiData).getInt("noticode"));
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        // Without a noticode this service posts no notification at all.
        assertTrue(push(MyFirebaseMessagingService.class, null).isEmpty());
    }

    @Test
    public void tempServiceOpensQuotes() {
        List<Notification> posted = push(TempMyFirebaseMessagingService.class, "6");
        assertEquals(1, posted.size());
        assertEquals(DailyQuotesActivity.class.getName(), opens(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void tempServiceUnmappedCodeOpensHome() {
        // Code 7 leads this service to no screen of its own, so its notification opens
        // MainActivity.
        List<Notification> posted = push(TempMyFirebaseMessagingService.class, "7");
        assertEquals(1, posted.size());
        assertEquals(MainActivity.class.getName(), opens(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void tempServicePostsFromAWorkerThread() throws Exception {
        TempMyFirebaseMessagingService s = Robolectric.setupService(TempMyFirebaseMessagingService.class);
        // onMessageReceived runs on a separate thread, and join ensures it has finished before the
        // notifications are counted.
        Thread worker = new Thread(() -> s.onMessageReceived(message("5", "Sports Day moved")));
        worker.start();
        worker.join();
        assertEquals(1, posted().size());
    }

    @Test
    public void eachNotificationOpensWithItsOwnMessage() throws Exception {
        MyFirebaseMessagingService s = Robolectric.setupService(MyFirebaseMessagingService.class);
        s.onMessageReceived(message("1", "Maths homework"));
        // The two pushes are made 5 ms apart; the newest notification must carry its own message
        // extra, "English homework", not the first push's.
        Thread.sleep(5);
        s.onMessageReceived(message("1", "English homework"));
        List<Notification> posted = posted();
        Notification last = posted.get(posted.size() - 1);
        assertEquals("English homework", shadowOf(last.contentIntent).getSavedIntent().getStringExtra("message"));
    }
}
