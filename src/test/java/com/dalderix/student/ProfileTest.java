/*
 * Checks that the profile screens show the profile the app fetched and stored. It covers the
 * general tab with its teacher and parent groups, the address tab, a dash for a missing teacher
 * mobile and the transport route. profile() logs in and waits until the stored profile belongs to
 * that student. tab() selects a page, expands every group and collects the list's texts. The tall
 * screen qualifier keeps all expanded rows laid out, so texts can find them.
 */
package com.dalderix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.dalderix.student.activity.MyProfileActivity;
import com.dalderix.student.activity.TransportationActivity;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** My profile (general and address tabs) and transportation, from the profile the app fetched. */
@Config(qualifiers = "h2000dp") // tall enough that every expanded row is laid out
public class ProfileTest extends AppTest {

    private MyProfileActivity profile(String id) throws Exception {
        loggedIn(id, id);
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // getString throws while no profile or no studentId is stored; that counts as not ready
        // yet rather than failing the test.
        waitFor(() -> {
            try {
                return new AppPrefrece(app).getProfile().getString("studentId").equals(id);
            } catch (JSONException e) {
                return false;
            }
        });
        return a;
    }

    /** Taps the tab, expands every group as a user would and returns the list's visible texts. */
    private List<String> tab(MyProfileActivity a, int pos) throws Exception {
        ((TabLayout) a.findViewById(R.id.tab_pager)).getTabAt(pos).select();
        ViewPager vp = a.findViewById(R.id.view_pager);
        waitFor(() -> vp.getCurrentItem() == pos);
        // Takes the fragment for pos and its expandable list, whose groups are then opened one by
        // one.
        ExpandableListView lv = ((Fragment) vp.getAdapter().instantiateItem(vp, pos)).getView().findViewById(R.id.expnd_lstv);
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++)
            lv.expandGroup(g);
        waitFor(() -> true);
        return texts(lv);
    }

    @Test
    public void tabsShowTheStoredProfile() throws Exception {
        MyProfileActivity a = profile("101");
        List<String> general = tab(a, 0);
        // The collected texts are printed if any expected value is missing.
        assertTrue(general.toString(), general.containsAll(Arrays.asList("GR1001", "12",
                "Mehta Aarav Rajesh Mehta", "2011-05-14", "Class Teacher Details", "Mrs. Kavita Shah", "9000001111",
                "Parent Details", "Rajesh Mehta", "Sunita Mehta", "aarav.mehta@school.example")));
        // The teacher group must come before the parent group.
        assertTrue(general.indexOf("Class Teacher Details") < general.indexOf("Parent Details"));
        assertTrue(tab(a, 1).contains("12 Lake View Road, Ahmedabad"));
    }

    @Test
    public void tabsKeepTheirKindWhenRecreated() throws Exception {
        profile("101");
        // A second activity is built on the stored profile and recreated at once; its tabs must
        // still be general first and address second.
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().recreate().get();
        assertTrue(tab(a, 0).contains("Class Teacher Details"));
        assertTrue(tab(a, 1).contains("12 Lake View Road, Ahmedabad"));
    }

    @Test
    public void missingTeacherMobileShowsDash() throws Exception {
        List<String> general = tab(profile("202"), 0);
        // Student 202's teacher has no mobile; the value two texts after the teacher's name must
        // be a dash.
        int teacher = general.indexOf("Ms. Neha Iyer");
        assertEquals("-", general.get(teacher + 2));
    }

    @Test
    public void transportationShowsStoredRoute() throws Exception {
        profile("101");
        // Started after the stored profile matches 101 and read without any wait.
        TransportationActivity t = Robolectric.buildActivity(TransportationActivity.class).setup().get();
        List<String> shown = texts(t.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Route 4 - City Centre") && shown.contains("Ramesh Patel"));
    }
}
