/*
 * Pages a ViewPager2 through a list of fragments, with tab titles taken from a matching list of
 * titles. Each constructor installs the adapter on the pager and then attaches a
 * TabLayoutMediator, which labels tab n with titleList entry n. Page ids are the identity hashes
 * of the fragment objects, so getItemId and containsItem agree. refreshDate swaps the contents of
 * both lists, notifies the pager and rebuilds the mediator. The title list needs at least as many
 * entries as there are fragments, because the mediator reads a title for every page.
 */
package com.sun.adapter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import com.google.android.material.tabs.TabLayoutMediator;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class TabViewPager2FragmentStateAdapter extends FragmentStateAdapter {

    private final ViewPager2 view_pager;
    private final TabLayout tab_layout;
    private final List<Fragment> fragmentList;
    private final List<String> titleList;

    private TabLayoutMediator tabLayoutMediator;


    public TabViewPager2FragmentStateAdapter(Fragment fragment,
                                             TabLayout tabLayout,
                                             ViewPager2 viewPager2,
                                             List<String> titleList,
                                             List<Fragment> fragmentList) {
        super(fragment);

        this.tab_layout = tabLayout;
        this.view_pager = viewPager2;
        this.titleList = titleList;
        this.fragmentList = fragmentList;

        // The adapter must be set before attach, because TabLayoutMediator.attach throws if the
        // pager has no adapter yet.
        view_pager.setAdapter(this);

        // The lambda reads titleList when tabs are built, so refreshDate's changes to that list
        // show up in the rebuilt tabs.
        tabLayoutMediator = new TabLayoutMediator(tab_layout, view_pager, (tab, position) -> tab.setText(titleList.get(position)));
        tabLayoutMediator.attach();
    }

    public TabViewPager2FragmentStateAdapter(FragmentActivity fragmentActivity,
                                             TabLayout tabLayout,
                                             ViewPager2 viewPager2,
                                             List<String> titleList,
                                             List<Fragment> fragmentList) {
        super(fragmentActivity);

        this.tab_layout = tabLayout;
        this.view_pager = viewPager2;
        this.titleList = titleList;
        this.fragmentList = fragmentList;

        view_pager.setAdapter(this);

        tabLayoutMediator = new TabLayoutMediator(tab_layout, view_pager,
                (tab, position) -> tab.setText(titleList.get(position)));
        tabLayoutMediator.attach();
    }

    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null fragment list gives zero pages.
        return fragmentList != null ? fragmentList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the fragment object and not the index, so a new fragment placed at an old
        // position gets a new id and is not mixed up with the old page's saved state.
        return System.identityHashCode(fragmentList.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        // A linear scan that must match getItemId; FragmentStateAdapter uses it to tell which
        // cached fragments are still part of the data.
        if (fragmentList == null) {
            return false;
        }
        for (Fragment fragment : fragmentList) {
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }

    public void refreshDate(List<String> titles, List<Fragment> fragments) {
        // Skipped when the caller passes the held list itself, because clear() would empty the
        // source before addAll copied it.
        if (titleList != titles) {
            titleList.clear();
            titleList.addAll(titles);
        }
        if (fragmentList != fragments) {
            fragmentList.clear();
            fragmentList.addAll(fragments);
        }
        notifyDataSetChanged();

        // Detach the current mediator before attaching a new one
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        // The new mediator rebuilds the tabs from the updated titles.
        tabLayoutMediator = new TabLayoutMediator(tab_layout, view_pager, (tab, position) -> tab.setText(titleList.get(position)));
        tabLayoutMediator.attach();
    }

}
