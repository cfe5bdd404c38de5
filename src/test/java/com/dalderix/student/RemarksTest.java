/*
 * Checks TeacherRemarkActivity, whose two fragments list different sets of remarks. It also covers
 * the detail screen, which reports the view to the server and shows or hides a list of students.
 * The remaining checks are the tabs after recreation and an empty second tab. tabs() logs in and
 * waits for both fragments before returning them.
 */
package com.dalderix.student;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dalderix.student.activity.RemarksDetailActivity;
import com.dalderix.student.activity.TeacherRemarkActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RemarksTest extends AppTest {

    private List<Fragment> tabs(String id) throws Exception {
        loggedIn(id, id);
        TeacherRemarkActivity a = Robolectric.buildActivity(TeacherRemarkActivity.class).setup().get();
        // Both tabs must be attached before their views are read.
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        waitFor(() -> true);
        return a.getSupportFragmentManager().getFragments();
    }

    @Test
    public void tabsListRemarksAndDetailReportsView() throws Exception {
        List<Fragment> tabs = tabs("101");
        // Each remark title must appear in one tab only, so the tabs split the remarks rather than
        // sharing them.
        List<String> app = texts(tabs.get(0).getView()), comp = texts(tabs.get(1).getView());
        assertTrue(app.containsAll(Arrays.asList("Inter-school Quiz Winners", "Neat Handwriting")));
        assertFalse(app.contains("Homework Not Submitted"));
        assertTrue(comp.contains("Homework Not Submitted"));
        assertFalse(comp.contains("Neat Handwriting"));

        ListView list = tabs.get(0).getView().findViewById(R.id.lstv_remark);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The detail is started by the activity that hosts the first fragment.
        RemarksDetailActivity d = next(tabs.get(0).getActivity(), RemarksDetailActivity.class);
        assertTrue(texts(d.findViewById(R.id.txt_title_main)).contains("Inter-school Quiz Winners"));
        // Opening the detail posts exactly one view record, with remark id r1 and user 101.
        waitFor(() -> server.remarkViews.size() == 1);
        assertEquals("r1", server.remarkViews.get(0).get("remark_id"));
        assertEquals("101", server.remarkViews.get(0).get("user_id"));
        ListView students = d.findViewById(R.id.lst_student);
        // The detail's student list must load two entries from the server.
        waitFor(() -> students.getAdapter().getCount() == 2);

        View bottom = d.findViewById(R.id.ll_main_bottom);
        // ll_view_visible shows the bottom panel and ll_view hides it again.
        d.findViewById(R.id.ll_view_visible).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        waitFor(() -> texts(students).containsAll(Arrays.asList("Mehta Aarav", "Desai Riya")));
        d.findViewById(R.id.ll_view).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void tabsKeepTheirRemarksWhenRecreated() throws Exception {
        loggedIn("101", "101");
        ActivityController<TeacherRemarkActivity> c = Robolectric.buildActivity(TeacherRemarkActivity.class).setup();
        waitFor(() -> c.get().getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> tabs = c.recreate().get().getSupportFragmentManager().getFragments();
        assertTrue(texts(tabs.get(1).getView()).contains("Homework Not Submitted"));
    }

    @Test
    public void emptyComplaintsShowNoData() throws Exception {
        // Student 201 has remarks in the first tab but none in the second, which shows txt_no_hw
        // instead.
        List<Fragment> tabs = tabs("201");
        assertEquals(View.VISIBLE, tabs.get(1).getView().findViewById(R.id.txt_no_hw).getVisibility());
        assertTrue(texts(tabs.get(0).getView()).contains("Inter-school Quiz Winners"));
    }
}
