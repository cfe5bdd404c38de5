/*
 * Holds one teacher remark as six text values, each with a getter. It is Serializable, so a whole
 * remark can be put into an Intent extra or a Bundle.
 */
package com.dalderix.student.model;

import java.io.Serializable;

/**
 * A teacher remark, shown in the circular row layout.
 */
public class CricularData implements Serializable {
    String id, title, desription, date, std, teacher_name;

    /**
     * The arguments go into fields in the same order as their names.
     */
    public CricularData(String id, String title, String desription, String date, String std, String teacher_name) {
        this.id = id;
        this.title = title;
        this.desription = desription;
        this.date = date;
        this.std = std;
        this.teacher_name = teacher_name;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesription() {
        return desription;
    }

    public String getDate() {
        return date;
    }

    public String getStd() {
        return std;
    }

    public String getTeacher_name() {
        return teacher_name;
    }
}
