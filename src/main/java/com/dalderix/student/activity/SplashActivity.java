/*
 * Shows the logo and background image, reads an optional noticode number from the launch extras,
 * and after a fixed delay opens the next screen and finishes itself. The target depends on stored
 * state. With the login flag set, a comma in the stored student id string leads to
 * StudentListActivity and anything else to LoginActivity. With the flag clear, noticode 1 to 7
 * picks a feature screen and any other value leads to MainActivity.
 */
package com.dalderix.student.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.dalderix.student.R;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SplashActivity extends BaseActivity
{
    //region Initilize Variable
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Delay before leaving the splash, in milliseconds: 2000 ms is two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    ImageView imgv_logo , imgv_back;
    /**
     * Stays 0 unless a matching extra is present, and 0 sends the user to MainActivity when the
     * login flag is clear.
     */
    int noticode = 0;
    //endregion

    //region Declaration Objects
    DisplayImageOptions  displayImageOptions , displayImageOptionsPageBack;
    //endregion

    //region OnVerse Method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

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
        Utility.setStatusColor(SplashActivity.this); // Status Bar Color
        apiServer = new APIServer(context); // Api Constructor
        appPrefrece = new AppPrefrece(context); // Shared Prefrence Constructor
        // Each option set shows the same drawable while loading, on failure and for an empty URI,
        // so the view never shows a different image. RGB_565 uses 2 bytes per pixel, against 4 for
        // ARGB_8888.
        displayImageOptions=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dalderix_splash_icon)
                .showImageOnLoading(R.drawable.dalderix_splash_icon)
                .showImageOnFail(R.drawable.dalderix_splash_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImageOptionsPageBack=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setView(){
        imgv_logo = findViewById(R.id.imgv_logo);
        imgv_back = findViewById(R.id.imgv_back);
    }

    private void setColor(){
    }

    private void setLitionar(){
    }


    private void setData(){
        if (getIntent().getExtras() != null)
        {
            // Keys are compared ignoring case, so "NotiCode" also matches. The value is turned
            // into text before parsing, so both the String "3" and the Integer 3 give 3.
            for (String key : getIntent().getExtras().keySet())
            {
                Object value = getIntent().getExtras().get(key);
                if(key.equalsIgnoreCase("noticode")){
                    noticode =  Integer.parseInt(""+value);
                }
            }
        }

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.dalderix_splash_icon,imgv_logo,displayImageOptions );
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.page_bag,imgv_back,displayImageOptionsPageBack );

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(appPrefrece.getLogin())
                {
                    // A stored value "11,12" contains a comma and opens StudentListActivity, while
                    // a single id "11" opens LoginActivity.
                    if(appPrefrece.getMultiStudId().contains(",")){
                        Utility.gotoNext(context,StudentListActivity.class);
                    }
                    else{
                        Utility.gotoNext(context,LoginActivity.class);
                    }
                }
                else
                {
                    // noticode is read only on this branch, when the login flag is clear.
                    if(noticode==1){
                        Utility.gotoNext(context,HomeworkActivity.class);
                    }
                    else if(noticode==2){
                        Utility.gotoNext(context,DailyAttendanceActivity.class);
                    }
                    else if(noticode==3){
                        Utility.gotoNext(context,CircularsActivity.class);
                    }
                    else if(noticode==4){
                        Utility.gotoNext(context,TeacherRemarkActivity.class);
                    }
                    else if(noticode==5){
                        Utility.gotoNext(context,EventsActivity.class);
                    }
                    else if(noticode==6){
                        Utility.gotoNext(context,DailyQuotesActivity.class);
                    }
                    else if(noticode==7){
                        Utility.gotoNext(context,NoteListActivity.class);
                    }
                    else{
                        Utility.gotoNext(context,MainActivity.class);
                    }
                }
                // Finishing removes the splash, so Back on the next screen does not return to it.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
    //endregion
}
