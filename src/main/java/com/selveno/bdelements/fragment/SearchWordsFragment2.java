/*
 * Variant of the search-words screen that shows hot searches as a vertical list with dividers and
 * past searches as a row of tappable text chips. A tap in either area passes the word to the host
 * activity, which onAttach requires to implement OnWordClickListener. initData resolves the chip
 * colour and padding, creates the history store and then calls setupViews. setupViews wires the
 * clear button, binds the hot list to the shared hotSearches list, starts the network load and
 * reads the stored history. Hot results arrive on the main thread through observeOn, while history
 * results are posted to the main looper before chips are built.
 */
package com.selveno.bdelements.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.R;
import com.selveno.bdelements.adapter.HotWordsAdapter;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdelements.entity.search.Search;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.others.WarpLinearLayout;

import app.data2.ServiceApi;

import app.network.RetrofitManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import dimen.DimenUtil;

import history.SearchHistory;

import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class SearchWordsFragment2 extends BaseFragment {
    //词语点击事件接口
    public interface OnWordClickListener
    {
        /**
         * Receives the text of a tapped hot item or history chip.
         */
        void onWordClick(String word);
    }
    //OnWordClickListener接口
    private OnWordClickListener wordClickListener;
    //用于查询历史搜索记录的表对象
    private SearchHistory searchDataRepo;

    private NoScrollListview hotList;

    private HotWordsAdapter hotAdapter;

    /**
     * This is the same list the adapter was built with, and onSuccess fills it in place.
     */
    private List<HotSearch> hotSearches;

    /**
     * Holds one TextView chip per stored search and is emptied by clearHistory.
     */
    private WarpLinearLayout historyLayout;

    private ImageView clearButton;

    /**
     * The colour and both paddings are set in initData before setupViews runs, so they already
     * hold real values when createHistoryView builds chips.
     */
    private int textColor;
    private Drawable historyBackground;
    private int historyPaddingH, historyPaddingV;

    /**
     * No history list is kept in memory, so the database and the chips in historyLayout are the
     * only two copies that need clearing.
     */
    private void clearHistory()
    {
        //从数据库中删除
        searchDataRepo.clear();
        historyLayout.removeAllViews();;
    }


    /**
     * Builds one chip for a single search text, and its click listener captures that text so each
     * chip reports its own word.
     */
    private View createHistoryView(String text)
    {
        TextView tv = new TextView(this.activity);
        // Wrap-content sizing lets each chip be as wide as its text.
        ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(para);
        tv.setText(text);
        tv.setTextColor(textColor);
        // Every chip is given its own Drawable instance of the history background.
        tv.setBackground(ResourcesCompat.getDrawable
                (activity.getResources(), R.drawable.search_his_bg, activity.getTheme()));
        // The same horizontal padding is used on both sides and the same vertical padding on top
        // and bottom, with values from initData.
        tv.setPadding(historyPaddingH, historyPaddingV, historyPaddingH, historyPaddingV);
        // Keeps long search text on one line inside the chip.
        tv.setSingleLine(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //触发onWordClick
                wordClickListener.onWordClick(text);
            }
        });
        return tv;
    }


    //加载热门词-网络请求
    private void loadHotSearches() {
        //创建Retrofit实例
        Retrofit retrofit = RetrofitManager.getInstance(this.activity).getRetrofit(false, false);
        //创建请求接口实例
        ServiceApi apiService = retrofit.create(ServiceApi.class);
        //发送请求，获取热搜词列表（在子线程执行），并在ui线程执行订阅回调
        apiService.getHotWords().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).
                subscribe(new BaseObserver<Result<List<HotSearch>>>(activity) {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(Result<List<HotSearch>> listResult) {
                        //请求结果不为成功
                        if (listResult.getCode().intValue() != 200)
                        {
                            return;
                        }
                        //获取结果
                        List<HotSearch> hotSearches = listResult.getData();
                        // The local hotSearches shadows the field with the same name, so the
                        // append below goes through SearchWordsFragment2.this, and null data
                        // leaves the list unchanged.
                        if (hotSearches == null)
                        {
                            return;
                        }
                        //加入list内
                        SearchWordsFragment2.this.hotSearches.addAll(hotSearches);
                        //更新视图
                        hotAdapter.notifyDataSetChanged();
                    }
                });

    }


    private void setupViews()
    {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

        //hot search
        hotSearches = new ArrayList<>();
        // The adapter shares the hotSearches list, so notifyDataSetChanged in onSuccess is enough
        // to show new items.
        hotAdapter = new HotWordsAdapter(this.activity, this.hotSearches);
        // A vertical LinearLayoutManager stacks the hot items one per row.
        hotList.setLayoutManager(new LinearLayoutManager(this.activity));
        hotList.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new HotWordsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // Hot items report their text through the same host listener that the chips use.
                wordClickListener.onWordClick(text);
            }
        });
        //添加分隔线
        hotList.addItemDecoration(new DividerLine(this.activity, 0));
        //加载数据
        loadHotSearches();
        //历史搜索
        searchDataRepo.loadAll(new SearchHistory.SearchDataCallback() {
            @Override
            public void onLoaded(List<Search> searches) {
                // The chips are views, so building them is posted to the main looper instead of
                // running on whatever thread delivers onLoaded.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the old chips first makes the layout mirror the stored list,
                        // with no duplicates from an earlier load.
                        historyLayout.removeAllViews();
                        for (Search s : searches)
                        {
                            historyLayout.addView(createHistoryView(s.getText()));
                        }
                    }
                });
            }

            // A failed load leaves the history area empty without notice.
            @Override
            public void error() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_words2;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnWordClickListener) {
            wordClickListener = (OnWordClickListener) context;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentBackListener ");
        }
    }

    @Override
    public void initView(View view) {
        hotList = view.findViewById(R.id.hot_search);
        historyLayout = view.findViewById(R.id.history_search);
        clearButton = view.findViewById(R.id.clear_history);
    }

    @Override
    public void initData() {

        // The store must exist before setupViews, which calls loadAll on it.
        searchDataRepo = new SearchHistory(this.activity);
        // The colour is resolved against the activity theme, so themed values apply to the chips.
        textColor = ResourcesCompat.getColor
                (activity.getResources(), R.color.gray_3, activity.getTheme());
        historyBackground = ResourcesCompat.getDrawable
                (activity.getResources(), R.drawable.search_his_bg, activity.getTheme());
        historyPaddingH = DimenUtil.dp2px(this.activity, 12f);
        historyPaddingV = DimenUtil.dp2px(this.activity, 9f);
        //加载标签词以及历史搜索词
        setupViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPageResume is empty here, so this call adds nothing beyond super.onCreate.
        onPageResume();
    }

    @Override
    public void onPageResume() {
    }
}
