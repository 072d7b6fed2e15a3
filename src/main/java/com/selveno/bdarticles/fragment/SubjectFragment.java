/*
 * Shows a topic page with a banner image scaled to the screen width, a collapsible intro text, and
 * a tab strip over a pager of article lists. Arguments, or saved state, supply config, id and
 * tabId, and initArguments reads the topic key "ids" out of the config JSON. loadSubject sends
 * that key to SubjectApi and fills the page from the reply. A one-shot layout listener then
 * measures the intro's line count, and applyLineCount derives the collapsed and expanded heights
 * that toggleExpand animates between. Each entry of the reply's config array becomes one tab title
 * and one ArticleFragment, which setupViewPager hands to the pager.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import api.SubjectApi;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import util.ClipboardUtil;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.google.android.material.tabs.TabLayout;

import dimen.DimenUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.network.RetrofitManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

/**
 * 专题
 */
public class SubjectFragment extends BaseFragment {

    public BaseImageView topImage;

    public TextView describe;
    public BaseImageView expendBtn;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Raw config JSON string from the arguments; it is saved in outState so ids can be derived
     * from it again.
     */
    public String config;
    public int id;
    /**
     * Value of "ids" read from config and sent to getSubject; it is not put in outState and is
     * rebuilt from config in initArguments.
     */
    public int ids;
    public int tabId;
    /**
     * Tab titles, filled index by index in the same loop as fragments, so both have one entry per
     * config element.
     */
    public String[] titles;
    public List<Fragment> fragments;
    /**
     * Total line count of the intro as measured after layout; it starts at 1 until applyLineCount
     * runs.
     */
    public int lineCount = 1;
    public int expandedHeight;
    public int collapsedHeight;
    /**
     * Pixel difference between the expanded and collapsed intro heights, used by both animations
     * in toggleExpand; the local offset in setupViewPager is a separate variable.
     */
    public int offset;

    /**
     * 文字折叠按钮初始状态为折叠状态
     */
    public boolean expanded = false;

    public static SubjectFragment newInstance(Bundle args) {

        SubjectFragment fragment = new SubjectFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    public void initView(View view) {
        topImage = view.findViewById(R.id.top_image);
        describe = view.findViewById(R.id.describe);
        expendBtn = view.findViewById(R.id.expend_btn);
        tabLayout = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    public void initArguments(@Nullable Bundle arguments) {
        if (arguments!=null) {
            config = arguments.getString("config");
            id = arguments.getInt("id");
            tabId = arguments.getInt("tabId");
        }
        // If config is not valid JSON or has no "ids" key, the JSONException is only printed and
        // ids keeps its current value, 0 on a new instance.
        try {
            ids = new JSONObject(config).getInt("ids");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState!=null) {
            config = savedInstanceState.getString("config");
            id = savedInstanceState.getInt("id");
            tabId = savedInstanceState.getInt("tabId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // ids is left out on purpose of nothing here; only config, id and tabId survive
        // recreation.
        outState.putInt("id",id);
        outState.putString("config",config);
        outState.putInt("tabId",tabId);
    }

    @Override
    public void initData() {

        adjustTopImage();

        loadSubject();
    }

    @Override
    public void onPageResume() {

    }

    public final void adjustTopImage() {
        // The banner keeps a 750:310 width-to-height ratio; for example, a 1080 px wide screen
        // gives 1080 * 310 / 750 = 446 px after integer division.
        int screenWidth = DimenUtil.getScreenWidth(activity);

        //获取layout_height
        int layoutHeight = screenWidth * 310 / 750;

        //获取LayoutParams
        ViewGroup.LayoutParams params = topImage.getLayoutParams();
        //设置高度
        params.height = layoutHeight;
        //重新设置参数
        topImage.setLayoutParams(params);

        topImage.setFocusable(true);
        topImage.setFocusableInTouchMode(true);

        //在初始化时即获取焦点
        topImage.requestFocus();
    }

    public final void loadSubject() {
        RetrofitManager retrofitManager = RetrofitManager.getInstance(activity);
        // The request runs on the io scheduler and its result is handled on the main thread, and
        // AutoDispose ties the subscription to this fragment's lifecycle.
        retrofitManager.getRetrofit().create(SubjectApi.class)
                .getSubject(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SubjectFragment.this)))
                .subscribe(new BaseObserver<Result<Subject>>(activity) {
                    @Override
                    public void onSuccess(Result<Subject> result) {
                        // Only a 200 code with non-null data updates the page; any other reply
                        // leaves the intro, banner and tabs empty.
                        if (result.getCode() == 200) {
                            if (result.getData()!=null) {
                                Subject subject = result.getData();

                                describe.setText(ClipboardUtil.formatText(subject.getIntro(),5));

                                // getLineCount is 0 until the TextView has been laid out, so line
                                // counts are measured from this layout callback rather than right
                                // after setText.
                                describe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int lineCount = describe.getLineCount();
                                        // The listener removes itself only after a positive count,
                                        // so applyLineCount runs once per loaded topic.
                                        if (lineCount>0) {
                                            applyLineCount(lineCount);
                                            describe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });

                                ImageLoader.loadRoundImage(
                                        activity,
                                        subject.getPic(),
                                        topImage,
                                        R.drawable.bg_gray,
                                        6
                                );

                                try {
                                    // Each array element must carry "show_name" and "channelid"; a
                                    // missing key throws, the catch below skips setupViewPager,
                                    // and no tabs are shown.
                                    JSONArray panelParam = new JSONArray(subject.getConfig());
                                    int length = panelParam.length();

                                    titles = new String[length];
                                    fragments = new ArrayList<>();

                                    for (int index = 0; index < length; index++) {
                                        JSONObject param = panelParam.getJSONObject(index);

                                        titles[index] = param.getString("show_name");

                                        BaseFragment articleFragment = ArticleFragment.newInstance(param.getInt("channelid"));
                                        articleFragment.setListener(listener);
                                        fragments.add(articleFragment);
                                    }

                                    setupViewPager();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Must run after titles and fragments are filled, because the adapter reads both lists and the
     * tab layout takes its labels from the pager.
     */
    public final void setupViewPager() {
        QuickFragmentPageAdapter<Fragment> adapter = new QuickFragmentPageAdapter<>(
                getChildFragmentManager(),
                fragments,
                titles
        );
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        int offset = 0;
        // tabId picks how much height to leave for surrounding chrome: 1 gives 160, 2 or 3 give
        // 124, and any other value gives 0.
        switch (tabId) {
            case 1:
                offset = 160;
                break;
            case 2:
            case 3:
                offset = 124;
                break;
        }

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // The pager height is the screen height minus offset + 44 dp; for example, tabId 1
        // subtracts dp2px(204).
        params.height = DimenUtil.getScreenHeight(activity)-DimenUtil.dp2px(activity,offset+44);
        viewPager.setLayoutParams(params);
    }

    public final void applyLineCount(int lineCount) {
        this.lineCount = lineCount;

        // lineHeight is the laid-out height divided by the line count; for example, 600 px over 10
        // lines gives 60, so collapsedHeight = 240, expandedHeight = 600 and offset = 360.
        int height = describe.getHeight();
        int lineHeight = height/describe.getLineCount();
        collapsedHeight = lineHeight*4;
        expandedHeight = lineHeight*this.lineCount;
        offset = expandedHeight-collapsedHeight;
        // Four lines or fewer fit the collapsed height, so the text keeps its natural height and
        // no toggle is offered.
        if (lineCount<=4) {
            //文章行数<=4，不显示展开收起按钮
            expendBtn.setVisibility(View.GONE);
        } else {
            //文章行数大于4，折叠
            describe.setHeight(collapsedHeight);

            expendBtn.setVisibility(View.VISIBLE);

            expendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpand();
                }
            });
        }
    }

    public final void toggleExpand() {
        Animation animation;
        // Collapsing runs from expandedHeight down by offset * interpolatedTime to
        // collapsedHeight; expanding runs the other way from collapsedHeight.
        if (expanded) {
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    int value = (int) (expandedHeight-offset*interpolatedTime);
                    describe.setHeight(value);
                }
            };
            // After collapsing, the plain arrow is shown; after expanding, the up arrow is shown,
            // so the icon always points the way the next tap will go.
            expendBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow, activity.getTheme()));

        } else {
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    //计算出新的高度
                    int value = (int) (collapsedHeight+offset*interpolatedTime);
                    //更新
                    describe.setHeight(value);
                }
            };
            expendBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow_up, activity.getTheme()));
        }

        //设置动画时长，也就是展开收起过程的时间
        animation.setDuration(500);
        //执行动画
        describe.startAnimation(animation);
        //将标志位反向
        expanded = !expanded;
    }
}
