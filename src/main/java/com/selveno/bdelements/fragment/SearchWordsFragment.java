/*
 * Shows two grids of search words, hot words fetched from the network and past searches read from
 * the local history store, and passes any tapped word to the host activity through
 * OnWordClickListener. onAttach captures the host as the listener, and initView finds the two
 * grids and the clear button. initData then creates the history store, wires the clear button and
 * calls setupLists, which builds both lists and their adapters before starting both loads. Each
 * load fills a list that its adapter already holds, and the adapter is refreshed on the main
 * thread. Clearing wipes the stored history and the history adapter together.
 */
package com.selveno.bdelements.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdelements.entity.search.Search;

import app.adapter.SearchAdapter;

import app.data2.ServiceApi;

import app.network.RetrofitManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import history.SearchHistory;

import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

//标签，热词Fragment
public class SearchWordsFragment extends BaseFragment {
    //词语点击事件接口
    public interface OnWordClickListener
    {
        /**
         * Receives the text of the tapped item from either grid.
         */
        void onWordClick(String word);
    }
    //OnWordClickListener接口
    private OnWordClickListener wordClickListener;
    //用于查询历史搜索记录的表对象
    private SearchHistory searchDataRepo;
    //热门与历史
    private GridView hotSearchGrid, historyGrid;
    //热词与历史词List
    private List<String> hotWords, historyWords;
    //热门与历史
    private SearchAdapter hotAdapter, historyAdapter;
    //清空历史记录按钮
    private ImageView clearHistoryButton;

    //清空历史记录
    public void clearHistory()
    {
        //从数据库中删除
        searchDataRepo.clear();
        //从listView中删除
        historyAdapter.clear();
    }

    //加载热门词-网络请求
    private void loadHotWords() {
        //创建Retrofit实例
        Retrofit retrofit = RetrofitManager.getInstance(getActivity()).getRetrofit(false, false);
        //创建请求接口实例
        ServiceApi apiService = retrofit.create(ServiceApi.class);
        //发送请求，获取热搜词列表（在子线程执行），并在ui线程执行订阅回调
        apiService.getHotWords().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).
                subscribe(new BaseObserver<Result<List<HotSearch>>>(getActivity()) {
                    // Nothing extra runs here when the request completes.
                    @Override
                    public void onFinished() {
                    }

                    // observeOn routes this callback to the main thread, so hotWords and
                    // hotAdapter can be touched directly without posting.
                    @Override
                    public void onSuccess(Result<List<HotSearch>> listResult) {
                        //请求结果不为成功
                        if (listResult.getCode().intValue() != 200)
                        {
                            // Any code other than 200 leaves the hot grid as it was, and no
                            // message is shown from here.
                            return;
                        }
                        //获取结果
                        List<HotSearch> hotSearches = listResult.getData();
                        // Null data is handled the same way as a failed code and leaves the grid
                        // unchanged.
                        if (hotSearches == null)
                        {
                            return;
                        }
                        //加入list内
                        for (HotSearch hotSearch : hotSearches)
                        {
                            // Only each entry's name is kept, and names are appended after any
                            // words already in the list.
                            hotWords.add(hotSearch.getName());
                        }
                        //更新视图
                        hotAdapter.notifyDataSetChanged();
                    }
                });

    }


    //构建两个list以及各自的Adapter
    private void setupLists() {
        //setup grid view for hot search
        hotWords = new ArrayList<>();
        // The adapter is built over the same hotWords list that onSuccess fills, which is why
        // notifyDataSetChanged alone is enough to show newly arrived words.
        hotAdapter = new SearchAdapter(getActivity(), hotWords, true);
        hotSearchGrid.setAdapter(hotAdapter);
        // The listener is attached before any data has loaded, and positions are resolved through
        // the adapter at tap time.
        hotSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取词
                String clickedWord = (String) hotAdapter.getItem(position);
                // wordClickListener is always set once onAttach has returned, because onAttach
                // throws otherwise.
                wordClickListener.onWordClick(clickedWord);
            }
        });
        //hot word
        loadHotWords();

        //setup grid view for history
        historyWords = new ArrayList<>();
        // The history list starts empty and is filled only when the loadAll callback below fires.
        historyAdapter = new SearchAdapter(getActivity(), historyWords, false);
        historyGrid.setAdapter(historyAdapter);
        //set on click
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The word is read from the adapter at the tapped position, so it matches what the
                // grid currently shows, including after clearHistory.
                String clickedWord = (String) historyAdapter.getItem(position);
                wordClickListener.onWordClick(clickedWord);
            }
        });
        // The thread that calls onLoaded is not assumed, so its work is posted to the main looper
        // before the list or adapter is touched.
        searchDataRepo.loadAll(new SearchHistory.SearchDataCallback() {
            @Override
            public void onLoaded(List<Search> searches) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes the list mirror the stored searches instead of
                        // appending to earlier contents.
                        historyWords.clear();
                        for (Search s : searches)
                        {
                            historyWords.add(s.getText());
                        }
                        // The adapter is handed historyWords itself, the same list it was
                        // constructed with.
                        historyAdapter.setKeywords(historyWords);
                    }
                });
            }

            // A failed load leaves the history grid empty without any notice.
            @Override
            public void error() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        // The layout must provide the hot_search, history_search and clear_history ids that
        // initView looks up.
        return R.layout.fragment_search_words;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement this fragment's own OnWordClickListener, and any other context
        // makes attaching fail with IllegalArgumentException.
        if (context instanceof OnWordClickListener) {
            wordClickListener = (OnWordClickListener) context;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentBackListener ");
        }
    }

    @Override
    public void initView(View view) {
        hotSearchGrid = view.findViewById(R.id.hot_search);
        historyGrid = view.findViewById(R.id.history_search);
        clearHistoryButton = view.findViewById(R.id.clear_history);
    }

    @Override
    public void initData() {

        // The store has to exist before setupLists runs, because setupLists calls loadAll on it
        // and clearHistory also depends on it.
        searchDataRepo = new SearchHistory(activity);

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap clears both the stored history and the history grid.
                clearHistory();
            }
        });
        //加载标签词以及历史搜索词
        setupLists();
    }

    @Override
    public void onPageResume() {

    }
}
