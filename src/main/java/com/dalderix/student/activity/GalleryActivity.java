/*
 * Fetches the gallery list from the server, shows one title per gallery and opens
 * GalleryDetailActivity with the tapped Gallery. The galleries and titles lists are filled
 * together, so a list position is also an index into galleries. Offline at start, or on a server
 * failure, the screen shows the retry dialog, which calls getGallery again.
 */
package com.dalderix.student.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalderix.student.R;
import com.dalderix.student.api.APIResponseArray;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.Gallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's galleries by title; a tap pages through that gallery's images.
 */
public class GalleryActivity extends BaseActivity {

    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    ListView lstv_gallery;
    /**
     * Parallel to titles: index n of both lists is the same gallery, and onItemClick depends on
     * that.
     */
    ArrayList<Gallery> galleries = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        lstv_gallery = findViewById(R.id.lstv_gallery);
        setHeader(R.string.gallery);
        // The adapter holds the titles list by reference, so getGallery refills that same list and
        // calls notifyDataSetChanged rather than building a new adapter.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles);
        lstv_gallery.setAdapter(adapter);
        lstv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, GalleryDetailActivity.class);
                i.putExtra("obj", galleries.get(position));
                context.startActivity(i);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        if (Utility.isNetworkAvailable(context)) {
            getGallery();
        } else {
            // Offline at start: the network message is shown, and a later Try again runs
            // getGallery once the network is back.
            errDialogTryAgain(true, this::getGallery);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * Each call shows a progress dialog and stores it in pd. Both callbacks dismiss it before
     * doing anything else that could show a dialog.
     */
    public void getGallery() {
        pd = Utility.showProgressDialog(context);
        apiServer.getGallery(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                // Both lists are cleared first, so a retry that succeeds replaces the old rows
                // instead of appending duplicates.
                galleries.clear();
                titles.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject item = jsonArray.getJSONObject(i);
                        JSONArray images = item.getJSONArray("images");
                        ArrayList<String> subs = new ArrayList<>();
                        for (int j = 0; j < images.length(); j++) {
                            subs.add(images.getString(j));
                        }
                        // Every getString and getJSONArray for this item runs before either add.
                        // An item missing "title" or "images" therefore adds to neither list, and
                        // the two lists stay aligned.
                        galleries.add(new Gallery(item.getString("title"), subs));
                        titles.add(item.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailureArray(String msg) {
                Utility.dismissProgressDialog(pd);
                // false selects the server message; the retry again goes through getGallery.
                errDialogTryAgain(false, GalleryActivity.this::getGallery);
            }
        });
    }
}
