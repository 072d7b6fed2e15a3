/*
 * Serves as a template fragment that inflates fragment_blank and leaves every lifecycle hook
 * empty, giving a starting point for new BaseFragment subclasses.
 */
package com.selveno.bdbase.fragment;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdbase.R;

/**
 * fragment 模板
 */
public class BlankFragment extends BaseFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_blank;
    }

    @Override
    public void initArguments(Bundle args) {

    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initData() {

    }
}
