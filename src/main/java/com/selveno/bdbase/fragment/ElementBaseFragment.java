/*
 * Ties a fragment's lifecycle and visibility to the tracker of an ElementHelper, and forwards
 * three EventBus pair events to that tracker. initData creates the helper and registers with
 * EventBus. From then on, resume and pause pass through to the tracker, and onDestroy releases the
 * tracker and unregisters. The helper is null until initData runs, so lifecycle callbacks that can
 * come earlier, such as onAttach, check it for null.
 */
package com.selveno.bdbase.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import element.ElementHelper;

import data.holder.StringDurationPair;
import data.holder.StringFlagPair;
import data.holder.StringLongPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 有元素埋点的Fragment 的抽象父类
 */
public abstract class ElementBaseFragment extends BaseFragment {

    /**
     * Each initData call replaces it with a new instance.
     */
    public ElementHelper elementHelper;

    /**
     * These handlers do not check for null; they can only be called after initData, which creates
     * the helper before it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair pair) {
        elementHelper.getTracker().onEvent(pair);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(StringFlagPair pair) {
        elementHelper.getTracker().onEvent(pair);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair pair) {
        elementHelper.getTracker().onEvent(pair);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // On a first attach the helper does not exist yet, so this resume only takes effect when a
        // fragment that already ran initData is attached again.
        if (elementHelper != null) elementHelper.getTracker().resume();
    }

    @Override
    public void onDestroy() {
        if (elementHelper != null) {
            elementHelper.getTracker().release();
        }
        // The isRegistered check keeps this from failing when initData never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (elementHelper != null) {
            elementHelper.getTracker().pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (elementHelper != null) {
            elementHelper.getTracker().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (elementHelper != null) {
            elementHelper.getTracker().resume();
        }
    }

    @Override
    public void initData() {
        elementHelper = new ElementHelper();
        // The guard stops a second register when initData runs again, for example after the view
        // is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        // Resumes only when visible and still attached; both hiding and a detached fragment pause
        // the tracker.
        if (userVisible && !isDetached()) {
            if (elementHelper != null) {
                elementHelper.getTracker().resume();
            }
        } else {
            if (elementHelper != null) {
                elementHelper.getTracker().pause();
            }
        }
    }

}
