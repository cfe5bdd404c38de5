/*
 * Loads a list for the current student and shows it as two tabs in a ViewPager with a
 * SmartTabLayout strip. The flow is a template: onCreate calls getHomework, which asks callApi for
 * the data and setTabs for the fragments and tab titles. TeacherRemarkActivity overrides both
 * hooks, and sets title, to reuse the whole screen. Offline at start, or on a failed call, the
 * retry dialog calls getHomework again.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.TabPagerAdapter;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.fragment.PreviousHomeworkFragment;
import com.dalderix.student.fragment.TodayHomeworkFragment;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.HomeworkDetails;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's homework in two tabs: today's, and a calendar of every day's.
 */
public class HomeworkActivity extends BaseActivity {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ViewPager view_pager;
    SmartTabLayout tab_pager;
    /**
     * The same list is passed to both homework fragments, so they share these parsed entries.
     * setTabs clears it before refilling.
     */
    ArrayList<HomeworkDetails> homeworkDetails = new ArrayList<>();
    /**
     * The header's title; TeacherRemarkActivity shows its own tabs on the same screen.
     */
    int title = R.string.daily_homework;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
        // title is read here, after any subclass constructor has set its own value.
        setHeader(title);
        if (Utility.isNetworkAvailable(context)) {
            getHomework();
        } else {
            errDialogTryAgain(true, this::getHomework);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * A success builds fresh fragment and title lists and a new TabPagerAdapter each time, so a
     * retry replaces the old tabs.
     */
    public void getHomework() {
        pd = Utility.showProgressDialog(context);
        callApi(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                ArrayList<Fragment> fragments = new ArrayList<>();
                ArrayList<String> titles = new ArrayList<>();
                setTabs(jsonArray, fragments, titles);
                view_pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
                tab_pager.setViewPager(view_pager);
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailureArray(String msg) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(false, HomeworkActivity.this::getHomework);
            }
        });
    }

    /**
     * The hook that picks the server call. The student id is the one stored in preferences at
     * login or student selection.
     */
    void callApi(APIResponseArray response) {
        apiServer.getHomework(response, appPrefrece.getUserId());
    }

    /**
     * Fills the caller's fragments and titles lists in matching order: index 0 is today and index
     * 1 is previous. TabPagerAdapter pairs them by position.
     */
    void setTabs(JSONArray jsonArray, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        homeworkDetails.clear();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < jsonArray.length(); i++) {
            // An item with a missing key or an unparsable date is skipped.
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                // The single Calendar is set to this item's date and turned into a CalendarDay
                // right away, before the next item sets it again.
                calendar.setTime(Utility.inputFormate1.parse(item.getString("homework_date")));
                homeworkDetails.add(new HomeworkDetails(item.getString("id"), item.getString("title"),
                        item.getString("description"), item.getString("url"), CalendarDay.from(calendar)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both fragments get all parsed entries, not a split; any sorting by day is left to the
        // fragments.
        fragments.add(new TodayHomeworkFragment(homeworkDetails));
        fragments.add(new PreviousHomeworkFragment(homeworkDetails));
        titles.add(context.getResources().getString(R.string.today));
        titles.add(context.getResources().getString(R.string.previous));
    }
}
