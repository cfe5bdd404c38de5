/*
 * Covers logging in through LoginActivity against the test server. A one-student account goes
 * straight to MainActivity, while a two-student account passes through StudentListActivity.
 * Refused input ends in a toast or an error dialog and leaves the stored state untouched.
 * SplashActivity then goes home on its own. Results are read back through AppPrefrece: the user
 * id, the stored student ids and the login flag.
 */
package com.dalderix.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.student.activity.*;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, pick a student. */
public class LoginTest extends AppTest {

    /**
     * Builds a fresh LoginActivity, fills mobile and password and taps login; validation toasts
     * appear at once, server answers later.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.edt_password)).setText(password);
        a.findViewById(R.id.txt_login).performClick();
        return a;
    }

    private static String started(android.app.Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginPicksStudentAndSplashGoesHome() throws Exception {
        AppPrefrece prefs = new AppPrefrece(app);
        LoginActivity one = login("9876543210", "pass101");
        waitFor(one::isFinishing);
        assertEquals(MainActivity.class.getName(), started(one));
        assertEquals("101", prefs.getUserId());
        // After a successful login getLogin reads false, whereas a refused login leaves it true.
        assertFalse(prefs.getLogin());

        LoginActivity a = login("9123456780", "pass202");
        waitFor(a::isFinishing);
        StudentListActivity list = next(a, StudentListActivity.class);
        ListView lst = list.findViewById(R.id.lst_student);
        waitFor(() -> lst.getChildCount() == 2);
        assertTrue(texts(lst).containsAll(Arrays.asList("Desai Riya", "Desai Kabir")));
        // Choosing row 1 makes 202 the stored user id and starts MainActivity.
        lst.performItemClick(lst.getChildAt(1), 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(MainActivity.class.getName(), started(list));
        assertEquals("202", prefs.getUserId());
        assertFalse(prefs.getLogin());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by 2000 ms lets the splash's delayed step run, after which it
        // must start MainActivity for the stored login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void refusedLoginStoresNothing() throws Exception {
        // An empty mobile and then a blank password are each refused with a toast, and neither
        // opens a progress dialog.
        LoginActivity a = login("", "pass202");
        assertEquals(a.getString(R.string.enter_mobile), ShadowToast.getTextOfLatestToast());
        login("9123456780", " ");
        assertEquals(a.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no progress dialog: nothing sent

        // A valid number with the other account's password reaches the server, which refuses it;
        // the message comes in a dialog and the activity stays open.
        LoginActivity wrong = login("9123456780", "pass101");
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(android.R.id.message);
            return m != null && m.getText().toString().equals("Mobile number or password is wrong");
        });
        assertFalse(wrong.isFinishing());
        assertEquals("", new AppPrefrece(app).getMultiStudId());
        assertTrue(new AppPrefrece(app).getLogin());
    }
}
