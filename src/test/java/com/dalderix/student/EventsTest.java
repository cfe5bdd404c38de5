/*
 * Drives the events screen end to end. It waits for the event data to load, then checks which
 * calendar days carry the circle decoration, taps days to switch between the event list and the
 * "no event" text, and opens an event's detail screen and leaves it again. The helpers reach the
 * calendar's private day-cell fields by reflection, because MaterialCalendarView has no public way
 * to get a cell for a date.
 */
package com.dalderix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.dalderix.student.activity.EventDetailActivity;
import com.dalderix.student.activity.EventsActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The events calendar: circled start days, the selected day's list, the event detail. */
public class EventsTest extends AppTest {

    /**
     * Days are counted from the real current date, so the test needs events relative to today: one
     * today and one two days ago, and none four days ago.
     */
    static CalendarDay day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return CalendarDay.from(c);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The calendar's cell for day, after paging to its month as the arrows do. */
    static View cell(MaterialCalendarView cal, CalendarDay day) throws Exception {
        // Paging first matters when the offset crosses into the previous month. Cells for other
        // months are not laid out until their page is current.
        cal.setCurrentDate(day);
        shadowOf(Looper.getMainLooper()).idle();
        return find(cal, day);
    }

    private static View find(View v, CalendarDay day) throws Exception {
        // isShown skips cells on pages that are off screen, so a date that appears on two month
        // pages matches only the visible cell.
        if (v instanceof CheckedTextView && v.isShown() && day.equals(field(v, "date")))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), day);
            if (found != null)
                return found;
        }
        // Null when no visible cell holds that date. circle and tap then fail with a
        // NullPointerException.
        return null;
    }

    /** The decorator's background drawn behind the day's cell (the circle), or null. */
    static Object circle(MaterialCalendarView cal, CalendarDay day) throws Exception {
        // A cell with no matching decorator has no custom background, so this reads null.
        return field(cell(cal, day), "customBackground");
    }

    static void tap(MaterialCalendarView cal, CalendarDay day) throws Exception {
        cell(cal, day).performClick();
        // Idling the looper lets the click's selection callback update the list before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void daysListTheirEventsAndOpenDetail() throws Exception {
        EventsActivity a = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lstv_event);
        View none = a.findViewById(R.id.txt_no_event);
        MaterialCalendarView cal = a.findViewById(R.id.mtrl_cal);
        // The list turns visible only after the event data has arrived and today's events are
        // filled in.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(Arrays.asList("Science Exhibition", "09:30 AM"), texts(list));

        // Today and two days ago each have an event start date, so both are circled. Four days ago
        // has none.
        assertNotNull(circle(cal, day(0)));
        assertNotNull(circle(cal, day(-2)));
        assertNull(circle(cal, day(-4)));

        // A day without events hides the list and shows the "no event" text instead.
        tap(cal, day(-4));
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        tap(cal, day(-2));
        assertEquals(Arrays.asList("Sports Day", "08:00 AM"), texts(list));
        // Clicking row 0 starts the detail screen with the selected event. next then builds that
        // screen from the intent it was started with.
        list.performItemClick(list.getChildAt(0), 0, 0);
        EventDetailActivity d = next(a, EventDetailActivity.class);
        assertTrue(texts(d.getWindow().getDecorView()).contains("Sports Day"));
        // The back image closes the detail screen.
        d.findViewById(R.id.imgv_back).performClick();
        assertTrue(d.isFinishing());
    }
}
