/*
 * Shows a vertical, divider-separated list of keyword strings and reports the one the user taps to
 * the KeyWordListener given in the constructor. The caller pushes new keywords through
 * updateKeywords, which refreshes the KeyWordAdapter built in initView.
 */
package com.selveno.bdelements.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.adapter.KeyWordAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyWordFragment extends BaseFragment  {

    private RecyclerView recyclerView;
    private KeyWordAdapter adapter;

    public List<String> keywords = new ArrayList<>();
    private KeyWordListener keyWordListener;
    /**
     * Context handed to KeyWordAdapter; only the two-argument constructor sets it and the
     * listener.
     */
    private Context context;

    public SearchKeyWordFragment() {
    }

    public SearchKeyWordFragment(Context context,KeyWordListener keyWordListener) {
        this.context = context;
        this.keyWordListener = keyWordListener;
    }

    /**
     * adapter is created in initView, so this must be called only after the view is set up.
     */
    public void updateKeywords(List<String> items) {
        this.keywords.clear();
        this.keywords.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_search;
    }

    @Override
    public void initArguments(Bundle args) {

    }

    @Override
    public void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.search_list_lv);
        adapter = new KeyWordAdapter(context,keywords);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 0));
        // Forwards each tapped keyword unchanged to the listener given at construction.
        adapter.setOnKeyWordClickListener(new KeyWordAdapter.OnKeyWordClickListener() {
            @Override
            public void onKeyWordClick(String keyword) {
                keyWordListener.onKeyWordSelected(keyword);
            }
        });

    }

    @Override
    public void onPageResume() {

    }


    @Override
    public void initData() {

    }

    /**
     * Callback through which the host receives the selected keyword.
     */
    public interface KeyWordListener{
        void onKeyWordSelected(String kw);
    }

}
