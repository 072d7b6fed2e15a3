/*
 * Keeps a last-active timestamp for a fragment and resets it when the fragment resumes after
 * AppConfig reports a change since that time.
 */
package com.selveno.bdbase.fragment;

import com.selveno.bdbase.activity.BaseActivity;

import config.AppConfig;

/**
 * 判断超时的fragment
 */
public abstract class CheckLoginFragment extends BaseFragment {

    /**
     * 上次点击活动时间
     */
    public long lastActiveTime;

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run while activity is still null, so this guard stops AppConfig from being
        // given a null context.
        if (activity == null) return;
        if (AppConfig.getInstance(activity).hasChangedSince(lastActiveTime)) {
            markActive();
        }
    }


    @Override
    public void initData() {
        // Subclasses that override initData must call super, or lastActiveTime stays 0 until
        // markActive runs.
        lastActiveTime = System.currentTimeMillis();
    }

    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }
}
