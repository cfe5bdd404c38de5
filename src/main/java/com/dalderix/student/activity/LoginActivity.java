package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.student.R;
import com.dalderix.student.api.APIResponse;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with mobile number and password and stores the account's student ids. Several students
 * go on to StudentListActivity for the pick; a single one goes straight home.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    //region Initilize Variable
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    //endregion

    //region Declaration View
    EditText edt_mobile,edt_password;
    TextView txt_login;
    //endregion

    //region Declaration objects
    ProgressDialog pd;
    //endregion

    //region OnVerse Method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initialize(); // All Declaration
        setView(); // All View
        setLitionar(); // All Listener
    }
    //endregion

    //region All Declaration/View/Listener Method

    private void initialize(){
        context = this;
        Utility.crashLytics(context); // Crashlytics
        Utility.setStatusColor(LoginActivity.this); // Status Bar Color
        apiServer = new APIServer(context); // Api Constructor
        appPrefrece = new AppPrefrece(context); // Shared Prefrence Constructor
    }

    private void setView(){
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_password = findViewById(R.id.edt_password);
        txt_login = findViewById(R.id.txt_login);
    }

    private void setLitionar(){
        txt_login.setOnClickListener(this);
    }
    //endregion

    //region OnClick Event Method
    @Override
    public void onClick(View v) {
        if(v==txt_login){
            checkValidation();
        }
    }
    //endregion

    //region OtherMethod

    //region Login Api
    private void loginTask(){
        pd = Utility.showProgressDialog(context);
        apiServer.login(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                Utility.dismissProgressDialog(pd);
                try {
                    if(!response.getString("type").equalsIgnoreCase("success")){
                        Utility.errDialog(response.getString("message"),context);
                        return;
                    }
                    String ids = response.getString("student_id");
                    appPrefrece.setMultiStudId(ids);
                    appPrefrece.setUserId(ids.split(",")[0].trim());
                    if(ids.contains(",")){
                        // StudentListActivity clears the login flag once a student is picked.
                        Utility.gotoNext(context,StudentListActivity.class);
                    }
                    else{
                        appPrefrece.setLogin(false);
                        Utility.gotoNext(context,MainActivity.class);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    errDialogTryAgain(false, LoginActivity.this::checkValidation);
                }
            }

            @Override
            public void onFailure(String errorString) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(false, LoginActivity.this::checkValidation);
            }
        },edt_mobile.getText().toString().trim(),edt_password.getText().toString().trim());
    }
    //endregion

    //region check Validation
    private void checkValidation(){
        String message = "";
        if(edt_mobile.getText().toString().trim().equals("")){
            message = context.getResources().getString(R.string.enter_mobile);
        }
        else if(edt_password.getText().toString().trim().equals("")){
            message = context.getResources().getString(R.string.enter_password);
        }
        if(message.equals("")){
            if(Utility.isNetworkAvailable(context)){
                loginTask();
            }
            else{
                Utility.errDialog(context.getResources().getString(R.string.network),context);
            }
        }
        else{
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //endregion
}
