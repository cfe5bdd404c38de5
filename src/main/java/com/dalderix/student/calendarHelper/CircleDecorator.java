/*
 * Paints one drawable as the background of every calendar day found in a fixed set of dates. The
 * calendar calls shouldDecorate for each day cell it shows, and calls decorate for the cells that
 * return true.
 */
package com.dalderix.student.calendarHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Draws the given drawable behind each of the given days.
 */
public class CircleDecorator implements DayViewDecorator {

    /**
     * The dates are copied into a hash set, so each day check is a constant-time lookup, and later
     * changes to the caller's collection have no effect.
     */
    HashSet<CalendarDay> dates;
    Drawable drawable;

    public CircleDecorator(Context context, Collection<CalendarDay> dates, Drawable drawable) {
        this.dates = new HashSet<>(dates);
        this.drawable = drawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // CalendarDay equality compares the date, so a day from another CalendarDay instance still
        // matches.
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
