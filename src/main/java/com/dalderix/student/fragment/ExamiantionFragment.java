/*
 * Shows one exam result as a list with one text row per subject. The constructor with arguments
 * stores the result JSON as a string in the fragment's arguments. onCreateView always parses that
 * string again, so a fragment recreated by the system through the empty constructor builds the
 * same rows.
 */
package com.dalderix.student.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import com.dalderix.student.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One exam's result: a row per subject with its marks.
 */
public class ExamiantionFragment extends Fragment {

    String title;
    int position;
    JSONObject result;

    /**
     * Used when the system recreates the fragment; the result comes back from its arguments.
     */
    public ExamiantionFragment() {
    }

    public ExamiantionFragment(String title, int position, JSONObject result) {
        this.title = title;
        this.position = position;
        this.result = result;
        // The result goes into the arguments, which survive recreation of the fragment. The fields
        // set above do not survive it.
        Bundle args = new Bundle();
        args.putString("result", result.toString());
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examination, container, false);
        ArrayList<String> rows = new ArrayList<>();
        try {
            // The result is read from the arguments even when the field is already set, so both
            // constructors end up on the same path.
            result = new JSONObject(getArguments().getString("result"));
            JSONArray subjects = result.getJSONArray("subjects");
            for (int i = 0; i < subjects.length(); i++) {
                JSONObject subject = subjects.getJSONObject(i);
                // A subject {"subject":"Maths","marks":"45","total":"50"} becomes the row "Maths :
                // 45 / 50". A missing key throws, and the loop stops at that subject.
                rows.add(subject.getString("subject") + " : " + subject.getString("marks") + " / " + subject.getString("total"));
            }
        } catch (JSONException e) {
            // The rows parsed before the error are still shown. If the error comes before the
            // loop, the list is empty.
            e.printStackTrace();
        }
        ((ListView) view.findViewById(R.id.lstv_result)).setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}
