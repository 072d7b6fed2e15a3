/*
 * Region recommendation page. A list of regions from RegionPresenter is shown through
 * RegionListAdapter, under a banner image built by LinePresenter. The banner's JSON config is
 * parsed into a LinePic with a height-to-width ratio. The fragment registers with EventBus in
 * initData and unregisters in onDestroy. While registered, follow-change events reach the adapter
 * on the main thread.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringFlagPair;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionListAdapter;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.view.LinePicView;

import app.toast.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import presenter.LinePresenter;
import region.presenter.RegionPresenter;

/**
 * 区域推荐列表页面
 */
public class RegionCommendFragment extends BaseFragment {

    /**
     * 显示圈子列表内容的列表视图
     */
    public RecyclerView regionList;

    /**
     * 顶部的图片
     */
    public LinePicView topImage;

    /**
     * 区域列表页面的适配器
     */
    public RegionListAdapter adapter;

    /**
     * 加载区域列表的工具
     */
    public RegionPresenter regionPresenter;

    /**
     * 线条图片的加载工具
     */
    public LinePresenter linePresenter;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static RegionCommendFragment newInstance() {
        Bundle args = new Bundle();
        RegionCommendFragment fragment = new RegionCommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_region_commemd;
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void initView(View rootView) {
        regionList = rootView.findViewById(R.id.region_list);
        topImage = rootView.findViewById(R.id.top_image);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so onDestroy also works if initData never ran.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        adapter = new RegionListAdapter(getActivity());

        regionList.setAdapter(adapter);
        // RecyclerView needs both an adapter and a layout manager before it can lay out rows.
        regionList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 加载区域列表
        regionPresenter = new RegionPresenter(getActivity(), this, new RegionPresenter.RegionListener() {
            @Override
            public void onError(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onLoaded(List<RegionItem> items) {
                // Each result replaces the adapter's rows.
                adapter.setItems(items);
            }
        });

        // Loading is started here, and the results come back through the listener above.
        regionPresenter.loadRegions();

        // 加载顶部图片
        linePresenter = new LinePresenter(getActivity(), this, new LinePresenter.LineListener() {
            @Override
            public void onLoaded(Element element) {
                // getString and getInt throw JSONException when pic, link or style is missing. The
                // catch below handles it, so the banner is then not set.
                String config = element.getConfig();
                LinePic dataItem = new LinePic();
                try {
                    JSONObject data = new JSONObject(config);
                    dataItem.setPic(data.getString("pic"));
                    dataItem.setLink(data.getString("link"));

                    int style = data.getInt("style");
                    // style selects the height-to-width ratio: 0 is square at 1.0, 1 is 0.75, 2 is
                    // 0.5625, 3 is 0.25 and 4 is 0.2. 5 uses the picture's own size, so 300 high
                    // and 1200 wide gives 0.25. Multiplying by 1.0 makes it a double division. Any
                    // other style leaves the ratio unset.
                    switch (style) {
                        case 0:
                            dataItem.setRatio(1.0);
                            break;
                        case 1:
                            dataItem.setRatio(0.75);
                            break;
                        case 2:
                            dataItem.setRatio(0.5625);
                            break;
                        case 3:
                            dataItem.setRatio(0.25);
                            break;
                        case 4:
                            dataItem.setRatio(0.20);
                            break;
                        case 5:
                            int width = data.getInt("pic_width");
                            int height = data.getInt("pic_height");
                            dataItem.setRatio(height * 1.0 / width);
                            break;
                        default:
                            break;
                    }
                    // Set only when every field parsed, so a failed parse leaves the banner as it
                    // was.
                    topImage.setObj(dataItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });

        linePresenter.load("bxgc");
    }

    /**
     * Delivered on the main thread, so the adapter can update its views directly. The flag pair is
     * passed to the adapter's onFollowChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollow(StringFlagPair flagPair){
        adapter.onFollowChanged(flagPair);
    }
}
