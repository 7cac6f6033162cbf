/*
 * Two lists grow in step: addFragment adds a page, and addTitle makes it visible by notifying the
 * pager, because getCount counts only pages that have both. Only the current page is resumed, and
 * every notify makes the pager re-attach all pages.
 */
package com.ixrivex.fieldForce.adapters.summary;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the summary screen: one fragment and one tab title per section, in the order they are
 * added. A section added after the pager is shown appears once its title is added.
 */
public class TapSectionPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TapSectionPagerAdapter(@NonNull FragmentManager fm) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages stay STARTED, so their
        // onResume runs only when they become current.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        // Does not notify, so the page stays hidden until its title is added.
        fragments.add(fragment);
    }

    /**
     * Titles follow addFragment, so each title completes the section added before it.
     */
    public void addTitle(String title) {
        titles.add(title);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Only sections that have both a fragment and a title are shown.
     */
    @Override
    public int getCount() {
        // For example, three fragments and two titles give two pages.
        return Math.min(fragments.size(), titles.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position without a title gives null rather than an index error.
        return position < titles.size() ? titles.get(position) : null;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a section shows fresh data when the user
     * comes back to it.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
