/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (served by no registry): a title per page of a
 * ViewPager; a tap selects that page, and a page change selects its title.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A plain row of title tabs with no scrolling or indicator, unlike the library's scrolling strip.
 */
public class SlidingTabLayout extends CommonTabLayout {
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        removeAllViews();
        for (String title : titles) {
            addTab(title);
        }
        setCurrentTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
    }

    @Override
    protected void onTabClick(int position) {
        viewPager.setCurrentItem(position);
        super.onTabClick(position);
    }
}
