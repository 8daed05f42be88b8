/*
 * Serves fragments and page titles to a classic ViewPager from two lists. refreshDate first
 * destroys the pages of fragments that have a view, then replaces the contents of both lists and
 * calls notifyDataSetChanged. Page i shows fragment i and title i, so both lists must line up by
 * index.
 */
package com.sun.adapter.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sun.idea.util.AppUtils;

import java.util.List;

import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabViewStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> titleList;
    private final List<Fragment> fragmentList;

    public TabViewStatePagerAdapter(FragmentManager manager,
                                    List<String> titleList,
                                    List<Fragment> fragmentList) {
        super(manager);

        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title list means no titles; otherwise every page position must have a title.
        if (titleList.isEmpty()) return null;
        return titleList.get(position);
    }

    public void refreshDate(ViewGroup container, List<String> list, List<Fragment> fragmentList) {
        // Goes through the fragment list passed in, not the held one, and destroys each fragment
        // at its index; a failure on one fragment is logged and the loop carries on.
        if (container != null && !fragmentList.isEmpty()) {
            for (int i = 0; i < fragmentList.size(); i++) {
                try {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment != null && fragment.getView() != null)
                        super.destroyItem(container, i, fragment);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }

        // A copy is only made for a different list object; passing the held list would otherwise
        // clear it before copying.
        if (titleList != list) {
            titleList.clear();
            titleList.addAll(list);
        }
        if (this.fragmentList != fragmentList) {
            this.fragmentList.clear();
            this.fragmentList.addAll(fragmentList);
        }
        super.notifyDataSetChanged();
    }


}
