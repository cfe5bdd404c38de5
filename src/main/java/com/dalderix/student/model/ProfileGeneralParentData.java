package com.dalderix.student.model;

import java.util.ArrayList;

/**
 * A titled group of profile rows. The rows are copied, since callers clear and refill one list
 * between groups.
 */
public class ProfileGeneralParentData {
    String title;
    ArrayList<ProfileGeneralChildData> profileGeneralChildData;

    public ProfileGeneralParentData(String title, ArrayList<ProfileGeneralChildData> profileGeneralChildData) {
        this.title = title;
        this.profileGeneralChildData = new ArrayList<>(profileGeneralChildData);
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ProfileGeneralChildData> getProfileGeneralChildData() {
        return profileGeneralChildData;
    }
}
