/*
 * Search landing page with three parts: a history of past searches, a grid of recommended terms,
 * and a tab bar with a ranking pager. initData uses the views found in initView, so it must run
 * after it. History is read from PrefUtil under "search"/"list" into historyList and drawn as at
 * most ten SearchHistoryView chips. historyViews tracks the chips on screen so edit mode can show
 * or hide their delete icons. Deleting one entry or clearing all writes the change back to
 * preferences. Clicking a chip or a recommended term passes its text to OnHistoryClickListener.
 */
package com.selveno.bdregion.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.view.SearchHistoryView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollGridView;
import com.selveno.bdviews.others.WarpLinearLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.region.ui.CommendSearchAdapter;
import app.theme.DensityUtil;

import storage.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 圈子搜索记录的页面
 */
public class CircleSearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 编辑模式显示的清除按钮
     */
    public TextView clearAllButton;

    /**
     * 点击进入编辑模式的按钮
     */
    public BaseImageView clearHistoryButton;

    /**
     * 包含历史记录的容器
     */
    public WarpLinearLayout historyContainer;

    /**
     * 标题容器
     */
    public SmartTabLayout tabLayout;

    /**
     * 标题的内容列表
     */
    public List<Fragment> tabFragments;

    /**
     * 推荐记录的刷新内容
     */
    public TextView refreshButton;

    /**
     * 推荐列表所使用的适配器
     */
    public CommendSearchAdapter commendAdapter;

    /**
     * 推荐列表的容器
     */
    public NoScrollGridView commendSearchGrid;

    /**
     * 榜单页面的切换容器
     */
    public ViewPager viewPager;

    /**
     * 选项卡的标题
     */
    public String[] tabTitles;

    /**
     * 历史纪录列表，相当于缓存的对象
     */
    public List<String> historyList;

    /**
     * 历史纪录视图列表
     */
    public List<SearchHistoryView> historyViews;

    /**
     * 是否处于编辑模式
     */
    public boolean editMode = false;

    /**
     * 标题的填充内容
     */
    public int padding;

    /**
     * Set through setOnHistoryClickListener. The recommendation grid skips the call while this is
     * null.
     */
    public CircleSearchHistoryFragment.OnHistoryClickListener historyClickListener;

    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_search_history;
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initView(View rootView) {
        clearHistoryButton = rootView.findViewById(R.id.clear_history);
        historyContainer = rootView.findViewById(R.id.history_search);
        tabLayout = rootView.findViewById(R.id.tablayout);
        refreshButton = rootView.findViewById(R.id.refresh);
        commendSearchGrid = rootView.findViewById(R.id.commend_search);
        viewPager = rootView.findViewById(R.id.view_pager);
        clearAllButton = rootView.findViewById(R.id.clear_all);

        // The 11dp padding is converted to pixels once and used for the left and right padding of
        // every tab view.
        padding = DensityUtil.dpToPx(activity, 11);
    }

    @Override
    public void initData() {
        clearHistoryButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);  //刷新
        clearAllButton.setOnClickListener(this); //全部清除

        // 设置选项卡的标题视图
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // A null page title becomes an empty string, so the comparison and setText below
                // always get a value. Only a title exactly equal to "本地热榜" gets an image tab;
                // every other title gets a text tab.
                CharSequence titleText = adapter.getPageTitle(position);
                String title;
                if (titleText != null) {
                    title = titleText.toString();
                } else {
                    title = "";
                }
                if ("本地热榜".equals(title)) {
                    // 本地热榜使用图片
                    BaseImageView imageView = new BaseImageView(activity);
                    imageView.setImageResource(R.drawable.local_rand);
                    imageView.setPadding(padding, 0, padding, 0);
                    // The width is 75dp plus the padding on both sides, so the image keeps 75dp of
                    // content inside its padding. The height is 18dp.
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(activity, 75) + padding * 2,
                            DensityUtil.dpToPx(activity, 18)));
                    return imageView;
                } else {
                    // 其余标题使用文字，选中时颜色不同
                    TextView textView = new TextView(activity);
                    textView.setText(title);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setPadding(padding, 0, padding, 0);
                    textView.setTextSize(16);
                    // A color state list is used so the selected tab can show a different text
                    // color from the others.
                    textView.setTextColor(ResourcesCompat.getColorStateList(getResources(),
                            R.color.search_tab_text, activity.getTheme()));
                    return textView;
                }
            }
        });

        // One plain Fragment is added per title, so pages and titles line up by index: four
        // titles, four pages.
        tabFragments = new ArrayList<>();
        tabTitles = new String[] { "本地热榜", "用户榜", "热门视频","热门直播"};
        for (String title : tabTitles) {
            tabFragments.add(new Fragment());
        }

        // SmartTabLayout builds its tabs from the pager's adapter, so the adapter is set before
        // the pager is attached.
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), tabFragments, tabTitles));
        tabLayout.setViewPager(viewPager);

        // The read can return null when nothing has been saved. An empty list takes its place so
        // later size, remove and clear calls work.
        historyList = PrefUtil.read(activity, "search", "list");
        if (historyList == null) {
            historyList=new ArrayList<>();
        }
        // Must exist before refreshHistoryViews, which clears and refills it.
        historyViews = new ArrayList<>();
        refreshHistoryViews(false);

        commendAdapter = new CommendSearchAdapter(activity);
        commendSearchGrid.setAdapter(commendAdapter);
        commendSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点击推荐搜索
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) commendAdapter.getItem(position);
                historyClickListener.onHistoryClick(item);
            }
        });

        // An AdapterView keeps only one item click listener, so this one replaces the listener set
        // just above. It skips the call while historyClickListener is null.
        commendSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) commendAdapter.getItem(position);
                if (historyClickListener != null) {
                    historyClickListener.onHistoryClick(item);
                }
            }
        });

        loadRecommendations();
    }

    /**
     * Re-reads the stored list, dropping the in-memory copy, and rebuilds the chips with their
     * delete icons hidden.
     */
    public void loadHistory() {
        historyList = PrefUtil.read(activity, "search", "list");
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        refreshHistoryViews(false);
    }

    /**
     * 设置历史点击的监听事件
     */
    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        this.historyClickListener = listener;
    }

    /**
     * 刷新历史列表，最多显示10条
     */
    private void refreshHistoryViews(boolean manageMode) {
        // subList is a view of the first ten entries, not a copy. With 15 saved entries, indices 0
        // to 9 are shown, and all 15 stay in historyList and in storage.
        List<String> displayList;
        if (historyList.size() > 10) {
            displayList = historyList.subList(0, 10);
        } else {
            displayList = historyList;
        }

        // The container and historyViews are both emptied before the rebuild. createHistoryView
        // adds each new chip to historyViews, so the two stay in step.
        historyContainer.removeAllViews();
        historyViews.clear();
        for (String content : displayList) {
            historyContainer.addView(createHistoryView(content, manageMode));
        }
    }

    /**
     * 创建一条历史纪录视图
     */
    private View createHistoryView(String content, boolean manageMode) {
        SearchHistoryView historyView = new SearchHistoryView(activity);
        // List.remove(Object) drops only the first entry equal to key. The stored list is removed
        // and saved again from historyList. The rebuild passes true, so the new chips keep their
        // delete icons visible.
        historyView.bind(content, new SearchHistoryView.OnRemoveListener() {
            @Override
            public void remove(String key) {
                //点击叉号删除该条历史并保存
                historyList.remove(key);
                historyViews.remove(historyView);
                PrefUtil.remove(activity, "search", "list");
                PrefUtil.save(activity, "search", historyList, "list");
                refreshHistoryViews(true);
            }
        });
        // New chips follow the mode passed in, so a rebuild during editing keeps the delete icons
        // shown.
        historyView.setDeleteVisible(manageMode);
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this chip's text as the keyword.
                historyClickListener.onHistoryClick(content);
            }
        });
        historyViews.add(historyView);
        return historyView;
    }

    /**
     * 加载推荐搜索
     */
    private void loadRecommendations() {
        //进入显示推荐搜索
        List<String> items = new ArrayList<>();
        // Six terms, each made of a label plus a random int, which can be negative. A new Random
        // is created on each pass.
        for (int i = 0; i < 6; i++) {
            items.add("推荐搜索"+new Random().nextInt());
        }
        commendAdapter.setItems(items);

    }


    /**
     * 处理按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // The history button toggles editMode. Entering it shows the clear-all button and the
        // delete icon on every tracked chip; leaving it hides them again.
        if (v.getId() == R.id.clear_history) {
            if (editMode) {
                //退出编辑模式
                editMode = false;
                clearAllButton.setVisibility(View.GONE);
                for (SearchHistoryView historyView : historyViews) {
                    historyView.setDeleteVisible(false);
                }
            } else {
                editMode = true;
                clearAllButton.setVisibility(View.VISIBLE);
                for (SearchHistoryView historyView : historyViews) {
                    historyView.setDeleteVisible(true);
                }
            }
        } else if (v.getId() == R.id.refresh) {

            // Builds a new set of random recommended terms.
            loadRecommendations();
        }else if(v.getId() == R.id.clear_all){
            //清除全部历史数据
            PrefUtil.remove(activity, "search", "list");
            // The stored list is removed first, then the in-memory list, the tracked chips and the
            // container are emptied. editMode and the clear-all button's visibility are left as
            // they are.
            historyList.clear();
            historyViews.clear();
            historyContainer.removeAllViews();
        }
    }

    /**
     * 点击历史纪录
     */
    public interface OnHistoryClickListener {
        /**
         * The keyword is either a history chip's text or a recommended term.
         */
        void onHistoryClick(String keyword);
    }
}
