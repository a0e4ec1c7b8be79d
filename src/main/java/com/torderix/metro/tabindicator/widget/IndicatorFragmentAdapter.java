/*
 * Pages a list of fragments in a ViewPager, with the tab list setting the page count and titles.
 * init copies each tab's router name into a static title array; the constructors and setTabEntity
 * call it, but setTabObject does not. notifyDataSetChanged saves the page count before refreshing,
 * so getItemPosition returns POSITION_NONE that many times and the pager rebuilds its existing
 * pages. Afterwards it refreshes the big-icon indicator when one was given.
 */
package com.torderix.metro.tabindicator.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torderix.metro.tabindicator.TabBean;

import java.util.List;

public class IndicatorFragmentAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFm;
    private List<Fragment> mFragments;
    /**
     * Static, so every instance shares it and each init overwrites it.
     */
    private static String[] mTitles;
    private List<TabBean> mTabObject;

    /**
     * Only the big-icon constructor sets this; otherwise it stays null and the indicator refresh
     * is skipped.
     */
    public TabPageIndicatorBigIcon mIndicatorWithBigIcon;

    private int mChildCount = 0;

    /**
     * This constructor keeps no reference to the indicator it is given.
     */
    public IndicatorFragmentAdapter(FragmentManager fm, List<TabBean> object, TabPageIndicator indicator, List<Fragment> fragments) {
        super(fm);
        this.mFm = fm;
        this.mFragments = fragments;
        this.mTabObject = object;
        init();
    }

    public IndicatorFragmentAdapter(FragmentManager fm, List<TabBean> object, TabPageIndicatorBigIcon indicator,
                                    List<Fragment> fragments) {
        super(fm);
        this.mFm = fm;
        this.mFragments = fragments;
        this.mIndicatorWithBigIcon = indicator;
        this.mTabObject = object;
        init();
    }

    public void setTabObject(List<TabBean> object) {
        this.mTabObject = object;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {

        // The count is saved before the super call because the pager calls getItemPosition for
        // each current page during that call. With 4 tabs, the first 4 calls return POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
        if (mIndicatorWithBigIcon != null) {
            mIndicatorWithBigIcon.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Force every existing page to be recreated once after a data change
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        // Once the countdown reaches zero, pages fall back to the default position result.
        return super.getItemPosition(object);
    }

    public void setTabEntity(List<TabBean> object, List<Fragment> fragments) {
        this.mTabObject = object;
        this.mFragments = fragments;
        // Titles are rebuilt before notifying, so getPageTitle matches the new tabs when the pager
        // refreshes.
        init();
        notifyDataSetChanged();
    }

    private void init() {
        mTitles = new String[mTabObject.size()];
        // Every tab gets its title; an empty tab list gives a
        // zero-length array.
        for (int i = 0; i < mTabObject.size(); i++) {
            mTitles[i] = mTabObject.get(i).getRouterName();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The page count comes from the tab list, so the fragment list must be at least as long or
        // get throws IndexOutOfBoundsException.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabObject.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = this.mFragments.get(position);

        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps positions past the end: with 3 titles, position 4 gives title 1. At
        // least one title is needed, since a zero length throws ArithmeticException.
        return mTitles[position % mTitles.length];
    }
}
