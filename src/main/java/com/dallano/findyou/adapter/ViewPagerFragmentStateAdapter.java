/*
 * Supplies two fragment pages, IndexFragment at position 0 and NearFragment at position 1. It
 * records each fragment the pager attaches so callers can reach it through getFragments.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.fragment.NearFragment;

public class ViewPagerFragmentStateAdapter extends FragmentStatePagerAdapter {

    private static final int COUNT = 2;

    private Fragment[] mFragments;

    private Context mContext;

    long currentTime;

    public ViewPagerFragmentStateAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
        mFragments = new Fragment[COUNT];
        refreshItemIdTime();
    }

    /**
     * Builds a new fragment by class name, with an empty Bundle, each time the pager asks for one.
     */
    @Override
    public Fragment getItem(int position) {
        String className = "";
        switch (position) {
            case 0:
                className = IndexFragment.class.getName();
                break;
            case 1:
                className = NearFragment.class.getName();
                break;
            default:
                break;
        }
        Bundle args = new Bundle();

        return Fragment.instantiate(mContext, className, args);
    }

    /**
     * Stores the current wall-clock milliseconds in currentTime; the constructor calls it once.
     */
    public void refreshItemIdTime() {
        currentTime = System.currentTimeMillis();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state rather than one from
        // getItem, so the array is filled here; a slot stays null until its page is instantiated.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments[position] = fragment;
        return fragment;
    }

    public Fragment[] getFragments() {
        return mFragments;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
