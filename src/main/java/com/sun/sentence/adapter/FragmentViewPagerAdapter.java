/*
 * Pages a given fragment list by position. Constructing it also installs it on the pager, so no
 * separate setAdapter call is needed.
 */
package com.sun.sentence.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pages a fixed list of fragments in a ViewPager; it sets itself as the pager's adapter.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        super(fragmentManager);
        // Kept by reference, so getItem and getCount follow the list as it currently stands.
        this.fragments = fragments;
        viewPager.setAdapter(this);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
