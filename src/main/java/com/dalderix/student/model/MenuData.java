package com.dalderix.student.model;

/**
 * One entry of the home grid and the drawer menu.
 */
public class MenuData {
    String title;
    int icon;
    int color;

    public MenuData(String title, int icon, int color) {
        this.title = title;
        this.icon = icon;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }
}
