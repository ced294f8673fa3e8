/*
 * Links action bar tab selection to a ViewPager by index, so the tabs must be in the same order as
 * the pager's pages.
 */
package garvoria.cat.politicat.ui;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

/**
 * Moves the pager to the page of the selected tab.
 */
public class MyTabListener implements ActionBar.TabListener {

    private final ViewPager viewPager;

    public MyTabListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab position 0 shows page 0, position 1 shows page 1, and so on.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Only selection moves the pager; unselecting or reselecting a tab does nothing.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
