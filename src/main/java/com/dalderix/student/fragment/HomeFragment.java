/*
 * Builds the home screen: a grid of menu entries that open feature screens, a menu icon that opens
 * the side drawer, a language switch, and a two-step logout. onCreate inflates the layout once and
 * runs the setup methods in a fixed order; onCreateView only returns that view. Logout goes
 * through a confirmation dialog, then apiCallingLogout (deleteDevice with the student id and a
 * stored registration id), then callDeleteMobileDevice (deleteMobileDevice with the device id).
 * Both logout steps share the progress dialog field pd and the retry dialog errDialogTryAgain,
 * whose retryCode picks the step that Try Again resumes.
 */
package com.dalderix.student.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.activity.CircularsActivity;
import com.dalderix.student.activity.ClassTimetableActivity;
import com.dalderix.student.activity.DailyAttendanceActivity;
import com.dalderix.student.activity.DailyQuotesActivity;
import com.dalderix.student.activity.EventsActivity;
import com.dalderix.student.activity.ExaminationActivity;
import com.dalderix.student.activity.GalleryActivity;
import com.dalderix.student.activity.HomeworkActivity;
import com.dalderix.student.activity.LoginActivity;
import com.dalderix.student.activity.MainActivity;
import com.dalderix.student.activity.MyProfileActivity;
import com.dalderix.student.activity.NoteListActivity;
import com.dalderix.student.activity.SocialActivity;
import com.dalderix.student.activity.TeacherRemarkActivity;
import com.dalderix.student.activity.TransportationActivity;
import com.dalderix.student.adaptor.TempAdapter;
import com.dalderix.student.api.APIResponse;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.GlobalAppConfiguration;
import com.dalderix.student.global.Utility;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once in onCreate and returned unchanged by every onCreateView call.
     */
    View view;
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;
    Context context;
    APIServer apiServer;
    TempAdapter mainAdapter;
    ImageView imgv_menu, imgv_grdv_back;
    TextView txt_title;
    GridView grdv_main;
    AppPrefrece appPrefrece;
    /**
     * Set by apiCallingLogout and dismissed by whichever callback ends the logout chain, so both
     * steps share it.
     */
    ProgressDialog pd;
    SwitchCompat switch_compat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating here, with a null parent, lets the setup steps below find views before
        // onCreateView runs; parent layout params are not applied.
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_home, null, false);
        setHasOptionsMenu(true);
        // Order matters: initialize creates the preferences, adapter and image loader that setData
        // needs, and setView must find the views before setData and setLitionar use them.
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return view;
    }


    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        mainAdapter = new TempAdapter(context, GlobalAppConfiguration.menuDataList);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The same drawable serves for loading, empty and failed states, so all three look alike;
        // RGB_565 stores two bytes per pixel instead of four.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    private void setView(View view) {
        imgv_menu = view.findViewById(R.id.imgv_menu);
        imgv_grdv_back = view.findViewById(R.id.imgv_grdv_back);
        txt_title = view.findViewById(R.id.txt_title);
        grdv_main = view.findViewById(R.id.grdv_main);
        switch_compat = view.findViewById(R.id.switch_compat);
    }


    private void setData() {

        imageLoader.displayImage("drawable://" + R.drawable.page_bag, imgv_grdv_back, displayImageOptions);

        grdv_main.setAdapter(mainAdapter);

        // The switch is set before setLitionar attaches its listener, so this initial state does
        // not call setLanguageMy.
        if (appPrefrece.getIsGujrati()) {
            switch_compat.setChecked(true);
        } else {
            switch_compat.setChecked(false);
        }
    }


    private void setLitionar() {

        imgv_menu.setOnClickListener(this);

        grdv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

                // Positions map to screens in a fixed order that must match the order of
                // GlobalAppConfiguration.menuDataList; a position above 13 does nothing. For
                // example, tapping the fourteenth cell (pos 13) starts logout.
                if (pos == 0) {
                    Utility.gotoNext(context, MyProfileActivity.class);  // My Profile
                } else if (pos == 1) {
                    Utility.gotoNext(context, DailyAttendanceActivity.class);  // Daily Attendance
                } else if (pos == 2) {
                    Utility.gotoNext(context, CircularsActivity.class);  // Circulars
                } else if (pos == 3) {
                    Utility.gotoNext(context, HomeworkActivity.class);  // Homework
                } else if (pos == 4) {
                    Utility.gotoNext(context, TransportationActivity.class);  // Transportation
                } else if (pos == 5) {
                    Utility.gotoNext(context, EventsActivity.class);  // Events
                } else if (pos == 6) {
                    Utility.gotoNext(context, TeacherRemarkActivity.class);  // Teacher Remark
                } else if (pos == 7) {
                    Utility.gotoNext(context, ClassTimetableActivity.class);  // Class Timetable
                } else if (pos == 8) {
                    Utility.gotoNext(context, NoteListActivity.class);  // Teacher Note
                } else if (pos == 9) {
                    Utility.gotoNext(context, ExaminationActivity.class);  // Examination
                } else if (pos == 10) {
                    Utility.gotoNext(context, GalleryActivity.class);  // Gallery
                } else if (pos == 11) {
                    Utility.gotoNext(context, DailyQuotesActivity.class);  // Daily Quotes
                } else if (pos == 12) {
                    Utility.gotoNext(context, SocialActivity.class); // Social
                } else if (pos == 13) {
                    // Logout

                    if (Utility.isNetworkAvailable(context)) {
                        setLogut();
                    } else {
                        errDialogTryAgain(0, true);
                    }

                }

            }
        });

        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is saved first because setLanguageMy reads it back from the
                // preferences.
                appPrefrece.setIsGujrati(isChecked);
                setLanguageMy();
            }
        });

    }


    /**
     * Yes starts apiCallingLogout; No only closes the dialog.
     */
    public void setLogut() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                context);

        alert.setTitle(context.getResources().getString(R.string.alert));
        alert.setMessage(context.getResources().getString(R.string.logout_permission));

        alert.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                apiCallingLogout();
                dialog.cancel();
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    private void apiCallingLogout() {
        // This dialog stays up across both network steps; every exit path of either callback
        // dismisses it.
        pd = Utility.showProgressDialog(context);


        SharedPreferences firebase = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // The empty default means a missing entry does not stop the request.
        final String regId = firebase.getString("regId", "");

        apiServer.deleteDevice(new APIResponse() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only a "type" value equal, ignoring case, to this literal moves on to the
                    // second step. Any other value, or a missing key (which throws JSONException),
                    // just closes the progress dialog without showing an error.
                    if (response.getString("type").equalsIgnoreCase("sucess")) {
                        callDeleteMobileDevice();
                    } else {
                        Utility.dismissProgressDialog(pd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailure(String error) {
                Utility.dismissProgressDialog(pd);
                // retryCode 0 means Try Again repeats both steps from the start.
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getMultiStudId(),regId);
    }

    private void callDeleteMobileDevice() {
        apiServer.deleteMobileDevice(new APIResponse() {

            @Override
            public void onSuccess(JSONObject response) {
                // Any successful response, whatever its contents, clears the stored preferences,
                // opens the login screen and finishes the main activity; the progress dialog is
                // closed last.
                appPrefrece.remove();
                Utility.gotoNext(context, LoginActivity.class);
                MainActivity.getInstance().finish();
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String error) {
                Utility.dismissProgressDialog(pd);
                // retryCode 1 means Try Again repeats only this second step, since the first one
                // already succeeded.
                errDialogTryAgain(1, false);
            }
        }, Utility.getDeviceId(context));
    }


    private void setColor() {
        // Tints the menu icon, since the drawable's own color is replaced by this filter.
        imgv_menu.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {

        // The view is compared by identity; imgv_menu is the only view that registers this
        // listener.
        if (v == imgv_menu) {
            // Side Drawer
            MainActivity.getInstance().setDrawer();
        }

    }

    public void setLanguageMy() {
        // Maps the stored flag to the locale codes "gu" or "en".
        if (appPrefrece.getIsGujrati()) {
            MainActivity.getInstance().setLanguage("gu");
        } else {
            MainActivity.getInstance().setLanguage("en");
        }
    }


    /**
     * Shared error dialog for both logout steps. retryCode picks the retry target: 0 restarts at
     * apiCallingLogout, anything else calls callDeleteMobileDevice. isNetwork picks the message.
     */
    public void errDialogTryAgain(final int retryCode, final boolean isNetwork) {
        // Called from the grid with isNetwork true when offline, and from the logout callbacks
        // with isNetwork false after a server failure.
        AlertDialog.Builder alert = new AlertDialog.Builder(
                context);

        alert.setTitle(context.getResources().getString(R.string.alert));

        if (isNetwork) {
            alert.setMessage(context.getResources().getString(R.string.network));
        } else {
            alert.setMessage(context.getResources().getString(R.string.try_again_server));
        }

        // Not cancelable, so the user must press OK or Try Again.
        alert.setCancelable(false);

        alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // Try Again checks the network again; if it is still down, the same dialog is
                // shown again with the same arguments, so it repeats until the network returns or
                // the user presses OK.
                if (Utility.isNetworkAvailable(context)) {
                    if (retryCode == 0) {
                        apiCallingLogout();
                    } else {
                        callDeleteMobileDevice();
                    }
                } else {
                    errDialogTryAgain(retryCode, isNetwork);
                }
            }
        });

        alert.show();
    }
}
