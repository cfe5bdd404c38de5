/*
 * Shows the student's profile as a header photo above a two-tab pager of ProfileFragment pages,
 * General and Address. setData shows the photo from the profile cached in preferences and builds
 * the pager at once, while getUserProfile fetches a fresh profile in the background. When the
 * reply arrives it replaces the cache, reloads the photo and sets a new pager adapter. Network and
 * server failures open a retry dialog that repeats the profile fetch.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.fragment.ProfileFragment;
import com.dalderix.student.global.Utility;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    TabLayout tab_pager;
    ViewPager view_pager;
    ImageView imgv_back;
    TextView txt_title;
    FrameLayout fl_header;
    CircleImageView cimgv_profile;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    /**
     * Latest profile object from the server; null until the first fetch succeeds.
     */
    JSONObject profile;
    MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = MyProfileActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {

        txt_title = findViewById(R.id.txt_title);
        imgv_back = findViewById(R.id.imgv_back);
        fl_header = findViewById(R.id.fl_header);
        cimgv_profile = findViewById(R.id.cimgv_profile);
        tab_pager = findViewById(R.id.tab_pager);
        view_pager = findViewById(R.id.view_pager);

    }

    private void setData() {
        // The fetch is asynchronous, so the cached photo and pager below are set up right away and
        // replaced once the reply arrives.
        if (Utility.isNetworkAvailable(context)) {
            getUserProfile();
        } else {
            errDialogTryAgain(0, true);
        }
        // If the cached profile has no "photo" key, the JSONException is only logged and the
        // header image is left unchanged.
        try {
            ImageLoader.getInstance().displayImage(appPrefrece.getProfile().getString("photo"), cimgv_profile, Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(myFragmentPagerAdapter);
        tab_pager.setupWithViewPager(view_pager);

    }

    private void getUserProfile() {
        pd = Utility.showProgressDialog(context);
        apiServer.getProfile(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray response) {
                try {
                    // Only the first array element is used; an empty array throws and just closes
                    // the progress dialog.
                    profile = response.getJSONObject(0);
                    appPrefrece.setProfile(profile);
                    ImageLoader.getInstance().displayImage(profile.getString("photo"), cimgv_profile, Utility.getProfileImageOptions());
                    // A new adapter makes the pager drop its current pages and create new
                    // ProfileFragments after the fresh profile has been stored.
                    myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                    view_pager.setAdapter(myFragmentPagerAdapter);
                    tab_pager.setupWithViewPager(view_pager);
                    Utility.dismissProgressDialog(pd);
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String error) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getUserId());
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        // The back arrow takes the same path as the system back key.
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

    //region Profile tab pager
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab titles in page order; the array length sets getCount, so adding a title adds a page.
         * The array is built when the adapter is created and reads context, which initialize has
         * already set.
         */
        String[] title = {context.getResources().getString(R.string.general),
                context.getResources().getString(R.string.address)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return title.length;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Page 0, General, gets ProfileFragment(true); every other position, here only page 1
            // (Address), gets false.
            if (position == 0) {
                return new ProfileFragment(true);
            } else {
                return new ProfileFragment(false);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
    //endregion

    //region Retry dialog
    public void errDialogTryAgain(int retryCode, boolean isNetwork) {
        // retryCode is only passed along when the dialog is shown again; "try again" always
        // repeats getUserProfile().
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // isNetwork only picks the message, and the dialog cannot be closed by back or outside
        // taps.
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // While still offline, the same dialog is shown again instead of retrying.
                if (Utility.isNetworkAvailable(context)) {
                    getUserProfile();
                } else {
                    errDialogTryAgain(retryCode, isNetwork);
                }
            }
        });
        builder.show();
    }
    //endregion

}
