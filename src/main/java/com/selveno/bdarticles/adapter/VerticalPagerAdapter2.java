/*
 * Pages a list of fragments in a ViewPager2, hosted either by a fragment or by an activity.
 * createFragment hands back the list's own instance for each position, and the page count follows
 * the list's size.
 */
package com.selveno.bdarticles.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class VerticalPagerAdapter2<T extends Fragment> extends FragmentStateAdapter {

    public final List<T> fragments;

    public VerticalPagerAdapter2(@NonNull Fragment fragment, List<T> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public VerticalPagerAdapter2(@NonNull FragmentActivity activity, List<T> fragments) {
        super(activity);
        this.fragments = fragments;
    }
}
