/*
 * Header bar view. init inflates the layout, routes the scan, mission, search icon and hot search
 * area to one click listener, and starts a hot-word request whose result fills the flipper on the
 * main thread. hotSearches holds the words in the same order as the flipper's children, which lets
 * onSearchClick turn the shown child back into its word. Scan clicks go to an optional Callback,
 * mission clicks depend on login state, and search clicks open the search screen with or without a
 * preset word.
 */
package com.torrizo.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.torrizo.app.R;

import app.bridge.AppRouter;

import app.data2.ServiceApi;

import app.network.RetrofitManager;

import config.AppConfig;

import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Top bar with scan, mission and search entries, plus a flipper that cycles hot search words
 * fetched once per instance.
 */
public class HeadView extends RelativeLayout implements View.OnClickListener {
    /**
     * Found under the button_back id, yet clicks on it go to onScanClick.
     */
    public View scanButton;
    public BaseImageView missionButton;
    public BaseImageView searchIcon;
    public Callback callback;
    public LinearLayout hotSearchContainer;
    public ViewFlipper hotSearchFlipper;
    /**
     * Stays null until a response with code 200 arrives; its order matches the flipper's children.
     */
    public List<HotSearch> hotSearches;

    public HeadView(Context context) {
        super(context);
        init();
    }

    /**
     * 滚动热搜关键词
     */
    private void loadHotSearches() {
        // The request runs on the io scheduler and its callback on the main thread, which the view
        // changes below require.
        RetrofitManager.getInstance(this.getContext()).getRetrofit(false, false).create(ServiceApi.class)
                .getHotWords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Result<List<HotSearch>>>(this.getContext()) {
            @Override
            public void onSuccess(Result<List<HotSearch>> result) {
                // Any other code leaves the flipper empty and hotSearches unchanged, so a later
                // search click opens with no preset word.
                if (result.getCode() != 200) {
                    return;
                }
                hotSearches=result.getData();
                if (hotSearches != null && hotSearches.size() != 0) {
                    for (HotSearch hotSearch : hotSearches) {
                        // Each word gets a wrapper layout holding one single-line text, so child i
                        // of the flipper shows hotSearches.get(i).
                        LinearLayout layout = new LinearLayout(getContext());
                        layout.setOrientation(LinearLayout.VERTICAL);
                        TextView textView = new TextView(getContext());
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        TypedValue outValue = new TypedValue();
                        // colorPrimaryText is resolved from the current theme, and its data is
                        // used as the text color, so the words follow the theme.
                        getContext().getTheme().resolveAttribute(R.attr.colorPrimaryText, outValue, true);
                        textView.setTextColor(outValue.data);

                        textView.setTextSize(12);
                        textView.setText(hotSearch.getName());
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        layout.addView(textView);
                        hotSearchFlipper.addView(layout);
                    }

                    // With a single word there is nothing to cycle, so flipping starts only for
                    // two or more.
                    if (hotSearches.size() > 1) {
                        hotSearchFlipper.startFlipping();
                    } else {
                        hotSearchFlipper.stopFlipping();
                    }
                }else{
                    // A null or empty list shows one placeholder hint instead; hotSearches stays
                    // null or empty, so onSearchClick opens the search screen without a preset.
                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    TextView textView = new TextView(getContext());
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    TypedValue outValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(R.attr.colorPrimaryText, outValue, true);
                    textView.setTextColor(outValue.data);

                    textView.setTextSize(12);
                    textView.setText(R.string.enter_search_key_words);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    layout.addView(textView);
                    hotSearchFlipper.addView(layout);

                    hotSearchFlipper.stopFlipping();
                }
            }

            // Nothing further runs when the request ends.
            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * Used when the view is inflated from XML; every constructor ends in init.
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Shared by all constructors. View lookups must finish before loadHotSearches, whose callback adds to
     * the flipper.
     */
    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_head, this, true);
        scanButton = findViewById(R.id.button_back);
        missionButton = findViewById(R.id.mission_button);
        searchIcon = findViewById(R.id.search_icon);
        scanButton.setOnClickListener(this);
        missionButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        hotSearchContainer = findViewById(R.id.hot_search_container);
        hotSearchFlipper = findViewById(R.id.flipper);
        hotSearchContainer.setOnClickListener(this);

        loadHotSearches();
    }

    /**
     * With no callback set, the scan button does nothing.
     */
    public final void onScanClick() {
        if (callback != null) {
            callback.onAction();
        }
    }

    public final void onSearchClick() {
        // The placeholder case also lands here, since its list is null or empty.
        if (hotSearches == null || hotSearches.size() == 0) {
            SearchActivity.start(this.getContext());
        } else {
            // The displayed child index maps straight into hotSearches, as built in loadHotSearches.
            int position = hotSearchFlipper.getDisplayedChild();
            // For example, with the words A, B, C and the flipper showing its third child,
            // position is 2 and the preset is C.
            HotSearch hotSearch = hotSearches.get(position);
            SearchActivity.startWithPreset(this.getContext(), hotSearch.getName());
        }
    }

    public final void onMissionClick() {
        // Logged-in users reach the mission page; everyone else is sent to a tab through
        // AppRouter.
        if (AppConfig.getInstance(this.getContext()).isLoggedIn()) {
            MissionActivity.start(this.getContext());
        } else {
            AppRouter.openFragmentTab(this.getContext());
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, so one listener serves all four click targets.
        if (view == scanButton) {
            onScanClick();
        } else if (view == searchIcon || view == hotSearchContainer) {
            onSearchClick();
        } else if (view == missionButton) {
            onMissionClick();
        }
    }

    /**
     * Lets the host react to the scan entry; it is set through setCallback.
     */
    public static interface Callback {
        public abstract void onAction();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
