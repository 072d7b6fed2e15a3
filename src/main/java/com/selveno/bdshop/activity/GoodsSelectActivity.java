/*
 * Lets the user pick one goods item from a shop's paged list and returns it to the caller with
 * RESULT_OK. initData sets the layout and caches the views, and initViews reads the shop id and
 * calls init, which needs those views, so initData must run first. A single GoodsByStoreParam
 * holds the page, page size, shop id, name filter and sort; search edits, tab taps,
 * pull-to-refresh and load-more all change it and call presenter.loadGoods. The presenter callback
 * then uses the page number to replace or append rows and stops both refresh spinners.
 */
package com.selveno.bdshop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdshop.R;
import com.selveno.bdshop.adapter.GoodsListAdapter;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.GoodsByStoreParam;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.android.material.tabs.TabLayout;

import app.shop2.GoodsListPresenter;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class GoodsSelectActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    public com.selveno.bdviews.image.BaseImageView backButton;
    public EditText searchInput;
    public TabLayout tabLayout;
    public String[] tabNames;
    public RecyclerView goodsList;
    public CustomSmartRefreshLayout refreshLayout;
    public GoodsListAdapter goodsAdapter;
    public GoodsListPresenter presenter;
    public String shopId;
    /**
     * Request state shared by every loading path; the callbacks read pageNum from it when a
     * response arrives to choose between replacing and appending.
     */
    public GoodsByStoreParam param;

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
        setContentView(R.layout.activity_select_goods);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        backButton = findViewById(R.id.back);
        searchInput = findViewById(R.id.search);
        tabLayout = findViewById(R.id.tab);
        goodsList = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.refresh);
    }

    public final void init() {
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change resets to page 1 and reloads, so typing two characters issues
                // two requests, each filtered by the full current text.
                param.setPageNum(1);
                param.setName(s.toString());
                presenter.loadGoods(param);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();
                    param.setPageNum(1);
                    param.setName(text);
                    presenter.loadGoods(param);

                }
                // Returning true for every action id reports all editor actions as handled, not
                // only search.
                return true;
            }
        });

        tabNames = new String[]{"全部商品", "销量优先", "价格"};
        for (int i = 0; i < tabNames.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = getLayoutInflater().inflate(R.layout.goods_tab_with_order, null, false);

            BaseImageView orderIcon = view.findViewById(R.id.order);
            // Only the third tab, price, shows the order icon, and the icon's selected state
            // records the price direction.
            if (i == 2) {
                orderIcon.setVisibility(View.VISIBLE);
            } else {
                orderIcon.setVisibility(View.GONE);
            }

            TextView textView = view.findViewById(R.id.text);
            textView.setText(tabNames[i]);
            tab.setCustomView(view);
            // Copied into a final local so the click handler knows which tab it belongs to.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read before tab.select(), so it holds the previously selected tab, and the
                    // price icon toggles only when price was already selected. Example: from tab
                    // 0, a tap on price gives sort 1; a second tap flips the icon to selected and
                    // gives sort 2; a third tap gives sort 1 again.
                    int position = tabLayout.getSelectedTabPosition();
                    tab.select();
                    switch (index) {
                        case 0:
                            param.setSort(0);
                            break;
                        case 1:
                            param.setSort(3);
                            break;
                        case 2:
                            if (position == 2){
                                orderIcon.setSelected(!orderIcon.isSelected());
                            }

                            if (orderIcon.isSelected()) {
                                param.setSort(2);
                            } else {
                                param.setSort(1);

                            }
                            break;
                    }
                    // Any sort change restarts from page 1, so the adapter replaces the rows
                    // instead of appending to them.
                    param.setPageNum(1);
                    presenter.loadGoods(param);
                }
            });
            tabLayout.addTab(tab);
        }

        goodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new GoodsListAdapter(this, new GoodsListAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(Goods goods) {
                finishWithGoods(goods);
            }
        });
        goodsList.setAdapter(goodsAdapter);

        presenter = new GoodsListPresenter(this, new GoodsListPresenter.GoodsListCallback() {
            @Override
            public void onGoodsLoaded(List<Goods> goodsList) {
                // A null result leaves the list unchanged.
                if (goodsList == null) {
                    return;
                }
                // Page 1 replaces the list and later pages append, based on whatever pageNum holds
                // when the response arrives.
                if (param.getPageNum() == 1) {
                    goodsAdapter.replaceGoods(goodsList);
                } else {
                    goodsAdapter.appendGoods(goodsList);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again; for example, a failed page 3 drops back to 2 and the retry requests
                // 3. Page 1 stays at 1.
                if (param.getPageNum() > 1) {
                    param.setPageNum(param.getPageNum() - 1);
                }
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onFinish() {
                // Both are stopped no matter which gesture started the load.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });

        // First request: page 1, ten items, sort 0, for the shop id read in initViews.
        param = new GoodsByStoreParam();
        param.setPageNum(1);
        param.setPageSize(10);
        param.setId(shopId);
        param.setSort(0);
        presenter.loadGoods(param);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        param.setPageNum(1);
        presenter.loadGoods(param);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before loading; onFailure steps it back if that page fails.
        param.setPageNum(param.getPageNum() + 1);
        presenter.loadGoods(param);
    }

    public final void finishWithGoods(Goods goods) {
        Intent i = new Intent();
        // The caller reads the chosen item from the result intent under the key goods.
        i.putExtra("goods", goods);
        setResult(RESULT_OK, i);
        finish();
    }

}
