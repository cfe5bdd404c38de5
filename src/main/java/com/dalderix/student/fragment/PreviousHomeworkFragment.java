/*
 * Shows a calendar of homework dates taken from a list stored in the fragment's arguments. Each
 * start date gets a colored circle, and choosing a date turns the matching entries into Event
 * objects listed below the calendar; tapping one opens a detail screen. eventSub is the shared
 * list: setHomeWork refills it in place, the adapter displays it and the item click handler
 * indexes into it. An AsyncTask path streams a file from a URL into a HomeWork folder under the
 * app path, showing a progress dialog and holding a partial wake lock while it runs.
 */
package com.dalderix.student.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.student.R;
import com.dalderix.student.activity.HomeWorkCoreDetailActivity;
import com.dalderix.student.adaptor.HomeworkListAdapter;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.calendarHelper.CircleDecorator;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.Event;
import com.dalderix.student.model.HomeworkDetails;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreviousHomeworkFragment extends Fragment implements View.OnClickListener {


    View view;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    Calendar calendar;

    MaterialCalendarView mtrl_cal;

    LinearLayout ll_hw_detail;

    LinearLayout ll_dwnld;

    TextView txt_title_main;

    TextView txt_date_title;

    TextView txt_date_value;

    TextView txt_desc_title;

    TextView txt_desc_value;

    TextView txt_dwnld;


    TextView txt_no_event;

    ListView lstv_hw;

    /**
     * Replaced in onCreate by the value read from the arguments, whatever the constructor set.
     */
    ArrayList<HomeworkDetails> homeworkDetails;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled rather than
     * reassigned, or the list view would stop updating.
     */
    ArrayList<Event> eventSub = new ArrayList<>();
    HomeworkListAdapter homeworkListAdapter;

    // homework dates marked on the calendar
    List<CalendarDay> dtHomework = new ArrayList<>();

    /**
     * Used when the system recreates the fragment; the list comes back from its arguments.
     */
    public PreviousHomeworkFragment() {
    }

    /**
     * Also puts the list into the arguments, so a fragment rebuilt through the empty constructor
     * still finds it under "homeworkDetails".
     */
    public PreviousHomeworkFragment(ArrayList<HomeworkDetails> homeworkDetails) {
        this.homeworkDetails = homeworkDetails;
        Bundle args = new Bundle();
        args.putSerializable("homeworkDetails", homeworkDetails);
        setArguments(args);
    }

    /**
     * Converted to pixels in initialize, before setData builds the circle drawable that uses it.
     */
    int paddingCircle = 0;
    /**
     * The download path reads its URL from this field.
     */
    HomeworkDetails homework;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding the "homeworkDetails" key; the cast back to
        // ArrayList<HomeworkDetails> is unchecked.
        homeworkDetails = (ArrayList<HomeworkDetails>) getArguments().getSerializable("homeworkDetails");
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_previous_homework, null, false);
        setHasOptionsMenu(true);
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return view;

    }


    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        calendar = Calendar.getInstance();
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);

        // Built on eventSub before setView attaches it to the list view.
        homeworkListAdapter = new HomeworkListAdapter(context, eventSub);
    }


    private void setView(View view) {
        mtrl_cal = view.findViewById(R.id.mtrl_cal);
        ll_hw_detail = view.findViewById(R.id.ll_hw_detail);
        ll_dwnld = view.findViewById(R.id.ll_dwnld);
        txt_title_main = view.findViewById(R.id.txt_title_main);
        txt_date_title = view.findViewById(R.id.txt_date_title);
        txt_date_value = view.findViewById(R.id.txt_date_value);
        txt_desc_title = view.findViewById(R.id.txt_desc_title);
        txt_desc_value = view.findViewById(R.id.txt_desc_value);
        txt_dwnld = view.findViewById(R.id.txt_dwnld);
        txt_no_event = view.findViewById(R.id.txt_no_event);
        lstv_hw = view.findViewById(R.id.lstv_hw);
        lstv_hw.setAdapter(homeworkListAdapter);

    }


    private void setData() {
        // Selects today in the calendar and fills the list for today, matching the selection.
        mtrl_cal.setSelectedDate(CalendarDay.today());
        setHomeworkCircle();
        setHomeWork(CalendarDay.today());
    }

    private void setLitionar() {
        txt_dwnld.setOnClickListener(this);

        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                setHomeWork(date);
            }
        });


        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, HomeWorkCoreDetailActivity.class);
                // The position indexes eventSub directly, which holds because the adapter shows
                // exactly that list.
                intent.putExtra("data", eventSub.get(i));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    /**
     * Rebuilds the list for one day: it hides the detail panel, clears eventSub, copies each
     * homework whose start equals the date, then toggles the list and the empty text.
     */
    private void setHomeWork(CalendarDay date) {

        ll_hw_detail.setVisibility(View.GONE);
        eventSub.clear();

        for (int i = 0; i < homeworkDetails.size(); i++) {

            if (date.equals(homeworkDetails.get(i).getStart())) {

                // The "" + concatenation turns a null field into the text "null". The date is
                // written as year-month-day, adding one to getMonth and without zero padding, so
                // month 0 and day 5 give "...-1-5".
                Event event = new Event("" + homeworkDetails.get(i).getId(),
                        "" + homeworkDetails.get(i).getTitle(),
                        "" + homeworkDetails.get(i).getDescription(),
                        (homeworkDetails.get(i).getStart().getYear()) + "-" + (homeworkDetails.get(i).getStart().getMonth() + 1) + "-" + (homeworkDetails.get(i).getStart().getDay()),
                        "",
                        "",
                        "",
                        "" + homeworkDetails.get(i).getUrl(),
                        "",
                        null);

                eventSub.add(event);

                // Any match shows the list and hides the empty text; the check below covers the
                // case with no match.
                lstv_hw.setVisibility(View.VISIBLE);
                txt_no_event.setVisibility(View.GONE);
            }
        }

        if (eventSub.isEmpty()) {
            lstv_hw.setVisibility(View.GONE);
            txt_no_event.setVisibility(View.VISIBLE);
        }

        homeworkListAdapter.notifyDataSetChanged();
        // Recomputes the list height from its rows, so it must run after notifyDataSetChanged has
        // updated the data.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);

    }

    @Override
    public void onClick(View v) {
        // Nothing downloads until a homework is chosen for the panel.
        if (v == txt_dwnld && homework != null) {
            // dowenload
            dowenload();
        }
    }


    private void setHomeworkCircle() {
        try {
            // Adds every start date, duplicates included, to the list the decorator uses.
            for (int i = 0; i < this.homeworkDetails.size(); i++) {
                dtHomework.add(homeworkDetails.get(i).getStart());
            }


            // A single decorator covers all dates; any exception here is swallowed and leaves the
            // calendar without circles.
            mtrl_cal.addDecorator(new CircleDecorator(context, dtHomework, generateCircleDrawable(context.getResources().getColor(R.color.homework))));
        } catch (Exception e) {

        }
    }


    private void setColor() {

    }


    private Drawable generateCircleDrawable(int color) {
        // Two stacked ovals: a transparent one with padding, then the colored one. LayerDrawable
        // insets each later layer by the padding of the layers before it, so the colored circle is
        // shrunk by paddingCircle on every side.
        final ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.getPaint().setColor(Color.TRANSPARENT);
        border.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);
        final ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return new LayerDrawable(new Drawable[]{border, circle});
    }


    ProgressDialog mProgressDialog;

    private void dowenload() {
        // Configured here but shown in onPreExecute; a cancel from the dialog reaches the task
        // through the listener set below.
        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setMessage(context.getResources().getString(R.string.dowenload));

        mProgressDialog.setIndeterminate(true);

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        mProgressDialog.setCancelable(true);

        // execute this when the downloader must be fired
        final DownloadTask downloadTask = new DownloadTask(context);
        downloadTask.execute(homework.getUrl());


        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // cancel(true) sets the flag that the read loop checks through isCancelled and may
                // interrupt the worker thread.
                downloadTask.cancel(true); //cancel the task
            }
        });
    }

    /**
     * Inner, not static, so it can use the fragment's mProgressDialog.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                Log.e("Tag -> ", "URL = " + url.toString());
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returns before any folder or file is created, so a failed request writes
                    // nothing.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // Creates the HomeWork folder if needed; the output file is named from the URL,
                // and an existing file with that name is overwritten.
                File file = new File(Utility.getAppPath() + "/HomeWork");
                if (!file.exists()) {
                    file.mkdirs();
                }


                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(Utility.getAppPath() + "/HomeWork/" + Utility.getFileNameFromUrl(sUrl[0]));

                // Reads in 4096-byte chunks. total is a long, so total * 100 stays exact for large
                // files; for example, 50000 of 200000 bytes publishes 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task returns null; onCancelled then runs in place of
                        // onPostExecute.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a bad URL or an I/O error, becomes its toString text as
                // the result.
                return e.toString();
            } finally {
                // Runs on every exit path, closing both streams and then disconnecting.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The partial wake lock keeps the CPU
            // running and is released in onPostExecute, or in onCancelled.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // The dialog appears only once the wake lock is held and the task is about to start.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the wake lock taken in onPreExecute, closes the dialog, then shows success
            // or the error text.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled() {
            // A cancel from the dialog skips onPostExecute, so the wake lock is released here.
            mWakeLock.release();
        }

    }
}
