/*
 * Wraps every fragment from FragmentStatePagerAdapter in an ItemObject that pairs it with the data
 * item shown at its position, so the pager can tell when that data has moved or changed.
 * instantiateItem records each wrapper in mCurrentItems by position, and destroyItem clears the
 * slot. getItemPosition compares a wrapper's stored data with the data now at its slot to decide
 * whether the page stays, moves or is rebuilt. Every override that hands an object back to the
 * base class unwraps the ItemObject first, because the base class only knows fragments.
 */
package com.dallano.findyou.agora.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dallano.common.MyLog;

import java.util.ArrayList;
import java.util.List;

public abstract class FixedPagerAdapter<T>  extends FragmentStatePagerAdapter {


    /**
     * Subclasses supply the data at a position, the current position of a data item (negative when
     * it is gone), and the equality test that getItemPosition uses.
     */
    public abstract T getItemData(int position);
    public abstract int getDataPosition(T t);
    public abstract boolean equals(T oldT, T newT);

    /**
     * Indexed by pager position and holds null for positions that have no live fragment.
     */
    private List<ItemObject> mCurrentItems = new ArrayList<ItemObject>();

    public FixedPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public List<ItemObject> getmCurrentItems() {
        return mCurrentItems;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pads with nulls so set() cannot go out of range. For example, instantiating position 3
        // on an empty list adds four nulls (indices 0 to 3) before slot 3 is filled.
        while (mCurrentItems.size() <= position) {
            mCurrentItems.add(null);
        }
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        ItemObject object = new ItemObject(fragment, getItemData(position));
        mCurrentItems.set(position, object);
        return object;
    }

    /**
     * Behaves as a bounds-checked get. It returns null for an index past the list or for a slot
     * whose fragment was destroyed.
     */
    public ItemObject getFrament(int position) {

        for (int i = 0; i < mCurrentItems.size(); i++) {
            if (position == i) {
                return mCurrentItems.get(i);
            }
        }
        return null;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mCurrentItems.set(position, null);

        // The base class stored the fragment and not the wrapper, so the fragment must be passed
        // back.
        super.destroyItem(container, position, ((ItemObject) object).fragment);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        ItemObject itemObject = (ItemObject) object;

        // ItemObject does not override equals, so this matches the same wrapper instance only.
        if (mCurrentItems.contains(itemObject)) {
            T t = itemObject.t;
            int index = mCurrentItems.indexOf(itemObject);
            T t_index = getItemData(index);

            // For example, a wrapper at slot 2 whose data now sits at position 4 fails this test,
            // and getDataPosition returns 4, so the page moves. If getDataPosition returns -1
            // instead, POSITION_NONE makes the pager destroy it.
            if (equals(t, t_index)) {
                MyLog.d("getItemPosition POSITION_UNCHANGED");
                return POSITION_UNCHANGED;
            }
            int index2 = getDataPosition(t);
            if (index2 < 0) {
                index2 = POSITION_NONE;
            }
            MyLog.d("getDataPosition index = " + index2);
            return index2;

        }
        MyLog.d("getItemPosition POSITION_UNCHANGED2");
        // An unknown wrapper is reported as POSITION_NONE, so the pager drops and recreates it.
        return POSITION_NONE;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object == null) {
            super.setPrimaryItem(container, position, object);
        } else {
            super.setPrimaryItem(container, position, ((ItemObject) object).fragment);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        if (object == null) {
            return super.isViewFromObject(view, object);
        } else {
            return super.isViewFromObject(view, ((ItemObject) object).fragment);
        }
    }

    public class ItemObject {
        public Fragment fragment;
        public T t;

        public ItemObject(Fragment fragment, T t) {
            this.fragment = fragment;
            this.t = t;
        }
    }

}
