/*
 * ViewPager2 adapter for a creator screen with two fixed pages: position 1 (PAGE_DRAFTS) creates a
 * new drafts fragment and every other position, in practice PAGE_WORKS, a new works fragment.
 * FragmentStateAdapter calls createFragment whenever a page needs a fragment, and the count is
 * fixed at 2.
 */
package com.sun.adapter.club;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.magic.widget.fragment.club.CreatorDraftsFragment;
import com.sun.magic.widget.fragment.club.CreatorWorksFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ClubCreatorSectionPagerAdapter extends FragmentStateAdapter {

    public static final int PAGE_WORKS = 0;
    public static final int PAGE_DRAFTS = 1;

    public ClubCreatorSectionPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == PAGE_DRAFTS) {
            return new CreatorDraftsFragment();
        }
        return new CreatorWorksFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
