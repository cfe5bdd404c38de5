/*
 * Shows a month calendar with each day that has a parsed event circled and, below it, the events
 * that start on the selected day. On create, the calendar is set to today. When online,
 * setEventCircle loads all events once and parses each into an Event plus a CalendarDay to circle.
 * It then adds one decorator for those days and fills the list for the current date. Each later
 * date tap re-filters the loaded events through setEventDetail into eventSub, the list handed to
 * the adapter, and tapping a row opens that event's detail screen.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.EventAdapter;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.calendarHelper.CircleDecorator;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.Event;
import com.dalderix.student.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;

    /**
     * Days to circle, one entry per parsed event, so a day with two events appears twice; filled
     * only by setEventCircle.
     */
    List<CalendarDay> dtEvent = new ArrayList<>();

    MaterialCalendarView mtrl_cal;
    ListView lstv_event;
    /**
     * Shared scratch calendar: each parse sets its time and CalendarDay.from reads the day out
     * right away, so it holds nothing between uses.
     */
    Calendar calendar;
    TextView txt_no_event;

    /**
     * Inset in pixels around each event circle, read from a dimension resource in initialize
     * before any circle drawable is built.
     */
    int paddingCircle = 0;
    /**
     * All events parsed from the server, kept for filtering; eventSub holds the subset starting on
     * the selected day and is the list given to the adapter.
     */
    ArrayList<Event> events = new ArrayList<>();
    ArrayList<Event> eventSub = new ArrayList<>();
    EventAdapter eventAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        calendar = Calendar.getInstance();
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);
        // eventSub is still empty here; setEventDetail fills it later.
        eventAdapter = new EventAdapter(context, eventSub);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        mtrl_cal = findViewById(R.id.mtrl_cal);
        lstv_event = findViewById(R.id.lstv_event);
        lstv_event.setAdapter(eventAdapter);
        txt_no_event = findViewById(R.id.txt_no_event);
    }

    private void setData() {
        // Both the list and the empty text stay hidden until the first filter runs, so neither
        // shows while loading.
        lstv_event.setVisibility(View.GONE);
        txt_no_event.setVisibility(View.GONE);
        mtrl_cal.setSelectedDate(CalendarDay.today());
        // When offline no request is sent; the true flag makes the dialog show the network
        // message.
        if (Utility.isNetworkAvailable(context))
            setEventCircle();
        else
            errDialogTryAgain(0, true);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // A date tap only re-filters the events already loaded; it sends no new request.
                setEventDetail(date);
            }
        });

        lstv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, EventDetailActivity.class);
                // The row's Event is read back from the adapter at the tapped position and sent
                // under the "event" key.
                i.putExtra("event", (Event) lstv_event.getAdapter().getItem(position));
                context.startActivity(i);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

    }

    private void setColor() {

    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back)
            onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen instead of returning to whatever
        // was beneath it, using the left-slide transition.
        startActivity(new Intent(context, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }


    private void setEventCircle() {
        // The progress dialog is dismissed in both callbacks; on success only after the list for
        // today is built.
        pd = Utility.showProgressDialog(context);
        apiServer.getEvents(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The start date is parsed first to place the event on a calendar day; a
                        // record whose date fails to parse or that lacks any read key throws into
                        // the empty catch and is skipped, while earlier records are kept.
                        calendar.setTime(Utility.inputFormate1.parse(jsonObject.getString("event_startdate")));
                        events.add(new Event("" + jsonObject.getString("id"),
                                "" + jsonObject.getString("title"),
                                "" + jsonObject.getString("description"),
                                "" + Utility.setDateMainFormate(jsonObject.getString("event_startdate")),
                                "" + jsonObject.getString("event_starttime"),
                                "" + Utility.setDateMainFormate(jsonObject.getString("event_enddate")),
                                "" + jsonObject.getString("event_endtime"),
                                jsonObject.getString("event_photo") + "",
                                "" + jsonObject.getString("createdBy"), CalendarDay.from(calendar)));
                        // Circled only once the event itself has loaded.
                        dtEvent.add(CalendarDay.from(calendar));
                    } catch (Exception e) {
                    }
                }

                // One decorator covers all event days at once and is added after the loop so it
                // gets the whole list; the circle color comes from the homework color resource.
                mtrl_cal.addDecorator(new CircleDecorator(context, dtEvent, generateCircleDrawable(context.getResources().getColor(R.color.homework))));
                try {
                    // Today's date string is parsed with the same format as event dates so its
                    // CalendarDay compares equal to event start days; if parsing fails, the list
                    // and empty text stay hidden as setData left them.
                    calendar.setTime(Utility.inputFormate1.parse(Utility.getCurrentDate()));
                    setEventDetail(CalendarDay.from(calendar));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailureArray(String msg) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        });
    }

    /**
     * Builds two layers: the transparent oval only carries padding, and LayerDrawable insets later
     * layers by earlier layers' padding, so the colored circle sits paddingCircle pixels in from
     * each edge. For example, a 40px cell with 8px padding gives a visible circle 24px across.
     */
    private Drawable generateCircleDrawable(final int color) {
        final ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.getPaint().setColor(Color.TRANSPARENT);

        border.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);

        final ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);

        return new LayerDrawable(new Drawable[]{border, circle});
    }

    /**
     * Refills eventSub in place with every loaded event whose start day equals date, then notifies
     * the adapter. For example, with events starting 5, 7 and 7 March, tapping 7 March shows two
     * rows and tapping 6 March shows the empty text.
     */
    private void setEventDetail(CalendarDay date) {
        eventSub.clear();
        for (int i = 0; i < events.size(); i++) {
            if (date.equals(events.get(i).getStartDay())) {
                eventSub.add(events.get(i));
                lstv_event.setVisibility(View.VISIBLE);
                txt_no_event.setVisibility(View.GONE);
            }
        }
        // Checked after the loop, so the empty text shows only when no event matched.
        if (eventSub.isEmpty()) {
            lstv_event.setVisibility(View.GONE);
            txt_no_event.setVisibility(View.VISIBLE);
        }
        eventAdapter.notifyDataSetChanged();
        // Runs after the adapter is notified so it works from the new row set.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_event);
    }

    /**
     * The internet flag picks the message, and retryCode is passed through unchanged. Try again
     * re-checks the network and re-shows this same dialog while offline. OK only closes the
     * dialog, leaving the screen without data.
     */
    public void errDialogTryAgain(final int retryCode, final boolean internet) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (internet) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        // Back press and outside taps cannot close the dialog, so one of the two buttons must be
        // chosen.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // When online, the whole load in setEventCircle runs again, showing its own
                // progress dialog.
                if (Utility.isNetworkAvailable(context))
                    setEventCircle();
                else
                    errDialogTryAgain(retryCode, internet);
            }
        });

        builder.show();
    }
}
