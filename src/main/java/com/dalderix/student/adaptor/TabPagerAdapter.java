/*
 * Serves ready-made fragments and their tab titles by position from two lists that are held by
 * reference. getCount follows the fragments list, so titles needs at least as many entries.
 */
package com.dalderix.student.adaptor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Tabs of fragments, each with its title at the same position.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    List<Fragment> fragments;
    List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Read at the same index as getItem; HomeworkActivity and TeacherRemarkActivity add titles
        // in fragment order.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
