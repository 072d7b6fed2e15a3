/*
 * Displays a list of region items handed in through the fragment arguments and updates their
 * follow state when a StringFlagPair is posted on the EventBus. newInstance stores the list under
 * "list" and initData reads it back into the adapter. The fragment stays registered on the bus
 * from initData until onDestroy.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringFlagPair;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionListAdapter;
import com.selveno.bdregion.entity.RegionItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegionListFragment extends BaseFragment {
    public RegionListAdapter adapter;
    public RecyclerView recyclerView;

    public RegionListFragment(){
    }

    public static RegionListFragment newInstance(ArrayList<RegionItem> items){
        Bundle bundle = new Bundle();
        // This key must match the one read in initData, and RegionItem must be Parcelable to be
        // stored this way.
        bundle.putParcelableArrayList("list", items);
        RegionListFragment fragment = new RegionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_region_list;
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        this.recyclerView = view.findViewById(R.id.region_list);
    }

    @Override
    public void initData() {
        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // initData from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        this.adapter = new RegionListAdapter(this.getActivity());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        Bundle args = this.getArguments();
        if (args != null){
            // A missing key yields null, which is handed to setItems unchanged.
            ArrayList<RegionItem> list = args.getParcelableArrayList("list");
            this.adapter.setItems(list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollow(StringFlagPair pair){
        adapter.onFollowChanged(pair);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event reaches a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPageResume() {
    }
}
