/*
 * Provides an abstract base for the app's fragments that turns the fragment lifecycle into a fixed
 * sequence of subclass hooks. On attach it stores the host activity and hands over the arguments.
 * On create it builds the two result launchers. Once the view exists it calls initView and then
 * initData. Every resume calls onPageResume. It also holds a visibility flag and a refresher
 * listener that the host sets.
 */
package com.selveno.bdbase.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selveno.bdbase.activity.BaseActivity;

import launcher.ActivityLauncher;

import refresh.ArticleRefresher;

import java.util.Map;

/**
 * app所有fragment的父类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Filled in onAttach, so it is null before attach; subclasses check it before use.
     */
    public BaseActivity activity;
    /**
     * Created in onCreate, so launchActivityForResult must not be called before onCreate has run.
     */
    public ActivityLauncher<Intent, ActivityResult> activityLauncher;
    public ActivityLauncher<String[], Map<String, Boolean>> permissionLauncher;
    /**
     * Only changed through setUserVisible, which subclasses override to react to visibility
     * changes.
     */
    public boolean userVisible;
    public ArticleRefresher listener;

    public abstract int getLayoutId();

    public abstract void initArguments(Bundle arguments);

    public abstract void initView(View v);

    public abstract void initData();

    public abstract void onPageResume();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        // Runs before onCreate and onCreateView, so subclasses can read their arguments before any
        // view exists; getArguments() may be null when none were set.
        initArguments(getArguments());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityLauncher = new ActivityLauncher<>(this, new ActivityResultContracts.StartActivityForResult());
        // 注册权限请求
        permissionLauncher = new ActivityLauncher<>(this, new ActivityResultContracts.RequestMultiplePermissions());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false attaches the view to the container later, through the fragment manager,
        // not here.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view hooks always run before initData, so initData can use views bound in initView.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whether the fragment was hidden, under the key STATE_SAVE_IS_HIDDEN.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }


    public boolean isUserVisible() {
        return userVisible;
    }

    public void launchActivityForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        this.activityLauncher.launch(intent, callback);
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    public void setListener(ArticleRefresher listener) {
        this.listener = listener;
    }

    /**
     * The three methods below do nothing by default; subclasses override the ones they need.
     */
    public void onMessage(String msg) {

    }

    public void onPositionChanged(int position) {

    }

    /**
     * 刷新
     */
    public void onRefresh() {

    }
}
