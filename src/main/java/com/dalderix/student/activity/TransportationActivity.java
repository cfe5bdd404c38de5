/*
 * Builds the transport section from the profile JSON stored in preferences; no server call is
 * made. The seven labelled rows go into one group of an ExpandableListView, and that group is
 * expanded at start. If any profile field is missing, the list is left empty.
 */
package com.dalderix.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.TransportationAdaptor;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.ProfileGeneralChildData;
import com.dalderix.student.model.ProfileGeneralParentData;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's transport details, from the stored profile.
 */
public class TransportationActivity extends BaseActivity {

    Context context;
    AppPrefrece appPrefrece;
    ExpandableListView expnd_lstv;
    /**
     * Holds at most one group: setData adds it once, and only when every field was read.
     */
    ArrayList<ProfileGeneralParentData> parentData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transportation);
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        appPrefrece = new AppPrefrece(context);
        expnd_lstv = findViewById(R.id.expnd_lstv);
        setHeader(R.string.transportation_title);
        setData();
    }

    private void setData() {
        try {
            // Any key missing from the profile throws JSONException before the add below.
            // parentData then stays empty and the adapter shows nothing.
            JSONObject profile = appPrefrece.getProfile();
            ArrayList<ProfileGeneralChildData> childData = new ArrayList<>();
            // Row order here is the display order: vehicle, registration, route, pickup, drop,
            // driver name, driver mobile.
            childData.add(row(R.string.vehicle_no, profile.getString("vehicle_no"), R.drawable.bus));
            childData.add(row(R.string.registration_no, profile.getString("registration_no"), R.drawable.file));
            childData.add(row(R.string.route, profile.getString("route"), R.drawable.placeholder));
            childData.add(row(R.string.pickup_time, profile.getString("pickup_time"), R.drawable.calendar_empty_line));
            childData.add(row(R.string.drop_time, profile.getString("drop_time"), R.drawable.calendar_empty_line));
            childData.add(row(R.string.driver_name, profile.getString("driver_name"), R.drawable.user_fill));
            childData.add(row(R.string.driver_mobile, profile.getString("driver_mobilenumber"), R.drawable.phone_call));
            // The group has an empty title, so only its child rows carry text.
            parentData.add(new ProfileGeneralParentData("", childData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        expnd_lstv.setAdapter(new TransportationAdaptor(context, parentData));
        // expandGroup(0) needs a group at index 0, so it is called only when the profile parsed.
        if (!parentData.isEmpty())
            expnd_lstv.expandGroup(0);
    }

    /**
     * Resolves the label resource and fills the two extra text fields of ProfileGeneralChildData
     * with empty strings.
     */
    private ProfileGeneralChildData row(int title, String value, int icon) {
        return new ProfileGeneralChildData(context.getResources().getString(title), value, "", "", icon);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
