/*
 * Supplies the main screen's pager with the front, back and about fragments, one per page index.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welbenor.ActivitiesUI.AboutFragment;
import com.welbenor.ActivitiesUI.BackManFragment;
import com.welbenor.ActivitiesUI.FrontManFragment;

public class MainPageTabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Stays 0 with the one-argument constructor, so the pager then shows no pages.
     */
    int mNumOfTabs;

    public MainPageTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainPageTabsPagerAdapter(FragmentManager supportFragmentManager, int tabCount) {
        super(supportFragmentManager);

        this.mNumOfTabs = tabCount;
    }

    /**
     * Each call builds a new fragment. An index above 2 returns null, so the tab count must not
     * exceed 3.
     */
    public Fragment getItem(int index){
        Fragment fragment = null;

        switch(index){
            case 0:
                fragment = new FrontManFragment();
                break;
            case 1:
                fragment = new BackManFragment();
                break;
            case 2:
                fragment = new AboutFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
