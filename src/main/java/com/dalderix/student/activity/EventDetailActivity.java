/*
 * Reads an Event from the launching Intent, fills the detail views from it and loads its photo.
 * The extra's name and the header title come from the key and title fields, which a subclass
 * constructor can overwrite before onCreate runs. onCreate looks up every view before calling
 * setData, and setData writes them all in one pass.
 */
package com.dalderix.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.Event;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the Event passed under the "event" extra: title, dates and times, description, who
 * created it and its photo.
 */
public class EventDetailActivity extends BaseActivity {

    Context context;
    ImageView imgv_photo;
    TextView txt_title_main, txt_date_value, txt_desc_value, txt_created_value;
    Event event;
    /**
     * The extra that holds the Event and the header's title.
     */
    String key = "event";
    /**
     * Field initializers run before a subclass constructor body, so HomeWorkCoreDetailActivity's
     * values for key and title replace these defaults before onCreate reads them.
     */
    int title = R.string.events_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate sets up the image loader and applies the stored language, so it
        // has to run before setContentView inflates the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        // The extra's name is whatever key holds at this point: "event" by default, "data" when
        // opened as HomeWorkCoreDetailActivity.
        event = (Event) getIntent().getSerializableExtra(key);
        imgv_photo = findViewById(R.id.imgv_photo);
        txt_title_main = findViewById(R.id.txt_title_main);
        txt_date_value = findViewById(R.id.txt_date_value);
        txt_desc_value = findViewById(R.id.txt_desc_value);
        txt_created_value = findViewById(R.id.txt_created_value);
        setData();
    }

    private void setData() {
        setHeader(title);
        txt_title_main.setText(event.getTitle());
        // Start date D with start time T gives "D T". The end part is added only when the end date
        // is non-empty, e.g. "D T - E U". trim() drops the trailing space left when the last time
        // is empty.
        String date = event.getStart_date() + " " + event.getStart_time();
        if (!event.getEnd_date().isEmpty())
            date += " - " + event.getEnd_date() + " " + event.getEnd_time();
        txt_date_value.setText(date.trim());
        txt_desc_value.setText(event.getDescription());
        // An empty creator hides the row entirely instead of showing the label with nothing after
        // the colon.
        if (event.getCreatedBy().isEmpty())
            txt_created_value.setVisibility(View.GONE);
        else
            txt_created_value.setText(context.getResources().getString(R.string.created_by) + " : " + event.getCreatedBy());
        // The same placeholder drawable shows while loading, on failure and for an empty URI, so
        // the view never stays blank. The loader is already initialised by BaseActivity.onCreate.
        ImageLoader.getInstance().displayImage(event.getPhoto(), imgv_photo, new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture)
                .showImageOnFail(R.drawable.picture)
                .showImageForEmptyUri(R.drawable.picture)
                .build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
