/*
 * Runs the app's main screen: a drawer with a fixed feature menu and, when several students share
 * one login, a list for switching between them, above a container that starts with HomeFragment.
 * onCreate fills the shared static GlobalAppConfiguration.menuDataList and binds the views.
 * setData then fetches the profile for the stored user id and fills both drawer lists. Menu taps
 * open feature activities by row position, and the last row starts a two-step logout
 * (deleteDevice, then deleteMobileDevice) that clears preferences and opens LoginActivity. Request
 * failures go through errDialogTryAgain, whose retry code picks the call to repeat, and every
 * resume asks the server whether a newer app version exists. All requests share one ProgressDialog
 * field, so each show replaces the reference that the callbacks later dismiss.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.TempAdapter;
import com.dalderix.student.adaptor.StudentListSmallAdapter;
import com.dalderix.student.api.APIResponse;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.fragment.HomeFragment;
import com.dalderix.student.global.GlobalAppConfiguration;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.MenuData;
import com.dalderix.student.model.StudentListData;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ProgressDialog pd;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    ImageView imgv_nav_logo;
    CircleImageView cimgv_user;
    FrameLayout fl_main;
    NavigationView nvViewList;
    ListView lstview, lstv_student;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    TempAdapter adapter;
    /**
     * Set in initialize and returned by getInstance; callDeleteMobileDevice uses it to finish this
     * screen after logout. It points at the most recently created instance.
     */
    public static MainActivity mainActivity;
    /**
     * Passed to studentListMenuAdapter and only changed in place (clear, addAll) followed by
     * notifyDataSetChanged.
     */
    ArrayList<StudentListData> list = new ArrayList<>();
    StudentListSmallAdapter studentListMenuAdapter;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Order matters: initialize creates the adapter and menu list that setView and setData
        // use, and setView must bind fl_main before setFragmentMainTab reads its id.
        initialize();
        setView();
        setFragmentMainTab(new HomeFragment(), "HomeFragment");
        frg = "HomeFragment";
        setData();
        setListener();
        setColor();
        getDeviceInfo();
    }

    private void initialize() {
        context = this;
        mainActivity = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        studentListMenuAdapter = new StudentListSmallAdapter(context, list);

        // Cleared first because menuDataList is static and shared; without this, each new
        // MainActivity would append another copy of the 14 entries below.
        GlobalAppConfiguration.menuDataList.clear();
        // The add order fixes each row's position, and the click handler in setListener maps
        // positions 0–13 to screens in that same order, so the two must change together.
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.profile_title), R.drawable.user, context.getResources().getColor(R.color.theme)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.daily_attendance_title), R.drawable.briefcase, context.getResources().getColor(R.color.color_attendance)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.circular_title), R.drawable.file, context.getResources().getColor(R.color.notice)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.daily_homework), R.drawable.edit, context.getResources().getColor(R.color.homework)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.transportation_title), R.drawable.bus, context.getResources().getColor(R.color.transportation)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.events_title), R.drawable.calendar, context.getResources().getColor(R.color.events)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.tearcher_remark_title), R.drawable.bookmark, context.getResources().getColor(R.color.Remarks)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.class_timetable_title), R.drawable.table_grid, context.getResources().getColor(R.color.Timetable)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.notes_list), R.drawable.note_list, context.getResources().getColor(R.color.notice)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.examination_title), R.drawable.open_book, context.getResources().getColor(R.color.Results)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.gallery), R.drawable.picture, context.getResources().getColor(R.color.Gallery)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.DailyQuotes), R.drawable.quote, context.getResources().getColor(R.color.theme)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.social_title), R.drawable.facebook, context.getResources().getColor(R.color.Media)));
        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.logout), R.drawable.logout, context.getResources().getColor(R.color.Logout)));
    }

    private void setView() {

        imgv_nav_logo = findViewById(R.id.imgv_nav_logo);
        fl_main = findViewById(R.id.fl_main);
        nvViewList = findViewById(R.id.nvViewList);
        lstview = findViewById(R.id.lstview);
        lstv_student = findViewById(R.id.lstv_student);

        // Bound while list is still empty; setData fills it later and notifies the adapter.
        lstv_student.setAdapter(studentListMenuAdapter);
        drawerLayout = findViewById(R.id.drawer_lauout_list);
        navigationView = findViewById(R.id.nvViewList);
        cimgv_user = findViewById(R.id.cimgv_user);

    }

    /**
     * Called from onCreate and again after every student switch, so each call refetches the
     * profile through getData and rebuilds both drawer adapters.
     */
    private void setData() {
        getData();
        // A comma in the stored multi-student id string is taken to mean more than one student;
        // without one, the student list is not touched.
        if (appPrefrece.getMultiStudId().contains(",")) {
            // Gson needs the TypeToken to keep the element type ArrayList<StudentListData> at
            // runtime; getMultipleProfile is parsed as a JSON array of those objects.
            Type type = new TypeToken<ArrayList<StudentListData>>() {
            }.getType();
            list.clear();
            ArrayList<StudentListData> temp = new Gson().fromJson(appPrefrece.getMultipleProfile(), type);
            // The drawer lists only the other students, not the one currently selected
            for (int i = 0; i < temp.size(); i++) {
                // Ids are compared trimmed and ignoring case, and only the first match is removed;
                // the break stops the loop right after remove shifts the indexes. For stored
                // students A, B and C with B current, the drawer shows A and C.
                if (appPrefrece.getUserId().trim().equalsIgnoreCase(temp.get(i).getStudentId().trim())) {
                    temp.remove(i);
                    break;
                }
            }
            list.addAll(temp);
            studentListMenuAdapter.notifyDataSetChanged();
            Utility.setCommonListViewHeightBasedOnChildren(lstv_student);
        }
        // A new TempAdapter is built on every setData call, over the same static menu list.
        adapter = new TempAdapter(context, GlobalAppConfiguration.menuDataList);
        lstview.setAdapter(adapter);
        Utility.setCommonListViewHeightBasedOnChildren(lstview);
    }

    String frg = "";

    public void getData() {
        // Reads the messaging registration token from the private preferences file "ah_firebase";
        // an empty string means none has been stored.
        SharedPreferences pref = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String token = pref.getString("regId", "");

        // Logs only whether the token exists, never its value.
        Log.e("Tag -> ", "deviceID -> " + (token.isEmpty() ? "empty" : "present"));
        // Copies the Firebase registration id to the clipboard, in debuggable builds only: any
        // other app can read the clipboard.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            // the token stays private
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(token);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", token);
            clipboard.setPrimaryClip(clip);
        }

        // The profile fetch needs the network; otherwise retry code 0 lets the dialog's try-again
        // call getUserProfile later.
        if (Utility.isNetworkAvailable(context)) {
            getUserProfile();
        } else {
            errDialogTryAgain(0, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the update dialog can
        // appear again each time the screen returns while the app is behind.
        checkAppUpdate();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then setBackPressed closes an open drawer and finishes
        // the activity whatever super did.
        super.onBackPressed();
        setBackPressed();
    }

    private void setListener() {

        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 goes through setFragmentMainTab, which does nothing while frg already
                // holds "HomeFragment"; positions 1–12 start activities and 13 is logout.
                if (position == 0) {
                    setFragmentMainTab(new HomeFragment(), "HomeFragment");
                } else if (position == 1) {
                    Utility.gotoNext(context, DailyAttendanceActivity.class);
                } else if (position == 2) {
                    Utility.gotoNext(context, CircularsActivity.class);
                } else if (position == 3) {
                    Utility.gotoNext(context, HomeworkActivity.class);
                } else if (position == 4) {
                    Utility.gotoNext(context, TransportationActivity.class);
                } else if (position == 5) {
                    Utility.gotoNext(context, EventsActivity.class);
                } else if (position == 6) {
                    Utility.gotoNext(context, TeacherRemarkActivity.class);
                } else if (position == 7) {
                    Utility.gotoNext(context, ClassTimetableActivity.class);
                } else if (position == 8) {
                    Utility.gotoNext(context, NoteListActivity.class);
                } else if (position == 9) {
                    Utility.gotoNext(context, ExaminationActivity.class);
                } else if (position == 10) {
                    Utility.gotoNext(context, GalleryActivity.class);
                } else if (position == 11) {
                    Utility.gotoNext(context, DailyQuotesActivity.class);
                } else if (position == 12) {
                    Utility.gotoNext(context, SocialActivity.class);
                } else if (position == 13) {
                    if (Utility.isNetworkAvailable(context)) {
                        setLogut();
                    } else {
                        Utility.errDialog(context.getResources().getString(R.string.network), context);
                    }
                }
                // The drawer closes after every tap, including logout, whose confirm dialog stays
                // on top.
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        lstv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching student rewrites the stored user id and reruns setData, which fetches
                // that student's profile and rebuilds the list without the newly selected student.
                appPrefrece.setUserId(list.get(position).getStudentId());
                setData();
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Asks for confirmation first; Yes checks the network again and either starts logout or shows
     * the retry dialog with code 1, which repeats the whole logout.
     */
    public void setLogut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setMessage(context.getResources().getString(R.string.logout_permission));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Utility.isNetworkAvailable(context))
                    apiCallingLogout();
                else errDialogTryAgain(1, true);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * First logout step: sends the multi-student id string and the stored messaging token to
     * deleteDevice. The progress dialog opened here stays up through the second step and is closed
     * only by the callbacks.
     */
    private void apiCallingLogout() {
        pd = Utility.showProgressDialog(context);
        SharedPreferences pref = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String token  = pref.getString("regId", "");
        apiServer.deleteDevice(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only a "type" equal, ignoring case, to the literal here goes on to the
                    // second step; any other value just closes the progress dialog with no message
                    // and the user stays logged in. A missing "type" throws and is handled the
                    // same way.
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
                // Code 1 makes try-again restart from deleteDevice.
                errDialogTryAgain(1, false);

            }
        }, appPrefrece.getMultiStudId(), token);

    }

    /**
     * Second logout step, keyed by this device's id. Any success reply, whatever its content,
     * clears preferences and opens LoginActivity; a failure uses code 2, so try-again repeats only
     * this step.
     */
    private void callDeleteMobileDevice() {

        apiServer.deleteMobileDevice(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                appPrefrece.remove();
                Utility.gotoNext(context, LoginActivity.class);
                // Finishes through the static instance rather than this, then dismisses the shared
                // pd.
                MainActivity.getInstance().finish();
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String error) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(2, false);
            }
        }, Utility.getDeviceId(context));
    }

    /**
     * Toggles the drawer: closes it if open, otherwise opens it from the left.
     */
    public void setDrawer() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Unlike setFragmentMainTab, this always replaces the container and adds the tag to the back
     * stack, and it uses commit, which throws if the activity state has already been saved.
     */
    public void setFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment, tag).addToBackStack(tag).commit();
    }

    public void setFragmentMainTab(Fragment fragment, String frg) {
        // Skips the transaction when the requested tag equals frg, so asking for the shown tab
        // again adds no duplicate back-stack entry. commitAllowingStateLoss lets the change run
        // after state was saved, but the change is lost if the activity is later restored.
        if (!frg.equals(this.frg)) {
            this.frg = frg;
            getSupportFragmentManager().beginTransaction().replace(fl_main.getId(), fragment, frg).addToBackStack(frg).commitAllowingStateLoss();
        }
    }

    /**
     * Closes an open drawer, then finishes the activity in every case.
     */
    public void setBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            setDrawer();
        }
        finish();
    }

    /**
     * Fetches the profile for the stored user id. The reply is an array and only its first object
     * is used; an empty array makes getJSONObject(0) throw, which is caught and only closes the
     * progress dialog.
     */
    private void getUserProfile() {
        pd = Utility.showProgressDialog(context);
        apiServer.getProfile(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray response) {
                try {
                    // Stores the profile before loading the photo, which lets MyProfileActivity
                    // show the cached photo; the saved flag is set only if reading "photo"
                    // succeeded.
                    appPrefrece.setProfile(response.getJSONObject(0));
                    ImageLoader.getInstance().displayImage(response.getJSONObject(0).getString("photo"), cimgv_user, Utility.getProfileImageOptions());
                    appPrefrece.setProfileSave(true);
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

    @Override
    public void onClick(View v) {

    }

    private void setColor() {

    }

    /**
     * Reports the multi-student id, app version code, device name, OS version and device id; each
     * is joined to "" so a null value becomes the string "null". Replies and failures are ignored,
     * and the outer catch only logs exceptions thrown while building or sending the call.
     */
    private void getDeviceInfo() {
        try {
            apiServer.addDeviceInfo(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onFailure(String error) {

                }
            }, "" + appPrefrece.getMultiStudId(), "" + Utility.getVersionCode(context),
                    "" + Utility.getDeviceName(), "" + Utility.getOsVersion(), "" + Utility.getDeviceId(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAppUpdate() {
        try {
            apiServer.checkAppUpdate(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The server's "student_android" version has its dots removed before
                        // parsing, so "2.1.0" becomes 210, and the dialog appears only when
                        // getVersionNameInteger returns less. A missing key or non-numeric text
                        // throws and is only logged.
                        if (Utility.getVersionNameInteger(context) < Integer.parseInt(response.getString("student_android").replace(".", ""))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.alert));
                            // Not cancelable, so only OK closes it, and OK first calls rateApp.
                            builder.setCancelable(false);
                            builder.setMessage(response.getString("message"));
                            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Utility.rateApp(context);
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * retryCode selects what "try again" repeats: 0 profile fetch, 1 full logout, any other value
     * only deleteMobileDevice. When still offline, the same dialog is shown again with the same
     * arguments.
     */
    public void errDialogTryAgain(int retryCode, boolean isNetwork) {
        // isNetwork only picks the message: offline text or server-error text.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        // Back and outside taps are ignored; OK closes without retrying.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // If still offline, a new dialog with the same arguments replaces this one, so the
                // user can keep retrying until the network returns or OK is pressed.
                if (Utility.isNetworkAvailable(context)) {
                    if (retryCode == 0) {
                        getUserProfile();
                    } else if (retryCode == 1) {
                        apiCallingLogout();
                    } else {
                        callDeleteMobileDevice();
                    }
                } else {
                    errDialogTryAgain(retryCode, isNetwork);
                }
            }
        });
        builder.show();
    }

}
