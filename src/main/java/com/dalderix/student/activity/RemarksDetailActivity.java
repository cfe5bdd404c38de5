/*
 * Shows one remark passed in the launching Intent (its date, title, description, class and
 * teacher) with a list of the students it concerns. onCreate runs initialize, setView, setData and
 * setListener in that order, because setData reads the remark and flag that initialize stores and
 * writes them into views that setView finds. When the network is up it makes two requests:
 * viewRemarkApi, whose callbacks do nothing, and getStudentList, which appends to arrayListMain
 * and refreshes the adapter. Taps slide a bottom panel in and out, and a failed student request
 * opens a dialog whose Try again repeats only that request.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.StudentListSmallAdapter;
import com.dalderix.student.api.APIResponse;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.CricularData;
import com.dalderix.student.model.StudentListData;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarksDetailActivity extends BaseActivity implements View.OnClickListener
{
    //region Initilize Variable

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    //endregion

    //region Declaration View
    ImageView imgv_back;
    ListView lst_student;
    /**
     * ll_main_bottom is the sliding panel; ll_view_visible is the strip that toggles it and is
     * hidden while the panel shows, and ll_view only closes it.
     */
    LinearLayout ll_view,ll_view_visible,ll_main_bottom;
    TextView txt_title_main,txt_title, txt_app ,txt_desc_title,txt_desc_value,txt_cls_value,txt_cls_title,txt_gvnby_value,txt_gvnby_title;
    ImageLoader imageLoader; //Declare Universal Image Loader
    /**
     * Read from the "remark" extra in initialize; setData and both requests call methods on it, so
     * the launching screen must supply it.
     */
    CricularData remark;
    //endregion

    //region Declaration objects
    ProgressDialog pd;
    /**
     * Handed to the adapter in setData; getStudentList appends parsed students here and then calls
     * notifyDataSetChanged on that adapter.
     */
    ArrayList<StudentListData> arrayListMain = new ArrayList<>();
    StudentListSmallAdapter studentListAdapter;
    /**
     * Chooses the text and color of txt_app. True, also the default when the extra is absent,
     * shows the application label on online_font; false shows the complaints label on the events
     * color.
     */
    boolean is_apprivation = true;
    //endregion

    //region OnVerse Method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_detail);

        initialize(); // All Declaration
        setView(); // All View
        setData(); // All Data
        setListener(); // All Listener
        setColor(); // All Colors

        // Offline, neither request runs and no dialog opens, so the screen shows only the remark
        // fields that setData filled in.
        if(Utility.isNetworkAvailable(context)){
            viewRemarkApi();
            getStudentList();
        }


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
        Utility.setStatusColor(RemarksDetailActivity.this); // Status Bar Color
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // getSerializableExtra returns null when the key is missing, and the cast needs the extra
        // to hold a CricularData.
        remark = (CricularData) getIntent().getSerializableExtra("remark");
        is_apprivation = getIntent().getBooleanExtra("is_apprivation",true);
        imageLoader = ImageLoader.getInstance();
        // Sets up the process-wide ImageLoader instance with the library's default configuration
        // for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context)); // universal imageloader init
    }

    private void setView(){
        imgv_back = findViewById(R.id.imgv_back);
        lst_student = findViewById(R.id.lst_student);
        ll_view = findViewById(R.id.ll_view);
        ll_view_visible = findViewById(R.id.ll_view_visible);
        ll_main_bottom = findViewById(R.id.ll_main_bottom);
        txt_title_main = findViewById(R.id.txt_title_main);
        txt_title = findViewById(R.id.txt_title);
        txt_app = findViewById(R.id.txt_app);
        txt_desc_title = findViewById(R.id.txt_desc_title);
        txt_desc_value = findViewById(R.id.txt_desc_value);
        txt_cls_value = findViewById(R.id.txt_cls_value);
        txt_cls_title = findViewById(R.id.txt_cls_title);
        txt_gvnby_value = findViewById(R.id.txt_gvnby_value);
        txt_gvnby_title = findViewById(R.id.txt_gvnby_title);
    }

    private void setData(){
        // A transparent drawable, so no footer shows when the list is over-scrolled.
        lst_student.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        studentListAdapter = new StudentListSmallAdapter(context,arrayListMain);
        lst_student.setAdapter(studentListAdapter);
        if(is_apprivation){
            txt_app.setText(context.getResources().getString(R.string.application));
            txt_app.setBackgroundColor(context.getResources().getColor(R.color.online_font));
        }
        else{
            txt_app.setText(context.getResources().getString(R.string.complaints));
            txt_app.setBackgroundColor(context.getResources().getColor(R.color.events));
        }
        txt_title.setText(remark.getDate());
        txt_title_main.setText(remark.getTitle());
        txt_desc_value.setText(remark.getDesription());
        txt_cls_value.setText(remark.getStd());
        txt_gvnby_value.setText(remark.getTeacher_name());
    }

    private void setColor(){
    }

    private void setListener(){
        imgv_back.setOnClickListener(this);
        ll_view_visible.setOnClickListener(this);
        ll_view.setOnClickListener(this);
    }
    //endregion

    //region OnClick Event Method

    //region onClick
    @Override
    public void onClick(View v) {
        // Views are matched by reference. Tapping ll_view_visible toggles the panel by its current
        // visibility, while tapping ll_view only ever hides it.
        if(v==imgv_back){
            onBackPressed();
        }else if(v==ll_view_visible){
            if(ll_main_bottom.getVisibility()==View.VISIBLE){
                slideDown(ll_main_bottom);
            }
            else{
                slideUp(ll_main_bottom);
            }
        }
        else if(v==ll_view){
            slideDown(ll_main_bottom);
        }
    }
    //endregion

    //region onBackPressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing this activity, with this
        // activity as its context.
        Utility.gotoBack(context);
    }
    //endregion

    //endregion

    //region OtherMethod

    //region getStudentList Api
    private void getStudentList(){
        // The progress dialog is closed on every exit: success, a JSON error, a server failure,
        // and any exception thrown while the request is being issued.
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.getRemarkStudentList(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Expects response.data.student to be an array whose items each hold id,
                        // photo, surname, name, gr_number and roll_number; a missing key makes
                        // getString throw, and the catch below handles it.
                        JSONObject data = response.getJSONObject("data");
                        JSONArray array = data.getJSONArray("student");
                        for(int i=0;i<array.length();i++){
                            JSONObject item = array.getJSONObject(i);
                            StudentListData studentData = new StudentListData(""+item.getString("id"), ""+item.getString("photo"), ""+item.getString("surname"),
                                    ""+item.getString("name"), ""+item.getString("gr_number"), ""+item.getString("roll_number"));
                            arrayListMain.add(studentData);
                        }
                        // The adapter is refreshed once, after the whole array has been parsed,
                        // rather than once per student.
                        studentListAdapter.notifyDataSetChanged();
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        Utility.dismissProgressDialog(pd);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    Utility.dismissProgressDialog(pd);
                    // Shows the server-error text (isNetwork false); its Try again calls
                    // getStudentList once the network is available.
                    errDialogTryAgain(0,false);
                }
            }, remark.getId());

        } catch (Exception e) {
            Utility.dismissProgressDialog(pd);
        }
    }
    //endregion

    //region View Remark Api
    private void viewRemarkApi(){
        try {
            // Sends the remark id, the stored user id and the current time in the server's format.
            // Both callbacks are empty, so neither outcome changes the screen.
            apiServer.viewRemark(new APIResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public void onFailure(String errorString) {
                }
            },""+remark.getId(),""+appPrefrece.getUserId(),""+Utility.getCurrentDateTimeServerFormate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Slide animation
    public void slideUp(View view)
    {
        // The toggle strip is hidden first, then the panel plays slide_up and becomes visible in
        // the same call.
        ll_view_visible.setVisibility(View.GONE);
        Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        view.startAnimation(slideUp);
        view.setVisibility(View.VISIBLE);
    }
    public void slideDown(View view)
    {
        // The panel is set GONE before slide_down starts. The toggle strip comes back 700 ms later
        // through a Handler on the calling thread, which is the UI thread when this runs from
        // onClick.
        view.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_view_visible.setVisibility(View.VISIBLE);
            }
        }, 700);
        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        view.startAnimation(slideDown);
    }
    //endregion

    //region Error Dialog Try Again
    public void errDialogTryAgain(final int retryCode,final boolean isNetwork)
    {
        // It can't be cancelled, so the user must choose OK or Try again. If still offline, Try
        // again reopens the same dialog with the same retryCode and flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        // isNetwork picks the message: true shows the no-network text, false shows the server
        // retry text.
        if(isNetwork){
            builder.setMessage(context.getResources().getString(R.string.network));
        }
        else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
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
                        // Whatever retryCode holds, Try again repeats only getStudentList once the
                        // network is back.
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
