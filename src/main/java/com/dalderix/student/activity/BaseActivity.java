package com.dalderix.student.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.global.Utility;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

/**
 * Every screen passes here: Universal Image Loader is set up once, and the stored language choice
 * applies before the screen inflates its views.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        applyLanguage(new AppPrefrece(this).getIsGujrati() ? "gu" : "en");
        super.onCreate(savedInstanceState);
    }

    /**
     * Applies the language ("gu" or "en") and recreates the screen to show it.
     */
    public void setLanguage(String language) {
        applyLanguage(language);
        recreate();
    }

    private void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * The new screens' header: the title, and a white back arrow that works as Back.
     */
    void setHeader(int title) {
        ((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(title));
        ImageView imgv_back = findViewById(R.id.imgv_back);
        imgv_back.setColorFilter(getResources().getColor(R.color.white_image));
        imgv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The screens' retry dialog: the network or the server message, OK, and try again, which
     * runs retry when online and shows the dialog again when not.
     */
    public void errDialogTryAgain(final boolean internet, final Runnable retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.alert));
        builder.setMessage(getResources().getString(internet ? R.string.network : R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(BaseActivity.this))
                    retry.run();
                else
                    errDialogTryAgain(internet, retry);
            }
        });
        builder.show();
    }
}
