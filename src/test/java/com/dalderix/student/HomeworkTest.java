/*
 * Checks HomeworkActivity against the test server. It covers today's tab, the previous tab's
 * calendar with its marked days and per-day list, the detail screen, the no-homework text, the
 * state after recreation and the retry dialog. open() logs in and waits for the pager adapter.
 * tab() taps a tab, waits for the pager to reach it and returns that page's fragment view. The
 * calendar helpers circle, day and tap come from EventsTest.
 */
package com.dalderix.student;

import static com.dalderix.student.EventsTest.circle;
import static com.dalderix.student.EventsTest.day;
import static com.dalderix.student.EventsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.student.activity.HomeWorkCoreDetailActivity;
import com.dalderix.student.activity.HomeworkActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Homework: today's tab, the previous tab's calendar, the detail, no homework, server down. */
public class HomeworkTest extends AppTest {

    private HomeworkActivity open(String id) throws Exception {
        loggedIn(id, id);
        HomeworkActivity a = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        // Returns only once the ViewPager has an adapter, the point from which tab pages can be
        // looked up.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() != null);
        return a;
    }

    /** Taps the tab and returns its page. */
    private View tab(HomeworkActivity a, int pos) throws Exception {
        ((SmartTabLayout) a.findViewById(R.id.tab_pager)).getTabAt(pos).performClick();
        ViewPager vp = a.findViewById(R.id.view_pager);
        waitFor(() -> vp.getCurrentItem() == pos);
        // instantiateItem gives the fragment for pos, whose view holds that tab's list and, on the
        // previous tab, the calendar.
        return ((Fragment) vp.getAdapter().instantiateItem(vp, pos)).getView();
    }

    @Test
    public void tabsListTheDaysHomeworkAndOpenIt() throws Exception {
        HomeworkActivity a = open("101");
        assertEquals(Arrays.asList("Maths: Fractions Worksheet"), texts(tab(a, 0).findViewById(R.id.lstv_hw)));

        View prev = tab(a, 1);
        MaterialCalendarView cal = prev.findViewById(R.id.mtrl_cal);
        ListView list = prev.findViewById(R.id.lstv_hw);
        // day(0) and day(-3) are circled, day(-1) is not; only days with homework on the test
        // server are marked.
        assertNotNull(circle(cal, day(0)));
        assertNotNull(circle(cal, day(-3)));
        assertNull(circle(cal, day(-1)));
        // Tapping a circled day replaces the list with that day's homework.
        tap(cal, day(-3));
        assertEquals(Arrays.asList("English: Essay on My School"), texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(texts(next(a, HomeWorkCoreDetailActivity.class).getWindow().getDecorView())
                .contains("English: Essay on My School"));
    }

    @Test
    public void tabsKeepTheirHomeworkWhenRecreated() throws Exception {
        loggedIn("101", "101");
        ActivityController<HomeworkActivity> c = Robolectric.buildActivity(HomeworkActivity.class).setup();
        waitFor(() -> ((ViewPager) c.get().findViewById(R.id.view_pager)).getAdapter() != null);
        HomeworkActivity a = c.recreate().get();
        // The rebuilt activity has its own pager, so its adapter is waited for again before tabs
        // are used.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals(Arrays.asList("Maths: Fractions Worksheet"), texts(tab(a, 0).findViewById(R.id.lstv_hw)));
    }

    @Test
    public void studentWithoutHomeworkSeesNoHomeworkText() throws Exception {
        // Student 202 has no homework, so today's tab shows the no-homework text and hides its
        // list.
        View today = tab(open("202"), 0);
        assertTrue(texts(today).contains(app.getString(R.string.no_homework)));
        assertEquals(View.GONE, today.findViewById(R.id.lstv_hw).getVisibility());
    }

    @Test
    public void serverDownShowsRetryDialog() throws Exception {
        // The stopped server makes the first request fail; the dialog must be showing, not merely
        // created.
        server.stop();
        loggedIn("101", "101");
        Robolectric.buildActivity(HomeworkActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.try_again_server), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }
}
