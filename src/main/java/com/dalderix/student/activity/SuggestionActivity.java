package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.student.R;
import com.dalderix.student.api.APIResponse;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import org.json.JSONObject;

/**
 * Sends a title and description as a suggestion from the current user.
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener
{
    //region Initilize Variable
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    //endregion

    //region Declaration View
    ImageView imgv_back;
    EditText edt_title,edt_description;
    TextView txt_submit;
    //endregion

    //region Declaration objects
    ProgressDialog pd;
    //endregion

    //region OnVerse Method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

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
        Utility.setStatusColor(SuggestionActivity.this); // Status Bar Color
        apiServer = new APIServer(context); // Api Constructor
        appPrefrece = new AppPrefrece(context); // Shared Prefrence Constructor
    }

    private void setView(){
        imgv_back = findViewById(R.id.imgv_back);
        edt_title = findViewById(R.id.edt_title);
        edt_description = findViewById(R.id.edt_description);
        txt_submit = findViewById(R.id.txt_submit);

    }

    private void setData(){
    }

    private void setLitionar(){
        imgv_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    private void setColor(){
    }
    //endregion

    //region OnClick Event Method

    //region onClick
    @Override
    public void onClick(View v) {
        if(v==imgv_back){
            onBackPressed();
        }
        else if(v==txt_submit){
            checkValidation();
        }
    }
    //endregion

    //endregion

    //region OtherMethod

    //region Submit Api
    private void submitTask(){
        pd = Utility.showProgressDialog(context);
        // Sends the trimmed field values and the stored user id. Fields are cleared only on
        // success, so the text stays for another try after a failure.
        apiServer.addSuggestion(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                Utility.dismissProgressDialog(pd);
                edt_description.setText("");
                edt_title.setText("");
                Utility.errDialog("Sugestion Sent Successfully",context);
            }

            @Override
            public void onFailure(String errorString) {
                // A failure closes the progress dialog and tells that the suggestion was not sent.
                Utility.dismissProgressDialog(pd);
                Utility.errDialog(context.getResources().getString(R.string.try_again_server),context);

            }
        },appPrefrece.getUserId(),edt_title.getText().toString().trim(),edt_description.getText().toString().trim());
    }
    //endregion

    //region check Validation
    private void checkValidation(){
        // trim() makes whitespace-only input count as empty.
        String title = edt_title.getText().toString().trim();
        String desc = edt_description.getText().toString().trim();
        String message= "";
        // Only the first problem is reported: title before description.
        if(title.equals("")){
            message = context.getResources().getString(R.string.enter_title);
        }
        else if(desc.equals("")){
            message = context.getResources().getString(R.string.enter_desc);
        }
        // An empty message means both fields passed. The network check comes only after
        // validation.
        if(message.equals("")){
            if(Utility.isNetworkAvailable(context)){
                submitTask();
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

    //region onBackPressed
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, then gotoBack applies the back
        // transition.
        super.onBackPressed();
        Utility.gotoBack(context);
    }
    //endregion

    //endregion
}
