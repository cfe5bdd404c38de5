/*
 * Reuses HomeworkActivity's screen and flow and changes three things: the header title, the server
 * call and how the answer is split into tabs. Remarks are split by their type into an appreciation
 * tab and a complaints tab.
 */
package com.dalderix.student.activity;

import android.support.v4.app.Fragment;

import com.dalderix.student.R;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.fragment.TeacherRemarksFragment;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.CricularData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's teacher remarks on the homework screen's layout: an appreciation tab and a
 * complaints tab.
 */
public class TeacherRemarkActivity extends HomeworkActivity {

    /**
     * Runs after the parent's field initializer and before onCreate, so setHeader shows the
     * remarks title.
     */
    public TeacherRemarkActivity() {
        title = R.string.tearcher_remark_title;
    }

    @Override
    void callApi(APIResponseArray response) {
        // Same stored student id as the homework call; only the endpoint differs.
        apiServer.getRemarks(response, appPrefrece.getUserId());
    }

    @Override
    void setTabs(JSONArray jsonArray, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        ArrayList<CricularData> appreciations = new ArrayList<>();
        ArrayList<CricularData> complaints = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                CricularData remark = new CricularData(item.getString("id"), item.getString("title"), item.getString("description"),
                        Utility.setDateMainFormate(item.getString("date")), item.getString("std"), item.getString("teacher_name"));
                // Only "appreciation", compared case-insensitively, goes to the first tab. Every
                // other type, including an unknown one, lands in complaints.
                if (item.getString("type").equalsIgnoreCase("appreciation"))
                    appreciations.add(remark);
                else
                    complaints.add(remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The boolean tells the fragment which kind of remark it shows: true for appreciation.
        fragments.add(new TeacherRemarksFragment(appreciations, true));
        fragments.add(new TeacherRemarksFragment(complaints, false));
        titles.add(context.getResources().getString(R.string.application));
        titles.add(context.getResources().getString(R.string.complaints));
    }
}
