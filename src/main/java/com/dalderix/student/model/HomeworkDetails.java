package com.dalderix.student.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * One homework entry; start is the day it was given.
 */
public class HomeworkDetails {
    String id, title, description, url;
    CalendarDay start;

    public HomeworkDetails(String id, String title, String description, String url, CalendarDay start) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.start = start;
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
        return start;
    }
}
