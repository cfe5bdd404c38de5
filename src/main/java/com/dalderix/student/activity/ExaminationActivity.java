/*
 * Shows the signed-in user's exam results as one swipeable tab per exam. onCreate sets up the
 * header, reusing the homework detail layout with exam texts. When online, getResult then requests
 * results for the stored user id. Each element of the response becomes a tab title taken from its
 * examname array and a fragment built from the whole element. The two lists are kept in the same
 * order and drive MyFragmentPagerAdapter, and failures lead to a retry dialog that calls getResult
 * again.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.fragment.ExamiantionFragment;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.Homework;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExaminationActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    TextView txt_title, txt_no_hw;
    ImageView imgv_back;
    FrameLayout fl_header;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ViewPager view_pager;
    /**
     * Pages in tab order; the pager adapter receives this same list object, so its size is the tab
     * count.
     */
    ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
    MyFragmentPagerAdapter myFragmentPagerAdapter;
    SmartTabLayout tab_pager;
    /**
     * Tab titles, parallel to fragmentsList: entry i labels page i.
     */
    List<String> title = new ArrayList<>();
    Homework homework;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The homework detail layout is reused; setData replaces its texts with the exam title and
        // the no-result message.
        setContentView(R.layout.activity_homework_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
        // Offline, no request is sent and the dialog shows the network message; otherwise
        // getResult runs once on create.
        if (Utility.isNetworkAvailable(context)) {
            getResult();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homework = (Homework) getIntent().getSerializableExtra("obj");
    }

    private void setView() {
        txt_title = findViewById(R.id.txt_title);
        txt_no_hw = findViewById(R.id.txt_no_hw);
        imgv_back = findViewById(R.id.imgv_back);
        fl_header = findViewById(R.id.fl_header);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.examination_title));
        txt_no_hw.setText(context.getResources().getString(R.string.exam_result_not_found));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    public void getResult() {
        pd = Utility.showProgressDialog(context);
        // The request carries the user id from stored preferences, and results come back as a JSON
        // array.
        apiServer.getResult(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                Log.e("Tag -> ", jsonArray.toString());
                fragmentsList.clear();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only the first entry of examname is read for the title; a missing key or
                        // empty array throws JSONException, which ends the loop, leaves the pager
                        // without an adapter and still dismisses the progress dialog.
                        JSONArray examname = jsonObject.getJSONArray("examname");
                        title.add(examname.getJSONObject(0).getString("name").toString());
                        // Each fragment gets its element index and the whole JSON object. For a
                        // response whose two elements have examname names Mid term and Final, this
                        // gives tabs Mid term and Final built with indices 0 and 1.
                        fragmentsList.add(new ExamiantionFragment("", i, jsonObject));
                    }
                    // An empty response shows the not-found text and no adapter is set.
                    if (title.isEmpty()) {
                        txt_no_hw.setVisibility(View.VISIBLE);
                    } else {
                        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
                        view_pager.setAdapter(myFragmentPagerAdapter);
                        // The tab strip is bound after the pager has its adapter so it can read
                        // the page titles.
                        tab_pager.setViewPager(view_pager);
                    }

                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String msg) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getUserId());
    }

    /**
     * Serves pages from the list it is given and takes titles from the activity's title list at
     * the same position, so both lists must have equal length.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            // Keeps the passed list itself, replacing the empty one from the field initializer.
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page has changed, so notifyDataSetChanged
            // rebuilds all pages instead of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Builds a non-cancelable alert: the internet flag chooses between the network and the server
     * message, OK just closes it, and Try again reruns getResult when the network is back or shows
     * the same dialog again; retryCode is passed along unchanged.
     */
    public void errDialogTryAgain(final int retryCode, final boolean internet) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (internet)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context))
                    getResult();
                else
                    errDialogTryAgain(retryCode, internet);
            }
        });
        builder.show();
    }

}
