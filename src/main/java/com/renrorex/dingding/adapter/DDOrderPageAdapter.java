/*
 * Adds page titles to ViewPagerFragmentAdapter so a TabLayout can label the pages; the titles are
 * set apart from the fragments.
 */
package com.renrorex.dingding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages with titles, for a ViewPager under a TabLayout.
 */
public class DDOrderPageAdapter extends ViewPagerFragmentAdapter {
    private String[] titles;

    public DDOrderPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when no titles were set or the array is shorter than the page count.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
