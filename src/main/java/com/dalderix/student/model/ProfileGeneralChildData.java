package com.dalderix.student.model;

/**
 * One row of a profile group: a label and its value, with an optional second pair.
 */
public class ProfileGeneralChildData {
    String title, value, sub_title, sub_value;
    int icon;

    public ProfileGeneralChildData(String title, String value, String sub_title, String sub_value, int icon) {
        this.title = title;
        this.value = value;
        this.sub_title = sub_title;
        this.sub_value = sub_value;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getSub_value() {
        return sub_value;
    }
}
