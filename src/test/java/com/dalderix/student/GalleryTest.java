/*
 * Checks the gallery screens against the test server. It covers the list of galleries, opening one
 * into its image pager, stepping with next and previous, and the retry dialog when the server is
 * down.
 */
package com.dalderix.student;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.student.activity.GalleryActivity;
import com.dalderix.student.activity.GalleryDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GalleryTest extends AppTest {

    @Test
    public void listsGalleriesAndPagesThroughOne() throws Exception {
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lstv_gallery);
        waitFor(() -> list.getCount() == 2);
        waitFor(() -> true);
        assertTrue(texts(list).containsAll(Arrays.asList("Annual Day", "Sports Week")));

        // Clicking the first row must start GalleryDetailActivity for "Annual Day", which next
        // builds from the intent the list activity sent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GalleryDetailActivity d = next(a, GalleryDetailActivity.class);
        assertTrue(texts(d.findViewById(R.id.txt_title)).contains("Annual Day"));
        ViewPager pager = d.findViewById(R.id.vpgr_img);
        // Annual Day has three images on the test server, so the pager has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        d.findViewById(R.id.imgv_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        d.findViewById(R.id.imgv_prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        // A second previous tap on page 0 must leave the pager at 0, neither wrapping to the last
        // page nor going below zero.
        d.findViewById(R.id.imgv_prev).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void serverDownOffersRetry() throws Exception {
        // With the server stopped, the list request fails and an AlertDialog with the retry text
        // must appear.
        server.stop();
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.try_again_server), msg.getText().toString());
    }
}
