package com.dalderix.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalderix.student.global.GlobalAppConfiguration;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.SchoolServer;

/**
 * Runs each test against its own stand-in server (stubs/SchoolServer.java) on a free port of this
 * machine, or on -Dstub.port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SchoolServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer(Integer.getInteger("stub.port", 0));
        server.start();
        GlobalAppConfiguration.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores what a login and a pick of studentId leave behind. */
    protected void loggedIn(String studentIds, String studentId) {
        AppPrefrece prefs = new AppPrefrece(app);
        prefs.setMultiStudId(studentIds);
        prefs.setUserId(studentId);
        prefs.setLogin(false);
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** The screen the activity started last, built and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The visible texts under view, in layout order (an empty field's hint stands for it). */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                out.add(shown.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
