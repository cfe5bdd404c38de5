package com.dalderix.student.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;

/**
 * An event, or a homework entry shown the same way (photo then holds the homework's URL).
 */
public class Event implements Serializable {
    String id, title, description, start_date, start_time, end_date, end_time, photo, createdBy;
    /**
     * CalendarDay is not Serializable, so the day stays behind when an Event goes into an Intent.
     */
    transient CalendarDay startDay;

    public Event(String id, String title, String description, String start_date, String start_time, String end_date,
                 String end_time, String photo, String createdBy, CalendarDay startDay) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.start_date = start_date;
        this.start_time = start_time;
        this.end_date = end_date;
        this.end_time = end_time;
        this.photo = photo;
        this.createdBy = createdBy;
        this.startDay = startDay;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public CalendarDay getStartDay() {
        return startDay;
    }
}
