package com.gmail.ykroh1.memowallet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;

/**
 * Pager adapter over android.app.Fragment pages, added to the FragmentManager it is given. Each
 * page's fragment is added under the tag that getTag gives for its position, and the state of a
 * page that leaves the pager is kept under that tag, not under its position, so it goes back to
 * the same memo even after the pages have moved.
 */
public abstract class FixedFragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private final HashMap<String, Fragment.SavedState> mSavedState = new HashMap<String, Fragment.SavedState>();

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Returns a new fragment for the page at this position.
     */
    public abstract Fragment getItem(int position);

    /**
     * Returns the tag that names the page at this position.
     */
    public abstract String getTag(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String tag = getTag(position);
        Fragment fragment = getItem(position);
        Fragment.SavedState state = mSavedState.get(tag);
        if (state != null) {
            fragment.setInitialSavedState(state);
        }
        mCurTransaction.add(container.getId(), fragment, tag);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if (fragment.isAdded()) {
            mSavedState.put(fragment.getTag(), mFragmentManager.saveFragmentInstanceState(fragment));
        }
        mCurTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
