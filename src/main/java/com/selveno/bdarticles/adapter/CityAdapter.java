/*
 * Lists cities as RecyclerView rows, each with a name and a block of child cities built in code
 * that can be expanded. A tap on a city name or on any child row reports that city's name and code
 * to the OnCityClickListener given at construction, and a null listener makes taps do nothing. The
 * spread view toggles the child block between shown and gone and swaps its label. Colors for child
 * rows are resolved once in the constructor from the context's theme.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdbase.view.DividerLineView;

import dimen.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {


    /**
     * Receives the name and city code of whichever top-level or child city was tapped.
     */
    public interface OnCityClickListener {
        void onCityClick(String name, String code);
    }

    public final List<CityItem> cities;
    public final Context context;
    public final OnCityClickListener clickListener;

    public final int backgroundColor;
    public final int textColor;

    public CityAdapter(List<CityItem> cities, Context context, OnCityClickListener clickListener) {
        // A null list becomes an empty one, so getItemCount and get never see null; a non-null
        // list is kept by reference.
        if (cities == null) {
            this.cities = new ArrayList<>();
        } else {
            this.cities = cities;
        }

        this.context = context;
        this.clickListener = clickListener;
        this.backgroundColor = ResourcesCompat.getColor(context.getResources(), R.color.gray_f9, context.getTheme());
        this.textColor = ResourcesCompat.getColor(context.getResources(), R.color.gray_3, context.getTheme());
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_city;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        CityItem city = cities.get(position);
        holder.cityNameView.setText(city.getName());
        holder.cityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCityClick(city.getName(), city.getCityCode());
                }
            }
        });
        List<CityItem> children = city.getChildren();
        // Holders are recycled, so the previous city's children are removed before this city's are
        // added.
        holder.childrenContainer.removeAllViews();
        if (children != null && children.size() > 0) {
            for (CityItem item : children) {
                View childView = createCityView(item);
                holder.childrenContainer.addView(childView);
                // Every child is followed by a divider, including the last, so n children add 2n
                // views.
                holder.childrenContainer.addView(new DividerLineView(context));
            }
            // The toggle is wired only when the city has children.
            holder.spreadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open or closed state lives in the container's visibility rather than in
                    // the adapter, so the starting state comes from the layout.
                    if (holder.childrenContainer.getVisibility() == View.VISIBLE) {
                        holder.childrenContainer.setVisibility(View.GONE);
                        holder.spreadView.setText("展开");
                    } else {
                        holder.childrenContainer.setVisibility(View.VISIBLE);
                        holder.spreadView.setText("收起");
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout childrenContainer;
        public TextView spreadView;
        public TextView cityNameView;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            cityNameView = itemView.findViewById(R.id.city);
            childrenContainer = itemView.findViewById(R.id.children);
            spreadView = itemView.findViewById(R.id.spread);
        }
    }

    /**
     * Builds a child row in code: 12sp text, full width, 47dp tall, 60dp left indent and
     * vertically centered, with its own click that reports the child's name and code.
     */
    public final View createCityView(CityItem city) {
        TextView childcityNameView = new TextView(context);
        childcityNameView.setText(city.getName());
        childcityNameView.setTextSize(12);
        childcityNameView.setTextColor(textColor);
        childcityNameView.setBackgroundColor(backgroundColor);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(context, 47));
        childcityNameView.setLayoutParams(cp);
        childcityNameView.setPadding(DimenUtil.dp2px(context, 60), 0, 0, 0);
        childcityNameView.setGravity(Gravity.CENTER_VERTICAL);
        childcityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCityClick(city.getName(), city.getCityCode());
                }
            }
        });
        return childcityNameView;
    }
}
