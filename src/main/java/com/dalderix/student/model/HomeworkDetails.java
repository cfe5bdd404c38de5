package com.dalderix.student.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;
import java.util.Date;

/**
 * One homework entry; start is the day it was given.
 */
public class HomeworkDetails implements Serializable {
    String id, title, description, url;
    // Kept as a Date, which can be serialized, so that a fragment's arguments can hold the entry.
    Date start;

    public HomeworkDetails(String id, String title, String description, String url, CalendarDay start) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.start = start.getDate();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public CalendarDay getStart() {
        return CalendarDay.from(start);
    }
}
