package com.selveno.bdviews.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ViewPager adapter over a ready list of fragments with one title per page. Only the page on
 * screen is resumed. setData swaps in new pages; pages whose fragment is no longer in the list
 * are removed.
 */
public class QuickFragmentPageAdapter<T extends Fragment> extends FragmentPagerAdapter {

    public List<T> fragments;
    public List<String> titles;

    public QuickFragmentPageAdapter(@NonNull FragmentManager fm, List<T> fragments, String[] titles) {
        this(fm, fragments, titles == null ? null : Arrays.asList(titles));
    }

    public QuickFragmentPageAdapter(@NonNull FragmentManager fm, List<T> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments == null ? new ArrayList<T>() : fragments;
        this.titles = titles == null ? new ArrayList<String>() : titles;
    }

    /** Replaces the pages and their titles and refreshes the pager. */
    public void setData(List<T> fragments, String[] titles) {
        this.fragments = fragments == null ? new ArrayList<T>() : fragments;
        this.titles = titles == null ? new ArrayList<String>() : Arrays.asList(titles);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Pages are keyed by their fragment, so a new fragment at an old position gets a new page. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
