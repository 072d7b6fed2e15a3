/*
 * Shows a shop's goods in a LiveShopSelectAdapter list with a back button. initData sets the
 * layout and finds the views, and initViews reads the shop id and calls init, which relies on
 * those views. init builds the presenter and requests page pageNum, which starts at 1, with ten
 * items per page.
 */
package com.selveno.bdshop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdshop.R;
import com.selveno.bdshop.adapter.LiveShopSelectAdapter;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.GoodsByStoreParam;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.shop2.GoodsListPresenter;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

import java.util.List;

public class LiveGoodsSelectActivity extends BaseActivity {
    public com.selveno.bdviews.image.BaseImageView backButton;
    public RecyclerView goodsList;
    public LiveShopSelectAdapter adapter;
    public GoodsListPresenter presenter;
    public String shopId;
    public GoodsByStoreParam param;
    /**
     * Tracks the page separately from param, which copies this value only once, in init; the load
     * callback reads this field to choose between replacing and appending.
     */
    public int pageNum = 1;
    public int pageSize = 10;

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        Intent i = getIntent();
        if (i != null) {
            shopId = i.getStringExtra("shopId");
            i.getStringExtra("shopDomain");
        }
        init();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_live_goods_select);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        backButton = findViewById(R.id.back);
        EditText searchInput = findViewById(R.id.search);
        goodsList = findViewById(R.id.list);
        CustomSmartRefreshLayout refreshLayout = findViewById(R.id.refresh);
    }

    public final void init() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new LiveShopSelectAdapter(this);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsList.setAdapter(adapter);
        presenter = new GoodsListPresenter(this, new GoodsListPresenter.GoodsListCallback() {
            @Override
            public void onGoodsLoaded(List<Goods> goodsList) {
                if (goodsList == null) {
                    return;
                }
                // On the first response pageNum is still 1, so the rows are replaced; it advances
                // only after a non-empty page, so ten items move it to 2 while an empty result
                // leaves it unchanged.
                if (pageNum == 1) {
                    adapter.replaceGoods(goodsList);
                } else {
                    adapter.appendGoods(goodsList);
                }

                if (goodsList.size() > 0) {
                    pageNum++;
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure only shows the message; pageNum is left as it was.
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onFinish() {

            }
        });

        param = new GoodsByStoreParam();
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        param.setId(shopId);
        presenter.loadGoods(param);
    }


}
