/*
 * Lists teacher remarks and opens RemarksDetailActivity for a tapped one. The is_apprivation flag,
 * passed to the adapter and the detail screen, separates appreciations from complaints. The
 * constructor stores the remarks and the flag in the arguments, and onCreate reads both back
 * before building anything. onCreate then runs initialize, setView, setData and setLitionar in
 * that order, so the adapter exists before it is bound and the list exists before its listener is
 * set. The view is made in onCreate, and onCreateView just returns it.
 */
package com.dalderix.student.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.activity.RemarksDetailActivity;
import com.dalderix.student.adaptor.TeacherRemarksAdapter;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.CricularData;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

public class TeacherRemarksFragment extends Fragment implements View.OnClickListener {
    View view;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ListView lstv_remark;
    TextView txt_no_hw;
    TeacherRemarksAdapter teacherRemarksAdapter;
    ArrayList<CricularData> remarksData = new ArrayList<>();
    boolean is_apprivation;

    /**
     * Used when the system recreates the fragment; the remarks come back from its arguments.
     */
    public TeacherRemarksFragment() {
    }

    /**
     * The given remarks are copied into the field's own list, and that list is what goes into the
     * arguments.
     */
    public TeacherRemarksFragment(ArrayList<CricularData> rmrk, boolean is_apprivation) {
        this.is_apprivation = is_apprivation;
        remarksData.clear();
        remarksData.addAll(rmrk);
        Bundle args = new Bundle();
        args.putSerializable("remarksData", remarksData);
        args.putBoolean("is_apprivation", is_apprivation);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, remarksData is the list from the arguments. The adapter and the click
        // handler both use this one list, so item positions line up.
        remarksData = (ArrayList<CricularData>) getArguments().getSerializable("remarksData");
        is_apprivation = getArguments().getBoolean("is_apprivation");
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_teacher_remarks, null, false);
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
        // The flag is handed to the adapter, so one adapter class renders both kinds of remark.
        teacherRemarksAdapter = new TeacherRemarksAdapter(context, remarksData, is_apprivation);

    }

    private void setView(View view) {
        lstv_remark = view.findViewById(R.id.lstv_remark);
        txt_no_hw = view.findViewById(R.id.txt_no_hw);
        lstv_remark.setAdapter(teacherRemarksAdapter);
    }

    private void setData() {
        // An empty list shows txt_no_hw in place of the list. This is decided once, when the
        // fragment is created.
        if (remarksData.isEmpty()) {
            txt_no_hw.setVisibility(View.VISIBLE);
            lstv_remark.setVisibility(View.GONE);
        } else {
            lstv_remark.setVisibility(View.VISIBLE);
            txt_no_hw.setVisibility(View.GONE);
        }
        // Both branches only notify the adapter, because the data is already in place from the
        // arguments.
        if (is_apprivation) {
            apprivationDataSet();
        } else {
            complainDataSet();
        }
    }

    private void apprivationDataSet() {
        teacherRemarksAdapter.notifyDataSetChanged();
    }

    private void complainDataSet() {
        teacherRemarksAdapter.notifyDataSetChanged();
    }

    private void setLitionar() {
        lstv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent i = new Intent(context, RemarksDetailActivity.class);
                i.putExtra("is_apprivation", is_apprivation);
                // position indexes remarksData, the same list the adapter shows. The flag goes
                // along so the detail screen knows which kind of remark it has.
                i.putExtra("remark", remarksData.get(position));
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void setColor() {
    }

    @Override
    public void onClick(View view) {
    }
}
