package com.dalderix.student.activity;

/**
 * Named by the home grid, the drawer and the push messages; it opens titled from the manifest.
 */
public class CircularsActivity extends BaseActivity {
}
