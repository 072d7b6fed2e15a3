/*
 * Shows one subject: a header image, a title, an intro that can fold to four lines, and a tab
 * pager with one ArticleFragment per configured channel. initData inflates the layout and finds
 * the views, and initViews sizes the header and reads the subject id, so initData must run before
 * initViews. checkLogin starts loadSubject, whose success callback fills the views, measures the
 * intro after layout through setLineCount, and builds the tabs from the subject's JSON config. The
 * measured heights are shared fields that toggleExpand later animates between, and expanded tracks
 * which way the next toggle goes.
 */
package com.selveno.bdarticles.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import dimen.DimenUtil;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ClipboardUtil;

import api.SubjectApi;

import app.theme3.StatusBarUtil;
import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import image.ImageLoader;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SubjectActivity extends BaseActivity {

    private BaseImageView topImage;
    private BaseImageView backButton;
    private TextView describeText;
    private TextView titleText;
    private BaseImageView expandButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read from the "data" intent extra, 0 if absent, and kept across recreation under the "id"
     * key.
     */
    private int subjectId;
    /**
     * Filled together by loadSubject so that index i of tabTitles labels the fragment at index i;
     * both stay null until a subject loads.
     */
    private String[] tabTitles;
    private List<Fragment> fragments;
    private int lineCount = 1;// 一共的行数
    private int fullHeight;// 全部行数的高度
    private int collapsedHeight;// 折叠的高度
    private int heightDelta;// 展开与折叠的高度差
    /**
     * False while the intro is folded to four lines; toggleExpand flips it each time it starts an
     * animation.
     */
    private boolean expanded = false;

    @Override
    public void checkLogin() {
        // The subject request starts from the login check hook, so it runs whenever the base class
        // invokes that hook.
        loadSubject();
    }

    @Override
    public void initViews() {

        // Without a "data" extra the id stays 0, and that id is still requested.
        if (getIntent() != null) {
            subjectId = getIntent().getIntExtra("data", 0);
        }

        // Sets the header height to about 310/750 of the screen width by way of dp and back; for
        // example a 1080 px wide screen gives about 446 px after the int cast truncates.
        int width = DimenUtil.getScreenWidth(this);
        int ratio = 310;
        float density = DimenUtil.px2dp(this, 1f * width);
        float height = density * ratio * 1f / 750;
        int reqHeight = (int) DimenUtil.dp2px(this, height);
        ViewGroup.LayoutParams paramsImg = topImage.getLayoutParams();
        paramsImg.height = reqHeight;
        topImage.setLayoutParams(paramsImg);

        // Makes the header image hold focus when the page opens.
        topImage.setFocusable(true);
        topImage.setFocusableInTouchMode(true);
        topImage.requestFocus();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

    }

    @Override
    public void initData() {
        // Must run before initViews, which reads the views these lookups assign.
        setContentView(R.layout.activity_subject);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        topImage = findViewById(R.id.top_image);
        describeText = findViewById(R.id.describe);
        expandButton = findViewById(R.id.expend_btn);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.view_pager);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);

    }

    private void close() {
        finish();
    }

    /**
     * Runs once after the first layout, while the text still shows every line, so the per-line
     * height is the laid-out height divided by the line count. For example 300 px over 10 lines
     * gives 30 px per line, a 120 px collapsed height, a 300 px full height and a 180 px delta.
     */
    private void setLineCount(int count) {
        lineCount = count;
        int singleHeight = describeText.getHeight() / describeText.getLineCount();
        collapsedHeight = singleHeight * 4;
        fullHeight = singleHeight * lineCount;
        heightDelta = fullHeight - collapsedHeight;
        // With four lines or fewer the button is hidden and the text keeps its natural height;
        // otherwise the text is cut to four lines and the button toggles it.
        if (count <= 4) {
            expandButton.setVisibility(View.GONE);
        } else {
            describeText.setHeight(collapsedHeight);
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpand();
                }
            });
        }
    }

    /**
     * The adapter pairs fragments and tabTitles by index, so both must be filled before this runs;
     * setupWithViewPager then builds the tabs from the adapter's page titles.
     */
    private void setupTabs() {
        QuickFragmentPageAdapter<Fragment> adapter =
                new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    /** Says that the subject was not found; confirming closes the page. */
    private void showNotFound() {
        new MyAlertDialog.Builder(SubjectActivity.this)
            .setTitle("提示")
            .setMessage("没有找到专题信息")
            .setConfirmButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubjectActivity.this.finish();
                }
            }).create().show();
    }

    /**
     * Requests the subject on an IO thread and handles the reply on the main thread; AutoDispose
     * disposes the subscription at the matching lifecycle end, so the callbacks do not run on a
     * finished page.
     */
    private void loadSubject() {
        RetrofitManager.getInstance(this)
                       .getRetrofit()
                       .create(SubjectApi.class)
                       .getSubject(subjectId)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .to(
                           AutoDispose.autoDisposable(
                               AndroidLifecycleScopeProvider.from(this)
                           ))
                       .subscribe(new BaseObserver<Result<Subject>>(this) {
                           @Override
                           public void onSuccess(Result<Subject> result) {
                               // A code other than 200, or a missing body, shows the not-found
                               // dialog instead of filling the page.
                               if (result.getCode() == 200 && result.getData() != null) {
                                   Subject subject = result.getData();
                                   titleText.setText(subject.getName());
                                   describeText.setText(
                                       ClipboardUtil.formatText(subject.getIntro(), 5)
                                   );
                                   // The line count is only known after layout, so it is read in a
                                   // global layout callback. The count > 0 check skips passes
                                   // before the text is laid out and keeps setLineCount from
                                   // dividing by zero. The listener is then removed, so the height
                                   // change made by setLineCount does not trigger it again.
                                   describeText.getViewTreeObserver()
                                               .addOnGlobalLayoutListener(
                                                   new ViewTreeObserver.OnGlobalLayoutListener() {
                                                       @Override
                                                       public void onGlobalLayout() {
                                                           int count = describeText.getLineCount();
                                                           if (count > 0) {
                                                               setLineCount(count);
                                                               describeText.getViewTreeObserver()
                                                                           .removeOnGlobalLayoutListener(
                                                                               this
                                                                           );
                                                           }
                                                       }
                                                   }
                                               );

                                   ImageLoader.load(SubjectActivity.this, subject.getPic(),
                                                 topImage, R.drawable.bg_gray, 6);

                                   try {
                                       // Each entry takes its title from show_name, or name if
                                       // absent, and its channel from channelid, or id if absent.
                                       // An entry missing both throws, and then setupTabs is never
                                       // reached, so a dialog that closes the page is shown instead.
                                       JSONArray array = new JSONArray(subject.getConfig());
                                       int len = array.length();
                                       // Both are rebuilt from scratch, so an empty config array
                                       // still reaches setupTabs and yields no tabs.
                                       tabTitles = new String[len];
                                       fragments = new ArrayList<>();
                                       for (int i = 0; i < len; i++) {
                                           JSONObject object = array.getJSONObject(i);
                                           if (object.has("show_name")) {
                                               tabTitles[i] = object.getString("show_name");
                                           } else {
                                               tabTitles[i] = object.getString("name");
                                           }
                                           ArticleFragment fragment;
                                           if (object.has("channelid")) {
                                               fragment = ArticleFragment.newInstance(object.getInt("channelid"));
                                           } else {
                                               fragment = ArticleFragment.newInstance(object.getInt("id"));
                                           }
                                           fragments.add(fragment);
                                       }
                                       setupTabs();
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       showNotFound();
                                   }
                               } else {
                                   showNotFound();
                               }
                           }

                           @Override
                           public void onFinished() {

                           }

                           @Override
                           public void onConnectError() {

                           }

                           @Override
                           public void onParseError() {

                           }
                       });
    }

    /**
     * Animates the intro height between collapsedHeight and fullHeight over 500 ms, linear in the
     * interpolated time. With the 300 px full height and 180 px delta, collapsing is at 300 - 90 =
     * 210 px halfway, and expanding from 120 px is at 120 + 90 = 210 px at the same point.
     */
    private void toggleExpand() {
        Animation animation;
        if (expanded) {
            animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    describeText.setHeight((int) (fullHeight - heightDelta * interpolatedTime));
                }
            };
            expandButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    getResources(), R.drawable.ic_action_expand_arrow, getTheme()
                )
            );
        } else {
            animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    describeText.setHeight((int) (collapsedHeight + heightDelta * interpolatedTime));
                }
            };
            expandButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    getResources(), R.drawable.ic_action_expand_arrow_up, getTheme()
                )
            );
        }

        animation.setDuration(500);
        describeText.startAnimation(animation);
        // The flag flips when the animation starts, not when it ends.
        expanded = !expanded;
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the intent value with the id saved under "id"; the intent itself uses the
        // "data" key.
        subjectId = savedInstanceState.getInt("id");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", subjectId);
    }
}
