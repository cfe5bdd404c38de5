/*
 * Lets the user pick one of several students whose ids are stored as one comma-separated string.
 * initialize splits that string into ids. setData binds the adapter to arrayList and, when online,
 * calls getStudentList, which fetches one profile per id in turn and appends each to arrayList.
 * After the last profile it refreshes the list and stores the whole list as JSON. Choosing a row
 * clears the login flag, saves that student's id as the user id and opens MainActivity in a fresh
 * task.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.StudentListSmallAdapter;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.StudentListData;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListActivity extends BaseActivity implements View.OnClickListener
{
    //region Initilize Variable
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    //endregion

    //region Declaration View
    ListView lst_student;
    ImageView imgv_back;
    //endregion

    //region Declaration objects
    ProgressDialog pd;
    /**
     * Filled in the same order as ids by getUserProfile, so a row position clicked in the list
     * indexes straight into it.
     */
    ArrayList<StudentListData> arrayList = new ArrayList<>();
    StudentListSmallAdapter studentListAdapter;
    /**
     * Entries are not trimmed when split; each is trimmed when sent, so the stored value "11, 12"
     * requests "11" and then "12".
     */
    String[] ids;
    //endregion

    //region OnVerse Method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);

        initialize(); // All Declaration
        setView(); // All View
        setData(); // All Data
        setLitionar(); // All Listener
        setColor(); // All Colors

    }


    @Override
    public void onResume() {
        super.onResume();

    }
    //endregion

    //region All Declaration/View/Data/Colors/Listener Method

    private void initialize(){
        context = this;
        Utility.crashLytics(context); // Crashlytics
        Utility.setStatusColor(StudentListActivity.this); // Status Bar Color
        apiServer = new APIServer(context); // Api Constructor
        appPrefrece = new AppPrefrece(context); // Shared Prefrence Constructor
        ids = appPrefrece.getMultiStudId().split(",");
    }

    private void setView(){
        lst_student = findViewById(R.id.lst_student);
        imgv_back = findViewById(R.id.imgv_back);
    }

    private void setData(){
        studentListAdapter = new StudentListSmallAdapter(context,arrayList);
        lst_student.setAdapter(studentListAdapter);
        // Offline at start, no request is made and the dialog shows the network message; its Try
        // again calls getStudentList once the network is back.
        if(Utility.isNetworkAvailable(context)){
            getStudentList();
        }else{
            errDialogTryAgain(0,true);
        }

    }

    private void setLitionar(){
        imgv_back.setOnClickListener(this);
        lst_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the login flag and saves the chosen student's id as the user id.
                // SplashActivity reads this flag on the next launch to choose where to go.
                appPrefrece.setLogin(false);
                appPrefrece.setUserId(arrayList.get(position).getStudentId());
                Intent iHome = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so MainActivity
                // starts as its only activity and Back cannot return to this list.
                iHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(iHome);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                finish();
            }
        });
    }

    private void setColor(){
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }
    //endregion

    //region OnClick Event Method

    //region onClick
    @Override
    public void onClick(View v) {
        if(v==imgv_back){
            onBackPressed();
        }
    }
    //endregion

    //endregion

    //region OtherMethod

    //region getStudentList Api
    private void getStudentList(){
        // start over so a retry does not add the same students twice
        arrayList.clear();
        studentListAdapter.notifyDataSetChanged();
        getUserProfile(0);
    }

    /**
     * Requests chain through the success callback, so profiles arrive in id order. With ids
     * ["11","12","13"], index runs 0, 1, 2. At index = 2, length-1 = 2 is not greater than index,
     * so the chain ends.
     */
    private void getUserProfile(final int index) {
        // Each id gets its own progress dialog, and the success path closes it before the next
        // request, so only one is open at a time.
        pd = Utility.showProgressDialog(context);
        apiServer.getProfile(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray response) {
                try {
                    // The profile is the first object of the returned array. Because setProfile
                    // runs for every id, the stored profile after the chain belongs to the last
                    // id.
                    appPrefrece.setProfile(response.getJSONObject(0));
                    JSONObject item = response.getJSONObject(0);
                    // Every key listed must be present, or getString throws. The chain then stops
                    // at this id, the dialog closes and no later ids are requested.
                    arrayList.add(new StudentListData(""+item.getString("studentId"),""+item.getString("photo"),""+item.getString("surname"),
                            ""+item.getString("name"),""+item.getString("gr_number"),""+item.getString("roll_number"),""+item.getString("date_of_birth"),""+item.getString("class"),
                            ""+item.getString("gender"),""+item.getString("cast"),""+item.getString("father_name"),""+item.getString("mother_name"),""+item.getString("address"),
                            ""+item.getString("user_id"),""+item.getString("transportation_id"),""+item.getString("studentId"),""+item.getString("standard"),
                            ""+item.getString("division"),""+item.getString("stream"),""+item.getString("email"),""+item.getString("mobile"),""+item.getString("vehicle_no"),
                            ""+item.getString("registration_no"),""+item.getString("route"),""+item.getString("pickup_time"),""+item.getString("drop_time"),
                            ""+item.getString("driver_name"),""+item.getString("driver_mobilenumber"),""+item.getString("teacher_name"),""+item.getString("teacher_id")));

                    if(ids.length-1 > index){
                        Utility.dismissProgressDialog(pd);
                        getUserProfile(index+1);
                    }
                    else{
                        // Only after the last id is the adapter refreshed and the full list saved
                        // through setMultipleProfile, serialized by Gson as a JSON array.
                        studentListAdapter.notifyDataSetChanged();
                        appPrefrece.setMultipleProfile(new Gson().toJson(arrayList));
                        Utility.dismissProgressDialog(pd);
                    }
                } catch (JSONException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureArray(String errorString) {
                Utility.dismissProgressDialog(pd);
                // Any failure offers a retry. getStudentList clears the list and starts again from
                // index = 0.
                errDialogTryAgain(0,false);
            }
        },ids[index].trim());
    }
    //endregion

    //region onBackPressed
    @Override
    public void onBackPressed() {
        // Back only finishes this screen, without calling the default handler or any transition.
        finish();
    }
    //endregion

    //region Error Dialog Try Again
    public void errDialogTryAgain(final int retryCode, final boolean isNetwork)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if(isNetwork){
            builder.setMessage(context.getResources().getString(R.string.network));
        }
        else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        // The dialog cannot be dismissed without choosing OK or Try again.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Try again checks the network again. Online, it restarts the whole fetch
                        // from index 0 through getStudentList; offline, it reopens this dialog
                        // with the same arguments.
                        if(Utility.isNetworkAvailable(context)){
                            getStudentList();
                        }
                        else {
                            errDialogTryAgain(retryCode,isNetwork);
                        }
                    }
                });
        builder.show();
    }
    //endregion

    //endregion

}
