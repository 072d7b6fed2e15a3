/*
 * Repeats a list endlessly in a ViewPager: any non-empty list reports Integer.MAX_VALUE pages, and
 * each position maps back to an item with modulo before a subclass builds its view through
 * createItemView. Each page's key object is its own view, added on instantiate and removed on
 * destroy.
 */
package com.selveno.bdelements.view.cardbanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends PagerAdapter {
    public List<T> banners = new ArrayList<>();

    public void setItems(List<T> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports zero pages, so instantiateItem is never asked for one and its
        // modulo never divides by zero.
        return banners.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createItemView(banners.get(position % banners.size()));
        container.addView(view);
        return view;
    }

    public abstract View createItemView(T data);

}
