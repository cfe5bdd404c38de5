/*
 * Pages through a list of image URLs, one fragment per URL. Each page receives its URL through its
 * arguments Bundle rather than a constructor. FragmentStatePagerAdapter can then rebuild pages
 * after state is restored, since the framework recreates fragments with the no-argument
 * constructor and the saved arguments.
 */
package com.dalderix.student.adaptor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalderix.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A page per gallery image.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference: getCount follows this list's size, so index n is always the image at
     * subs.get(n).
     */
    ArrayList<String> subs;

    public GalleryPagerAdapter(FragmentManager fm, ArrayList<String> subs) {
        super(fm);
        this.subs = subs;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        // The URL goes into arguments so it survives fragment recreation; a plain field would be
        // lost.
        Bundle args = new Bundle();
        args.putString("url", subs.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return subs.size();
    }

    /**
     * Shows the image at its "url" argument.
     */
    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page view is built in code with no layout file; FIT_CENTER scales the whole
            // image into the page.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image is cached in memory, so paging back to an image already shown does not
            // fetch it again. The same placeholder covers loading, failure and an empty URL.
            ImageLoader.getInstance().displayImage(getArguments().getString("url"), imageView, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.picture)
                    .showImageOnFail(R.drawable.picture)
                    .showImageForEmptyUri(R.drawable.picture)
                    .cacheInMemory(true)
                    .build());
            return imageView;
        }
    }
}
