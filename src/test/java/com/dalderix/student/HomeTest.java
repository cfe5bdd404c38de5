/*
 * Exercises MainActivity's home screen. It covers the grid tiles and the titles of the screens
 * they start, the drawer's student switcher, and the Gujarati switch that recreates the activity.
 * It also covers logout from the grid and from the drawer, and the app-update dialog. main()
 * builds the activity and waits until the profile is saved and the fake server has recorded a
 * device, so each test starts from a loaded home screen. Tests read the server's devices list to
 * see what the app reported, and set appVersion to provoke the update message.
 */
package com.dalderix.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.student.activity.*;
import com.dalderix.student.api.APIResponse;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Home grid, drawer, student switcher, language, update check, device report, logout. */
public class HomeTest extends AppTest {

    /**
     * Built afresh on each call, so waitFor conditions can call it again and again.
     */
    private AppPrefrece prefs() {
        return new AppPrefrece(app);
    }

    /** A started MainActivity once its profile and device report have been answered. */
    private MainActivity main() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen counts as ready only once both the saved-profile flag is set and at
        // least one device registration has reached the server.
        waitFor(() -> prefs().getProfilesave() && !server.devices.isEmpty());
        return m;
    }

    /**
     * Returns the text of a dialog's standard message view, or null when there is no dialog or no
     * such view, so it can be polled before any dialog exists.
     */
    private static String message(Dialog d) {
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    private static List<String> row(ListView list, int i) {
        // Asks the adapter for row i with no recycled view, so rows can be read whether or not
        // they are laid out on screen.
        return texts(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void gridTilesOpenTheirScreens() throws Exception {
        loggedIn("101", "101");
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-101").apply();
        MainActivity m = main();
        // Starting the home screen must not put anything on the clipboard.
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        Class<?>[] screens = {MyProfileActivity.class, DailyAttendanceActivity.class, CircularsActivity.class,
                HomeworkActivity.class, TransportationActivity.class, EventsActivity.class, TeacherRemarkActivity.class,
                ClassTimetableActivity.class, NoteListActivity.class, ExaminationActivity.class, GalleryActivity.class,
                DailyQuotesActivity.class, SocialActivity.class};
        // Runs parallel to screens: 0 means that screen's title is not checked, otherwise it is
        // the string id expected in the action bar and on screen.
        int[] titles = {0, R.string.daily_attendance_title, R.string.circular_title, 0, 0, 0, 0,
                R.string.class_timetable_title, R.string.notes_list, 0, 0, R.string.DailyQuotes, R.string.social_title};
        AdapterView<?> grid = m.findViewById(R.id.grdv_main);
        for (int i = 0; i < screens.length; i++) {
            // The grid click passes a null view and uses i as both position and id; the intent it
            // started is then taken from the shadow and compared by class name.
            grid.performItemClick(null, i, i);
            Intent intent = shadowOf(m).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (titles[i] != 0) {
                // Only screens with a title to check are actually launched, each with the intent
                // the grid sent, and cast to BaseActivity to read its action bar.
                BaseActivity s = (BaseActivity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
                assertEquals(m.getString(titles[i]), s.getSupportActionBar().getTitle().toString());
                assertTrue(texts(s.getWindow().getDecorView()).contains(m.getString(titles[i])));
            }
        }
    }

    @Test
    public void drawerSwitchesStudentAndLanguage() throws Exception {
        // Two students are logged in with 201 chosen; StudentListActivity runs first so the stored
        // profile list is filled before MainActivity starts.
        loggedIn("201,202", "201");
        Robolectric.buildActivity(StudentListActivity.class).setup();
        waitFor(() -> !prefs().getMultipleProfile().isEmpty());
        MainActivity m = main();
        waitFor(() -> prefs().getProfile().getString("studentId").equals("201"));
        ListView students = m.findViewById(R.id.lstv_student);
        // The drawer shows one row while 201 is active, and that row's text changes once 202
        // becomes active.
        assertEquals(1, students.getAdapter().getCount());
        assertTrue(row(students, 0).contains("Desai Kabir"));
        students.performItemClick(null, 0, 0);
        // The user id changes at once on click, while the profile for 202 arrives later, hence the
        // wait that follows.
        assertEquals("202", prefs().getUserId());
        waitFor(() -> prefs().getProfile().getString("studentId").equals("202"));
        assertTrue(row(students, 0).contains("Desai Riya"));

        ((SwitchCompat) m.findViewById(R.id.switch_compat)).setChecked(true);
        assertTrue(prefs().getIsGujrati());
        // Turning Gujarati on recreates MainActivity, which shows up as getInstance returning a
        // different object; its first drawer row is then in Gujarati.
        waitFor(() -> MainActivity.getInstance() != m); // recreated
        assertEquals("મારી પ્રોફાઇલ", row(MainActivity.getInstance().findViewById(R.id.lstview), 0).get(0));
        // A MainActivity started afterwards must also pick up the stored language and show the
        // switch already checked.
        MainActivity gu = main();
        assertEquals("મારી પ્રોફાઇલ", row(gu.findViewById(R.id.lstview), 0).get(0));
        SwitchCompat sw = gu.findViewById(R.id.switch_compat);
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        assertFalse(prefs().getIsGujrati());
        waitFor(() -> MainActivity.getInstance() != gu);
        assertEquals("My Profile", row(MainActivity.getInstance().findViewById(R.id.lstview), 0).get(0));
    }

    /** Logs out from the grid's or the drawer's tile 13, confirming Yes. */
    private void logout(MainActivity m, boolean drawer) {
        ((AdapterView<?>) m.findViewById(drawer ? R.id.lstview : R.id.grdv_main)).performItemClick(null, 13, 13);
        // Tile 13 in both the grid and the drawer is logout, and it first shows a confirmation
        // dialog with the logout question.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(m.getString(R.string.logout_permission), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logoutForgetsLoginAndDevice() throws Exception {
        // Fixes ANDROID_ID so the device report can be matched on device_id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-9");
        // The same flow runs twice, once through the grid and once through the drawer, each from a
        // fresh login.
        for (boolean drawer : new boolean[]{false, true}) {
            loggedIn("101", "101");
            MainActivity m = main();
            assertEquals("101", server.devices.get(0).get("student_ids"));
            assertEquals("dev-9", server.devices.get(0).get("device_id"));
            logout(m, drawer);
            waitFor(m::isFinishing);
            // A confirmed logout removes the device from the server, sets the login flag back to
            // true, empties the stored student ids and starts LoginActivity.
            assertTrue(server.devices.isEmpty());
            assertTrue(prefs().getLogin());
            assertEquals("", prefs().getMultiStudId());
            assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        loggedIn("101", "101");
        // Two home screens make two device registrations on the server.
        MainActivity a = main(), b = main();
        waitFor(() -> server.devices.size() == 2);
        // With the server down, logging out from either activity must show the retry message and
        // finish neither; the stored student ids stay "101".
        server.stop();
        for (MainActivity m : new MainActivity[]{a, b}) {
            logout(m, m == b);
            waitFor(() -> m.getString(R.string.try_again_server).equals(message(ShadowDialog.getLatestDialog())));
            assertFalse(m.isFinishing());
        }
        assertEquals("101", prefs().getMultiStudId());
    }

    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        loggedIn("101", "101");
        main();
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read.
        boolean[] checked = {false};
        // Queued behind MainActivity's own check on AsyncTask's serial executor.
        new APIServer(app).checkAppUpdate(new APIResponse() {
            public void onSuccess(JSONObject response) { checked[0] = true; }
            public void onFailure(String error) { checked[0] = true; }
        });
        // Once this later check has answered, MainActivity's own check has too, so no update
        // dialog can still be on its way when the dialogs are inspected.
        waitFor(() -> checked[0]);
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertNotEquals("A new version of the app is available. Please update.", message(d));

        // With the server reporting 1.0.1, the next home screen must show the update message.
        server.appVersion = "1.0.1";
        main();
        waitFor(() -> "A new version of the app is available. Please update.".equals(message(ShadowDialog.getLatestDialog())));
    }
}
