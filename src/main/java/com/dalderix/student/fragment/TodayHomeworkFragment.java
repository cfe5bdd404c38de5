/*
 * Shows the homework whose start date is today, taken from a list passed in through the arguments,
 * and can download a homework's attachment into the app's HomeWork folder. onCreate reads the list
 * back, inflates the layout, then runs initialize, setView, setData, setLitionar and setColor.
 * setHomeWork filters the list into eventSub, which the adapter displays, and tapping an item
 * opens HomeWorkCoreDetailActivity with that Event. Downloading goes through onClick, dowenload
 * and the inner DownloadTask. The task shares mProgressDialog with the fragment and writes the
 * file on a background thread.
 */
package com.dalderix.student.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.student.R;
import com.dalderix.student.activity.HomeWorkCoreDetailActivity;
import com.dalderix.student.adaptor.HomeworkListAdapter;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.Event;
import com.dalderix.student.model.HomeworkDetails;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

public class TodayHomeworkFragment extends Fragment implements View.OnClickListener {
    Calendar calendar;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    HomeworkListAdapter homeworkListAdapter;
    View view;
    Context context;
    ImageView imgv_date_icon;
    LinearLayout ll_main, ll_dwnld;
    ListView lstv_hw;
    TextView txt_no_hw, txt_date_title, txt_date_value, txt_title_main, txt_desc_title, txt_desc_value, txt_dwnld;
    /**
     * Rows for the chosen date, in list order. The adapter shows exactly this list, so item
     * positions index into it.
     */
    ArrayList<Event> eventSub = new ArrayList<>();
    ProgressDialog mProgressDialog;
    ArrayList<HomeworkDetails> homeworkDetails;
    /**
     * The homework whose URL is downloaded. onClick does nothing while it is null.
     */
    HomeworkDetails homework;

    /**
     * Used when the system recreates the fragment; the list comes back from its arguments.
     */
    public TodayHomeworkFragment() {
    }

    /**
     * The list is stored in the arguments so onCreate can read it back after the system re-creates
     * the fragment.
     */
    public TodayHomeworkFragment(ArrayList<HomeworkDetails> homeworkDetails) {
        this.homeworkDetails = homeworkDetails;
        Bundle args = new Bundle();
        args.putSerializable("homeworkDetails", homeworkDetails);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list from the arguments replaces the field, so both constructor paths read the same
        // data.
        homeworkDetails = (ArrayList<HomeworkDetails>) getArguments().getSerializable("homeworkDetails");
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_today_homework, null, false);
        setHasOptionsMenu(true);
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        calendar = Calendar.getInstance();
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homeworkListAdapter = new HomeworkListAdapter(context, eventSub);
    }

    private void setView(View view) {
        imgv_date_icon = view.findViewById(R.id.imgv_date_icon);
        ll_main = view.findViewById(R.id.ll_main);
        ll_dwnld = view.findViewById(R.id.ll_dwnld);
        lstv_hw = view.findViewById(R.id.lstv_hw);
        lstv_hw.setAdapter(homeworkListAdapter);
        txt_title_main = view.findViewById(R.id.txt_title_main);
        txt_date_title = view.findViewById(R.id.txt_date_title);
        txt_date_value = view.findViewById(R.id.txt_date_value);
        txt_desc_title = view.findViewById(R.id.txt_desc_title);
        txt_desc_value = view.findViewById(R.id.txt_desc_value);
        txt_no_hw = view.findViewById(R.id.txt_no_hw);
        txt_dwnld = view.findViewById(R.id.txt_dwnld);
    }

    private void setData() {
        // Only entries whose start equals today's CalendarDay are shown.
        setHomeWork(CalendarDay.today());
    }

    private void setLitionar() {
        txt_dwnld.setOnClickListener(this);
        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent i = new Intent(context, HomeWorkCoreDetailActivity.class);
                // position indexes eventSub, the filtered list, not homeworkDetails.
                i.putExtra("data", eventSub.get(position));
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void setColor() {
        imgv_date_icon.setColorFilter(context.getResources().getColor(R.color.greay_image));
    }

    @Override
    public void onClick(View view) {
        // Only txt_dwnld registers this fragment as its click listener. Nothing downloads until a
        // homework is chosen for the panel.
        if (view == txt_dwnld && homework != null) {
            dowenload();
        }
    }

    /**
     * The dialog must be built before execute, because the task's onPreExecute shows it on the UI
     * thread.
     */
    private void dowenload() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("A message");
        mProgressDialog.setIndeterminate(true);
        // The dialog starts indeterminate. onProgressUpdate switches it to a 0–100 scale once a
        // percentage arrives.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // execute this when the downloader must be fired
        final DownloadTask downloadTask = new DownloadTask(context);
        // execute runs onPreExecute right away on the UI thread, then doInBackground with the URL
        // as sUrl[0].
        downloadTask.execute(homework.getUrl());

        // Cancelling the dialog cancels the task. The read loop checks isCancelled on each chunk
        // and stops.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Downloads one URL into the HomeWork folder. doInBackground returns null on success and an
     * error text otherwise, and onPostExecute turns that into a toast.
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
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply becomes an error text, such as "Server returned HTTP 404"
                    // followed by the server's reason phrase, and nothing is written.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // The folder and any missing parents are created before the output file is opened.
                String path = Utility.getAppPath() + "/HomeWork";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String file_name = Utility.getFileNameFromUrl(sUrl[0]);
                // The file is named after the last part of the URL. An existing file with the same
                // name is overwritten.
                output = new FileOutputStream(Utility.getAppPath() + "/HomeWork/" + file_name);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Each pass reads up to 4096 bytes until the stream ends.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // Returning null here still runs the finally block. Because the task is
                        // cancelled, onCancelled runs instead of onPostExecute.
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow an int. For example, 2048 of
                    // 8192 bytes publishes 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or a write failure, is returned as its
                // toString text and shown as a download error.
                return e.toString();
            } finally {
                // Output is closed before input, close failures are ignored, and the connection is
                // disconnected afterwards.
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
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running with the screen off. It is released in
            // onPostExecute, or in onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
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
            // The wake lock taken in onPreExecute is released before the result is shown.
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

    /**
     * Fills eventSub with the entries whose start equals selectedDate. Each Event gets the id,
     * title, description, a date string and the URL, and the other fields are empty. The date is
     * year-month-day with the month plus one and no zero padding, so a month value of 0 becomes
     * "1" and day 5 stays "5".
     */
    private void setHomeWork(CalendarDay selectedDate) {
        eventSub.clear();
        // The detail panel is hidden each time the list is rebuilt.
        ll_main.setVisibility(View.GONE);
        for (int i = 0; i < homeworkDetails.size(); i++) {
            if (selectedDate.equals(homeworkDetails.get(i).getStart())) {
                eventSub.add(new Event(homeworkDetails.get(i).getId() + "", homeworkDetails.get(i).getTitle() + "",
                        homeworkDetails.get(i).getDescription() + "",
                        homeworkDetails.get(i).getStart().getYear() + "-" + (homeworkDetails.get(i).getStart().getMonth() + 1) + "-" + homeworkDetails.get(i).getStart().getDay(),
                        "", "", "", homeworkDetails.get(i).getUrl() + "", "", null));
            }
            lstv_hw.setVisibility(View.VISIBLE);
            txt_no_hw.setVisibility(View.GONE);
        }
        // With no match for the date, the list is hidden and the no-homework text is shown.
        if (eventSub.isEmpty()) {
            lstv_hw.setVisibility(View.GONE);
            txt_no_hw.setVisibility(View.VISIBLE);
        }
        homeworkListAdapter.notifyDataSetChanged();
        // This runs after notifyDataSetChanged so it works on the refreshed rows.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);
    }
}
