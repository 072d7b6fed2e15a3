/*
 * Shows a circle search page in which typing drives a suggestion view, and a chosen word, typed or
 * tapped, runs performSearch. performSearch saves the word in a history list kept in PrefUtil
 * under "search"/"list", with no duplicates and the newest first. It then swaps the history
 * fragment out for a result-list fragment in R.id.frame. The clear button reverses that swap and
 * reloads the history. Fragments that the fragment manager already holds after recreation are
 * reused instead of being added again.
 */
package com.selveno.bdregion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import storage.PrefUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdregion.R;
import com.selveno.bdregion.fragment.CircleSearchHistoryFragment;
import com.selveno.bdregion.fragment.CircleSearchListFragment;
import com.selveno.bdregion.view.SearchingView;
import com.selveno.bdviews.image.BaseImageView;

import java.util.ArrayList;
import java.util.List;

import util.ClickUtil;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

/**
 * 圈子信息模块
 * 搜索页面
 */
public class CircleSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are null until initData looks them up, so initViews and every handler need
     * initData to have run first.
     */
    public BaseImageView backButton;
    public EditText searchText;
    public TextView searchButton;
    public BaseImageView clearButton;
    public SearchingView searchingView;

    // 搜索列表碎片
    public CircleSearchListFragment listFragment;
    // 搜索历史碎片
    public CircleSearchHistoryFragment historyFragment;
    // 搜索历史
    public List<String> searchHistory;

    /**
     * The body is empty, so this activity adds no behaviour of its own to this hook.
     */
    @Override
    public void checkLogin() {

    }

    /**
     * 用于从其他界面跳转至圈子搜索页面
     * @param context 发送端上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CircleSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // 设置搜索文本点击事件
        searchingView.setListener(new SearchingView.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                // setText fires the TextWatcher, which makes the suggestion view visible again;
                // performSearch then hides it, so swapping these two calls would leave suggestions
                // showing over the results.
                searchText.setText(word);
                performSearch(word);
            }
        });
        // 获取历史搜索记录
        searchHistory = PrefUtil.get(this, "search", "list");
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // 设置搜索文本框变化监听
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so an empty field hides both the clear button and
                // the suggestions, and any other text shows them and updates the suggestions for
                // that text.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    searchingView.setVisibility(View.GONE);
                } else {
                    searchingView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchingView.setSearchWord(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 设置圈子历史搜索
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the manager still holds the old fragments in R.id.frame; picking them
        // up here stops a second copy being added, and a found list fragment makes performSearch
        // reuse it through onMessage.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof CircleSearchHistoryFragment) {
                historyFragment = (CircleSearchHistoryFragment) fragment;
            } else if (fragment instanceof CircleSearchListFragment) {
                listFragment = (CircleSearchListFragment) fragment;
            }
        }
        // Whether to add a fragment depends only on finding the history fragment; a restored list
        // fragment is reused but never added here.
        boolean restored = historyFragment != null;
        if (!restored) {
            historyFragment = new CircleSearchHistoryFragment();
        }
        // This is set on new and restored fragments alike, so history clicks always reach this
        // activity instance.
        historyFragment.setOnHistoryClickListener(new CircleSearchHistoryFragment.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(String word) {
                searchText.setText(word);
                performSearch(word);
            }
        });
        // 显示搜索历史碎片
        if (!restored) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frame, historyFragment);
            transaction.show(historyFragment);
            transaction.commit();
        }

    }

    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);
        setContentView(R.layout.activity_circle_search);
        backButton = findViewById(R.id.back);
        searchText = findViewById(R.id.search_text);
        searchButton = findViewById(R.id.search);
        clearButton = findViewById(R.id.clear_search);
        searchingView = findViewById(R.id.searching_view);
    }

    /**
     * 执行搜索
     * @param word 搜索关键词
     */
    public final void performSearch(String word) {
        //1.隐藏搜索联想视图
        searchingView.setVisibility(View.GONE);
        //2.收起软键盘
        ClickUtil.hideKeyboard(searchText);
        // The suggestions and keyboard are hidden before this check, so an empty search still
        // closes them and only shows the toast.
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showToast("搜索内容不能为空");
            return;
        }
        // 更新历史记录
        // 删除重复项，将最新搜索词放在表头
        searchHistory.remove(word);
        searchHistory.add(0, word);
        PrefUtil.put(this, "search", searchHistory, "list");

        // 更新碎片
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first search creates the list fragment with the word as its "text" argument; later
        // searches pass the word to the existing fragment instead.
        if (listFragment == null) {
            listFragment = new CircleSearchListFragment();
            Bundle args = new Bundle();
            args.putString("text", word);
            listFragment.setArguments(args);
            transaction.add(R.id.frame, listFragment);
        } else {
            listFragment.onMessage(word);
        }
        // 更新碎片状态
        // 1.隐藏历史碎片 2.显示搜索列表碎片
        transaction.hide(historyFragment);
        transaction.show(listFragment);
        transaction.commit();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            //后退
            finish();
        } else if (v.getId() == R.id.search) {
            //执行搜索
            String word = searchText.getText().toString();
            performSearch(word);
        } else if (v.getId() == R.id.clear_search) {
            // Emptying the text fires the watcher, which hides the clear button and the
            // suggestions before the history is shown.
            searchText.setText("");
            // 显示搜索历史，隐藏搜索列表
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(historyFragment);
            if (listFragment != null) {
                transaction.hide(listFragment);
            }
            transaction.commit();
            // The history is reloaded so it includes words saved by searches made since it was
            // last shown.
            historyFragment.loadHistory();
        }
    }


}
