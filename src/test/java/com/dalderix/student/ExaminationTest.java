/*
 * Drives ExaminationActivity through Robolectric against the test server and checks four things:
 * its exam tabs, the marks in each tab, the not-found text and the retry dialog when the server is
 * down. Each test first logs a student in, then builds and starts the activity. It then polls with
 * waitFor until the asynchronous load has produced fragments, a visible text or a dialog.
 */
package com.dalderix.student;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dalderix.student.activity.ExaminationActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ExaminationTest extends AppTest {

    /**
     * Uses the same id for both arguments of loggedIn and returns an activity already taken
     * through create, start and resume; its data arrives later, so callers still have to wait.
     */
    private ExaminationActivity open(String id) {
        loggedIn(id, id);
        return Robolectric.buildActivity(ExaminationActivity.class).setup().get();
    }

    @Test
    public void oneTabPerExamWithMarks() throws Exception {
        ExaminationActivity a = open("101");
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Two fragments means both exam tabs for student 101 have been attached.
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        waitFor(() -> true);
        List<String> t = texts(a.getWindow().getDecorView());
        // Both term titles must be shown, with First Term earlier than Second Term in view order;
        // the collected texts are printed if this fails.
        assertTrue(t.toString(), t.indexOf("First Term") >= 0 && t.indexOf("Second Term") > t.indexOf("First Term"));
        assertEquals(2, pager.getAdapter().getCount());
        // The two fragments hold different marks for the same subject, 78 and 88, so each tab must
        // show its own exam rather than a shared one.
        assertTrue(texts(a.getSupportFragmentManager().getFragments().get(0).getView()).contains("Mathematics : 78 / 100"));
        assertTrue(texts(a.getSupportFragmentManager().getFragments().get(1).getView()).contains("Mathematics : 88 / 100"));
    }

    @Test
    public void tabsKeepTheirMarksWhenRecreated() throws Exception {
        loggedIn("101", "101");
        ActivityController<ExaminationActivity> c = Robolectric.buildActivity(ExaminationActivity.class).setup();
        waitFor(() -> c.get().getSupportFragmentManager().getFragments().size() == 2);
        // recreate destroys and rebuilds the activity as on a configuration change; the second tab
        // must still show its marks without any further wait.
        ExaminationActivity a = c.recreate().get();
        assertTrue(texts(a.getSupportFragmentManager().getFragments().get(1).getView()).contains("Mathematics : 88 / 100"));
    }

    @Test
    public void noResultsShowNotFound() throws Exception {
        // Student 202 has no exam results on the test server, so the empty text is expected
        // instead of tabs.
        ExaminationActivity a = open("202");
        TextView none = a.findViewById(R.id.txt_no_hw);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.exam_result_not_found), none.getText().toString());
    }

    @Test
    public void serverDownOffersRetry() throws Exception {
        // Stopping the server before the activity starts makes its first request fail.
        server.stop();
        ExaminationActivity a = open("101");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.try_again_server), msg.getText().toString());
    }
}
