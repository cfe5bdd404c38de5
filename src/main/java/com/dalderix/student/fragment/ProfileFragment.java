/*
 * Shows the student's profile as grouped rows in an ExpandableListView, built from the profile
 * JSON kept in AppPrefrece. The is_general flag picks the content: three groups (student details,
 * class teacher, parents), or one group with address and mobile. onCreate reads the flag back from
 * the arguments and inflates the view itself. It then runs initialize, setView and setData in that
 * order, because the adapter must exist before the list is bound and filled. onCreateView only
 * hands back that prepared view.
 */
package com.dalderix.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.TransportationAdaptor;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.ProfileGeneralChildData;
import com.dalderix.student.model.ProfileGeneralParentData;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    View view;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ExpandableListView expnd_lstv;
    TransportationAdaptor profileGeneralAdaptor;
    /**
     * Scratch list that is cleared and refilled for each group before being wrapped in a
     * ProfileGeneralParentData.
     */
    ArrayList<ProfileGeneralChildData> childData = new ArrayList<>();
    /**
     * The adapter is built over this list in initialize, so groups added here appear after
     * notifyDataSetChanged.
     */
    ArrayList<ProfileGeneralParentData> parentData = new ArrayList<>();
    boolean is_general;
    /**
     * Holds the stored profile. If reading it fails it is an empty object, so every getString
     * later throws and no group is added.
     */
    JSONObject profile;

    /**
     * Used when the system recreates the fragment; is_general comes back from its arguments.
     */
    public ProfileFragment() {
    }

    /**
     * Putting the flag in the arguments as well as the field lets onCreate restore it when the
     * system re-creates the fragment through the no-argument constructor.
     */
    public ProfileFragment(boolean is_general) {
        this.is_general = is_general;
        Bundle args = new Bundle();
        args.putBoolean("is_general", is_general);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument value overwrites the field, so both constructor paths end up reading the
        // flag from the same place.
        is_general = getArguments().getBoolean("is_general");
        // The view is inflated here with no parent so the list can be filled before onCreateView
        // runs.
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_profile, null, false);
        setHasOptionsMenu(true);
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // The adapter wraps parentData itself, so later additions to that list need only
        // notifyDataSetChanged.
        profileGeneralAdaptor = new TransportationAdaptor(context, parentData);
        try {
            // A JSONException while reading the stored profile falls back to an empty object
            // rather than leaving profile null.
            profile = appPrefrece.getProfile();
        } catch (JSONException e) {
            profile = new JSONObject();
        }
    }

    private void setView(View view) {
        expnd_lstv = view.findViewById(R.id.expnd_lstv);
        expnd_lstv.setAdapter(profileGeneralAdaptor);
    }

    private void setData() {
        if (is_general) {
            generalDataSet();
        } else {
            addressDataSet();
        }
    }

    /**
     * Builds the student, class teacher and parent groups in that order. The whole body shares one
     * try, so the first missing key stops the method: groups already added stay and the later ones
     * are skipped.
     */
    private void generalDataSet() {
        try {
            childData.clear();
            // This first row carries two label/value pairs, register number and roll number. The
            // other rows pass empty strings for the second pair.
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.gnrl_reg_nmbr), profile.getString("gr_number"),
                    context.getResources().getString(R.string.roll_no), profile.getString("roll_number"), R.drawable.film));
            // The full name joins surname, name and father_name with single spaces.
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.full_name),
                    profile.getString("surname") + " " + profile.getString("name") + " " + profile.getString("father_name"), "", "",
                    R.drawable.user_line));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.CLASS), profile.getString("standard"), "", "",
                    R.drawable.open_book_line));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.DIVISION), profile.getString("division"), "",
                    "", R.drawable.archive));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.dob), profile.getString("date_of_birth"), "",
                    "", R.drawable.calendar_empty_line));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.GENDER), profile.getString("gender"), "", "",
                    R.drawable.reuse));
            // The student group has an empty title, while the teacher and parent groups take their
            // titles from string resources.
            parentData.add(new ProfileGeneralParentData("", childData));

            childData.clear();
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.name), profile.getString("teacher_name"), "",
                    "", R.drawable.user_fill));
            // Only the teacher's mobile has its own catch. If that key is missing, the row shows
            // "-" instead of aborting the remaining groups.
            try {
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no),
                        profile.getString("teacher_mobile"), "", "", R.drawable.phone_call));
            } catch (Exception e) {
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), "-", "", "",
                        R.drawable.phone_call));
            }
            parentData.add(new ProfileGeneralParentData(context.getResources().getString(R.string.cls_tchr_dtls), childData));

            childData.clear();
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.father_name), profile.getString("father_name"),
                    "", "", R.drawable.user_fill));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mother_name), profile.getString("mother_name"),
                    "", "", R.drawable.woman));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), profile.getString("mobile"), "",
                    "", R.drawable.phone_call));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.email), profile.getString("email"), "", "",
                    R.drawable.mail));
            parentData.add(new ProfileGeneralParentData(context.getResources().getString(R.string.parent_details), childData));
            profileGeneralAdaptor.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single untitled group with the address and mobile rows. Like generalDataSet, a
     * missing key leaves the group out and only prints the stack trace.
     */
    private void addressDataSet() {
        try {
            childData.clear();
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.address), profile.getString("address"), " ", " ",
                    R.drawable.placeholder));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), profile.getString("mobile"), "", "", R.drawable.phone_call));
            parentData.add(new ProfileGeneralParentData("", childData));
            profileGeneralAdaptor.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLitionar() {

    }

    private void setColor() {
    }

    @Override
    public void onClick(View view) {
    }
}
