package com.dalderix.student.activity;

import com.dalderix.student.R;

/**
 * Shows one homework, passed as an Event under the "data" extra; its photo field holds the
 * homework's attachment URL.
 */
public class HomeWorkCoreDetailActivity extends EventDetailActivity {

    public HomeWorkCoreDetailActivity() {
        key = "data";
        title = R.string.daily_homework;
    }
}
