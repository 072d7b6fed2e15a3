/*
 * Lists a circle's themes in one of seven modes chosen by listType, and loadThemes maps each mode
 * to a ThemeListLoader query. Modes 3 and 5 show a single column with an optional cover image and
 * inline like, delete and comment actions. The other modes show a two-column staggered grid whose
 * video items open CircleVideoActivity. Refresh, load-more and markActive set page and call
 * loadThemes, and the loader callback reads page to replace or append and steps it back on error.
 * Like and delete results from ThemeActionManager are posted on EventBus and come back to this
 * fragment's subscriber methods, which update the adapter; registration happens in initData and
 * ends in onDestroy.
 */
package com.selveno.bdcircle.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.activity.ImageWatchActivity;
import com.selveno.bdcircle.adapter.CircleInvitationThemeListAdapter;
import com.selveno.bdcircle.adapter.CircleThemeAdapter;
import com.selveno.bdcircle.adapter.CircleThemeListAdapter;
import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdviews.adapter.animator.NoAlphaItemAnimator;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;
import callback.RoomListListener;
import app.circle.CircleDetailLoader;
import app.circle.ThemeActionManager;
import app.circle.ThemeListLoader;
import dimen.DimenUtil;
import image.ImageLoader;
import model.FlaggedText;
import model.LabelHolder;
import model.NameHolder;
import model.TagHolder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.theme.DensityUtil;
import app.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleListFragment extends CheckLoginFragment implements OnRefreshListener,OnLoadMoreListener {
    /**
     * The bundle keys written here are the same ones initArguments reads back.
     */
    public static CircleListFragment newInstance(int listType,String id,String cover,boolean showCover){
        Bundle bundle = new Bundle();
        bundle.putInt("listType",listType);
        bundle.putString("id",id);
        bundle.putString("cover",cover);
        bundle.putBoolean("showCover",showCover);
        CircleListFragment fragment = new CircleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public int listType;
    public String circleId;
    public String cover;
    public boolean showCover;
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public CircleThemeAdapter adapter;
    public ThemeListLoader listLoader;
    public ThemeActionManager actionHelper;
    public CommentReplyView commentReplyView;
    /**
     * The page last asked for; 1 means its answer replaces the list instead of appending to it.
     */
    public int page=1;
    public int pageSize = 10;
    public CornerImageView coverView;
    /**
     * Only the cover image is taken from the circle detail; if the request fails, the cover view
     * is hidden, and onFinish does nothing.
     */
    public final void loadCover(){
        CircleDetailLoader circleDetailLoader = new CircleDetailLoader(activity, new RequestCallback<CircleDetail>() {
            @Override
            public void success(CircleDetail data) {
                ImageLoader.load(activity,data.getCover(),coverView,R.mipmap.pic_loading,R.mipmap.pic_loading);
            }

            @Override
            public void onError(int code, String msg) {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {

            }
        });
        circleDetailLoader.loadCircleDetail(circleId);
    }
    public final void loadThemes(){
        // Modes 3 and 4 send the same query; 5 and 6 differ only in the status string passed; any
        // other listType sends no request.
        switch (listType){
            case 0:
                listLoader.loadCircleThemes(page,pageSize,circleId);
                break;
            case 1:
                listLoader.loadRecommendedThemes(page,pageSize);
                break;
            case 2:
                listLoader.loadFollowedThemes(page,pageSize);
                break;
            case 3:
            case 4:
                listLoader.loadAllCircleThemes(circleId,page,pageSize);
                break;
            case 5:
                listLoader.loadMyThemes(page,pageSize,circleId,"0,1");
                break;
            case 6:
                listLoader.loadMyThemes(page,pageSize,circleId,"2");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(NameHolder holder){
        // Only the single-column adapter keeps a comment count, so in grid modes this event
        // changes nothing.
        if (adapter == null) return;
        if (adapter instanceof CircleInvitationThemeListAdapter) {
            ((CircleInvitationThemeListAdapter) adapter).incrementCommentCount(holder.getThemeId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doDeleteSuccessEvent(LabelHolder holder){
        // Reached when ThemeActionManager.onRemoved posts a LabelHolder, so a confirmed delete
        // removes the item from the list.
        if (adapter == null) return;
        adapter.removeTheme(holder.getThemeId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPubSuccessEvent(TagHolder holder){
        // Events without a circle id are ignored; listType 0 reacts to any publish, other types
        // only to one for this circleId.
        if (holder.getCircleId() == null) return;
        if (listType == 0 || holder.getCircleId().equals(circleId)) {
            refreshLayout.autoRefresh();
        }
    }



    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request; if it fails, onError steps it back so the next load-more asks
        // for the same page again.
        page++;
        loadThemes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_list;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Without arguments, listType stays 0, showCover stays false, and circleId and cover stay
        // null.
        if (bundle != null) {
            circleId = bundle.getString("id");
            listType = bundle.getInt("listType",0);
            cover = bundle.getString("cover");
            showCover = bundle.getBoolean("showCover",false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered checks here and in initData keep registration and unregistration paired
        // even if either runs more than once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoApproveEvent(FlaggedText item){
        if (adapter == null) return;
        // Receives the FlaggedText posted by onLiked below, so a like changes the item once the
        // action manager reports it.
        adapter.updateLike(item.getThemeId(),item.isLiked());
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        listLoader = new ThemeListLoader(activity, new RoomListListener<CircleTheme>() {
            @Override
            public void success(List<CircleTheme> data) {
                if (page == 1) {
                    adapter.setThemes(data);
                } else {
                    adapter.addThemes(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Page 1 is never stepped back, so page stays at 1 or above.
                if (page > 1) {
                    page--;
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinish() {
                // Both animations are finished whichever one started the load, since this one
                // callback serves both refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

        actionHelper = new ThemeActionManager(activity, new ThemeActionManager.ThemeActionCallback() {
            @Override
            public void onLiked(String themeId, boolean islike) {
                EventBus.getDefault().post(new FlaggedText(islike, themeId));
            }
            @Override
            public void onCollected(String themeId, boolean iscollect) {}

            @Override
            public void onFollowed(String userId, boolean isfollow) {

            }

            @Override
            public void onRemoved(String id) {
                EventBus.getDefault().post(new LabelHolder(id));
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        });

        // One comment view is created here and reused for the comments of every item.
        commentReplyView = new CommentReplyView(activity);

        if (listType == 3||listType == 5) {
            if (showCover) {
                // Example: on a 1080 px screen where 24 dp is 72 px, (1080 − 72) × 0.36 = 362.88,
                // which the cast turns into 362 px.
                int coverHeight = (int) ((DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 24)) * 0.36);
                coverView.getLayoutParams().height = coverHeight;
                // Without a cover URL in the arguments, the circle detail is fetched to get one.
                if (cover == null) {
                    loadCover();
                } else {
                    ImageLoader.load(activity, cover, coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
                }
            } else {
                coverView.setVisibility(View.GONE);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            adapter = new CircleInvitationThemeListAdapter(activity, new CircleInvitationThemeListAdapter.OnThemeActionListener() {
                @Override
                public void onThemeClick(CircleTheme theme) {
                   CircleVideoActivity.launchByDivcol(activity,theme.getId(),theme.getDivcol());
                }

                @Override
                public void onImageClick(List<String> images, int position) {
                    ImageWatchActivity.launch(activity,(ArrayList<String>) images,position);
                }

                @Override
                public void onLike(String themeId, String divcol, boolean islike) {
                    actionHelper.likeTheme(themeId,divcol,islike);
                }

                @Override
                public void onDelete(String themeId, String divcol) {
                    // Only the confirm button deletes; the cancel handler is empty.
                    new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("确定删除该内容？").setConfirmButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionHelper.removeTheme(themeId,divcol);
                        }
                    }).setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).create().show();

                }

                @Override
                public void onComment(String themeId,String divcol) {
                    // Comments are reloaded on every click, while show is called only when the
                    // view is not already showing.
                    commentReplyView.loadComments(themeId,divcol);
                    if(!commentReplyView.isShowing()) {
                        commentReplyView.show();
                    }
                }
            });

        }
        else{
            coverView.setVisibility(View.GONE);
            recyclerView.addItemDecoration(new SpaceItemDecoration(15));
            recyclerView.setPadding(DimenUtil.dp2px(activity,7.5f),0,DimenUtil.dp2px(activity,7.5f),0);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
            adapter = new CircleThemeListAdapter(activity, true, new CircleThemeListAdapter.OnThemeActionListener() {
                @Override
                public void onLikeClick(String themeId,String divcol, boolean islike) {
                    actionHelper.likeTheme(themeId,divcol,islike);
                }

                @Override
                public void onItemClick(CircleTheme theme) {
                    // Type 2 themes open the video screen; every other type opens the details
                    // screen.
                    if (theme.getType() == 2) {
                        if (listType == 0||listType==1||listType==2) {
                            // Only the adapter's video themes are passed, paged by 6 rather than
                            // pageSize; for the page number, 12 loaded gives 12 % 6 == 0 and so 12
                            // / 6 + 1 = 3, while 13 loaded gives 13 / 6 + 2 = 4.
                            ArrayList<CircleTheme> videos = adapter.getVideoThemes();
                            int size = videos.size();
                            // 根据已加载数量计算下一页页码
                            int pages = size % 6 == 0 ? size / 6 + 1 : size / 6 + 2;
                            CircleVideoActivity.launch(activity, circleId, listType, videos,videos.indexOf(theme), pages, 6);
                        } else if(listType==4||listType==6){
                            ArrayList<CircleTheme> videos = adapter.getThemes();
                            // Passes the full theme list together with the fragment's next page
                            // and pageSize.
                            CircleVideoActivity.launch(activity, circleId, listType, videos,videos.indexOf(theme), page + 1, pageSize);
                        }
                    } else {
                        CircleArtDetailsActivity.start(activity, theme.getId(),theme.getDivcol());
                    }
                }
            });
        }

        // Listeners are set before the autoRefresh call below, which relies on onRefresh to reset
        // page and load.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView.setAdapter(adapter);

        // With a cover, the first page loads directly without the refresh animation; otherwise
        // autoRefresh starts the load through onRefresh.
        if(showCover) {
            loadThemes();
        }
        else{
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.circle_refresh);
        recyclerView = view.findViewById(R.id.circle_list);
        coverView = view.findViewById(R.id.circle_cover);
        recyclerView.setItemAnimator(new NoAlphaItemAnimator());

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the loader callback replace the list instead of appending to it.
        page = 1;
        loadThemes();
    }

    @Override
    public void markActive() {
        super.markActive();

        // Same split as at the end of initData; refreshLayout is null until initView has run, and
        // the grid path is skipped then.
        if(showCover) {
            page = 1;
            loadThemes();
        }
        else{

            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onPageResume() {

    }
}
