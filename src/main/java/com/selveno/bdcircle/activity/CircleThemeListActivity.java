/*
 * Shows a CircleListFragment under a title bar, picking the title and the moment the fragment is
 * added from the listType extra. Types 0 to 2 get a fixed title and add the fragment at once
 * without a cover. Types 3 and 4 wait for the circle detail to load. Any other type adds nothing.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdcircle.views.CircleTitleView;

import app.circle.CircleDetailLoader;

import app.theme3.StatusBarUtil;

import callback.RequestCallback;

public class CircleThemeListActivity extends BaseActivity {
    public CircleTitleView titleView;
    /**
     * The list kind passed to CircleListFragment; it also picks the title.
     */
    public int listType;
    public String circleId;

    /**
     * 启动此页
     *
     * @param context  上下文
     * @param listType 列表展示类型
     * @param id       圈子id
     */
    public static void start(Context context, int listType, String id) {
        Intent intent = new Intent(context, CircleThemeListActivity.class);
        intent.putExtra("listType", listType);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        titleView.setListener(new CircleTitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                CircleThemeListActivity.this.finish();
            }
        });
        // Without an intent, listType defaults to 0 and circleId stays null.
        Intent intent = getIntent();
        if (intent != null) {
            listType = intent.getIntExtra("listType", 0);
            circleId = intent.getStringExtra("id");
        } else {
            listType = 0;
        }
        titleView.setId(circleId);
        switch (listType) {
            case 0:
                titleView.setTitle("本地圈");
                addListFragment(null);
                break;
            case 1:
                titleView.setTitle("推荐");
                addListFragment(null);
                break;
            case 2:
                titleView.setTitle("关注");
                addListFragment(null);
                break;
            case 3:
                loadCircleDetail();
                break;
            case 4:
                loadCircleDetail();
                break;
        }
    }

    @Override
    public void initData() {
        // Must run before initViews, which uses titleView.
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_circle_list);
        titleView = findViewById(R.id.title_view);
    }

    /**
     * Adds the list fragment to the frame; types 0 to 2 pass a null cover.
     */
    private void addListFragment(String cover) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = CircleListFragment.newInstance(listType, circleId, cover, true);
        transaction.add(R.id.circle_list_frame, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * 加载圈子详情
     */
    public final void loadCircleDetail() {
        // For types 3 and 4 the list fragment is added only when the detail loads. On error the
        // title falls back to 本地圈 and no fragment is added.
        new CircleDetailLoader(this, new RequestCallback<CircleDetail>() {
            @Override
            public void onError(int code, String message) {
                titleView.setTitle("本地圈");
            }

            @Override
            public void success(CircleDetail data) {
                // The loaded circle's name and cover replace the defaults.
                titleView.setTitle(data.getName());
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = CircleListFragment.newInstance(listType, circleId, data.getCover(), true);
                transaction.add(R.id.circle_list_frame, fragment);
                transaction.show(fragment);
                transaction.commit();
            }

            @Override
            public void onFinish() {
            }
        }).loadCircleDetail(circleId);
    }

    @Override
    public void checkLogin() {

    }
}
