/*
 * Shows one embedded link page: initData builds a LinkFragment whose JSON config holds a URL on
 * the host returned by CloudConfig, and adds it to the layout's container through the child
 * fragment manager.
 */
package com.torrizo.app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdelements.fragment.LinkFragment;
import com.torrizo.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleLinkFragment extends BaseFragment {

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_link;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

        Fragment fragment = new LinkFragment();
        JSONObject config = new JSONObject();
        // The host is read from CloudConfig each time initData runs.
        String url = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/zq-list.html";
        try {
            config.put("link", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON goes in as a string under "config", the same shape RegionCircleMainFragment
        // builds for its link pages.
        Bundle args = new Bundle();
        args.putString("config", config.toString());
        args.putInt("id", 0);
        fragment.setArguments(args);

        // The child manager ties the link page to this fragment's lifecycle; each initData call
        // adds a new one.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fl_container, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void onPageResume() {

    }
}
