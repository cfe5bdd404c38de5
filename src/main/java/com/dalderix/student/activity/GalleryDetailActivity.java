/*
 * Shows one gallery's images in a ViewPager with back, previous and next buttons. The Gallery
 * comes from the "obj" intent extra; its sub-items feed a GalleryPagerAdapter and its title fills
 * the header. position_m mirrors the pager's selected page through the page-change listener, and
 * the previous and next buttons step from that value.
 */
package com.dalderix.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.adaptor.GalleryPagerAdapter;
import com.dalderix.student.api.APIServer;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.Gallery;
import com.dalderix.student.sharedPrefrence.AppPrefrece;

public class GalleryDetailActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    Gallery gallery;

    TextView txt_title;
    ImageView imgv_back, imgv_next, imgv_prev;
    GalleryPagerAdapter galleryPagerAdapter;
    ViewPager vpgr_img;
    /**
     * Selected page index; starts at 0 to match the pager's first page and is changed only by
     * onPageSelected.
     */
    int position_m = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        gallery = (Gallery) getIntent().getSerializableExtra("obj");
        // The adapter is built here from the gallery's sub-items and attached to the pager only in
        // setData, after setView has found the pager.
        galleryPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), gallery.getGallerySubs());
    }

    private void setView() {
        txt_title = findViewById(R.id.txt_title);
        imgv_back = findViewById(R.id.imgv_back);
        imgv_next = findViewById(R.id.imgv_next);
        imgv_prev = findViewById(R.id.imgv_prev);
        vpgr_img = findViewById(R.id.vpgr_img);
    }

    private void setData() {
        txt_title.setText(gallery.getTitle());
        vpgr_img.setAdapter(galleryPagerAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        imgv_next.setOnClickListener(this);
        imgv_prev.setOnClickListener(this);
        vpgr_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls alike, so button steps also keep
                // position_m current.
                position_m = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
        imgv_prev.setColorFilter(context.getResources().getColor(R.color.white_image));
        imgv_next.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == imgv_prev) {
            previous();
        } else if (v == imgv_next) {
            next();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }


    private void previous() {
        // On the first page nothing happens.
        if (position_m > 0)
            vpgr_img.setCurrentItem(position_m - 1);
    }

    private void next() {
        // On the last page position_m + 1 equals the item count, and ViewPager clamps an
        // out-of-range index to the last page, so the tap leaves the view in place. For example,
        // with 3 images, page 1 moves to page 2, and page 2 stays where it is.
        if (position_m < galleryPagerAdapter.getCount())
            vpgr_img.setCurrentItem(position_m + 1);
    }

}
