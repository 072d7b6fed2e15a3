/*
 * Bottom-sheet dialog that lists the comments on a target, pages through them and lets the user
 * post comments and replies. loadComments sets the target and fetches page 1. Pull-to-refresh and
 * load-more fetch again through CommentLoader, whose callback fills CommentDialogFirstAdapter and
 * advances page. Posting goes through CommentPoster. On success the dialog completes any loaded
 * integral tasks, reloads the affected top-level or child list, and posts a NameHolder event for
 * the target. page is shared state: it holds the next top-level page to fetch and also sizes the
 * reload after a post.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.adapter.CommentDialogFirstAdapter;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import callback.RequestCallback;
import integral.data.IntegralPresenter;
import model.NameHolder;
import app.circle.CommentLoader;
import app.circle.CommentPoster;
import app.bridge.AppRouter;
import config.AppConfig;
import integral.IntegralTaskHelper;
import app.toast.ToastUtil;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import org.greenrobot.eventbus.EventBus;

public class CommentReplyView extends BaseDialog implements OnLoadMoreListener, OnRefreshListener {

    public CommentLoader commentPresenter;
    public CommentPoster replyPresenter;
    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public CommentDialogFirstAdapter firstAdapter;

    /**
     * Next top-level page to request; reset to 1 by loadComments and onRefresh, and raised only
     * after a non-empty page arrives.
     */
    public int page = 1;
    public int pageSize = 10;

    /**
     * Number of children fetched per request when a comment's replies are expanded.
     */
    public int childPageSize = 5;

    public InputTextMsgDialog inputDialog;
    public String targetId;
    public String targetDivcol;
    public final Context context;
    /**
     * Filled by the load started in the constructor; while it is still null, a successful post
     * completes no tasks.
     */
    public List<IntegralConfig> integralConfigs;

    public CommentReplyView(@NonNull Context context) {
        super(context, R.style.commentReplyAnimDialog);
        // Starts the integral config load before the views are built; its result matters only once
        // a post succeeds.
        IntegralPresenter ip = new IntegralPresenter(context);
        ip.loadConfigs(7, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                integralConfigs = configs;
            }

            @Override
            public void error() {
            }
        });
        ToastUtil.setAppContext(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.asdk_dialog_bottomsheet);

        LinearLayout rootLayout = findViewById(R.id.rootLayout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceHeight = dm.heightPixels;
        // Fixes the sheet height at 70% of the display height; a display 2400 px tall gives 1680
        // px.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (deviceHeight * 0.7));
        rootLayout.setLayoutParams(params);
        ImageView iv_close = findViewById(R.id.dialog_bottomsheet_iv_close);
        recyclerView = findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rl_comment = findViewById(R.id.rl_comment);
        refreshLayout = findViewById(R.id.dialog_comment_refresh);
        applyDefaultLayout(true, Gravity.BOTTOM);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Presenters are created before the adapter, but they reach firstAdapter only from load
        // results, and no load starts until initViews has returned.
        initPresenters();

        iv_close.setOnClickListener(this::onCloseClick);
        rl_comment.setOnClickListener(this::onReplyClick);


        firstAdapter = new CommentDialogFirstAdapter(context);
        firstAdapter.setListener(new CommentDialogFirstAdapter.OnCommentActionListener() {
            @Override
            public void onReplyMoreClick(CommentItem item) {
                // Requests the item's next page of children, as tracked by its childrenPage, five
                // at a time; the result reaches updateChildren through onChildCommentsLoaded.
                commentPresenter.loadChildComments(item.getId(), item.getDivcol(), item.getChildrenPage(), childPageSize);
            }

            @Override
            public void onItemClick(CommentItem item) {
                openInputDialog(item);
            }

            @Override
            public void onUserClick(String userId) {
                AppRouter.openPlayerPage(context, userId);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //禁用recycleView的item动画
        disableItemAnimations(recyclerView);
        recyclerView.setAdapter(firstAdapter);

    }

    /**
     * Zero durations and no change animations make added or updated comments show in place without
     * animating; the cast relies on the default animator, which extends SimpleItemAnimator.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 初始化数据
     */
    public void loadComments(String targetId, String targetDivcol) {
        // Must be called before the first refresh or load-more, because those reuse targetId and
        // targetDivcol; it also restarts paging at page 1.
        this.targetId = targetId;
        this.targetDivcol = targetDivcol;
        this.page = 1;
        commentPresenter.loadComments(targetId, targetDivcol, 1, pageSize);
    }

    /**
     * 关闭按钮
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * 回复按钮
     */
    private void onReplyClick(View view) {
        // Only a logged-in user gets the input box; otherwise the dialog routes away and shows a
        // please-log-in toast.
        if (!AppConfig.getInstance(context).hasLogin()) {
            AppRouter.openFragmentTab(context);
            ToastUtil.showToast("请先登录");
        } else {
            openInputDialog(null);
        }
    }

    public final void openInputDialog(final CommentItem comment) {
        // dismissInputDialog always clears the field, so a new dialog is built on every call and
        // its send listener captures the current comment; a shared dialog would keep sending to
        // the comment it was first built for.
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(getContext(), R.style.asdk_dialog_center);
            inputDialog.setOnTextSendListener(new InputTextMsgDialog.TextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // With no comment the text is a top-level comment. A comment that has a parent
                    // is itself a reply, so the new reply goes under that parent and addresses
                    // this comment. A comment without a parent is top-level and is passed as both
                    // the parent and the reply target.
                    if (comment == null) {
                        replyPresenter.addComment(targetId, targetDivcol, msg);
                    } else if (comment.getParentId() != null && comment.getParentDivcol() != null) {
                        replyPresenter.replyToComment(targetId, targetDivcol, msg, comment.getParentId(), comment.getParentDivcol(), comment.getId(), comment.getDivcol());
                    } else {
                        replyPresenter.replyToComment(targetId, targetDivcol, msg, comment.getId(), comment.getDivcol(), comment.getId(), comment.getDivcol());
                    }
                }

                @Override
                public void onDismiss(String msg) {

                }
            });
        }
        showInputDialog();
    }

    public final void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            // Cancels as well as dismissing, then drops the reference so the next open starts
            // fresh.
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    public final void showInputDialog() {
        inputDialog.show();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Pull-to-refresh restarts at page 1, and the load callback raises page again once results
        // arrive.
        this.page = 1;
        commentPresenter.loadComments(targetId, targetDivcol, 1, pageSize);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Loads whatever page holds: after pages 1 and 2 have arrived, page is 3; an empty result
        // leaves page unchanged, so the next load-more asks for the same page again.
        commentPresenter.loadComments(targetId, targetDivcol, page, pageSize);
    }

    public final void initPresenters() {
        commentPresenter = new CommentLoader(context, new CommentLoader.CommentCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void hideLoading() {
                // Both are finished because this same callback ends either kind of load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onChildCommentsLoaded(String parentId, List<CommentItem> children, boolean isFirst) {
                firstAdapter.updateChildren(parentId, children, isFirst);
            }

            @Override
            public void onCommentsLoaded(List<CommentItem> comments, boolean isFirst) {
                // isFirst chooses between replacing the list and appending to it.
                if (isFirst) {
                    firstAdapter.setComments(comments);
                } else {
                    firstAdapter.addComments(comments);
                }
                if (comments.size() > 0) {
                    page++;
                }
            }

        });
        replyPresenter = new CommentPoster(context, new RequestCallback<CommentAndReplyParam>() {
            @Override
            public void onError(int code, String msg) {
                // Code 102 gets a fixed message saying the submission awaits review, in place of
                // the server's message.
                if (code == 102) {
                    ToastUtil.showToast("提交成功，请耐心等待审核");
                } else {
                    ToastUtil.showToast(msg);
                }
            }

            @Override
            public void success(CommentAndReplyParam param) {
                ToastUtil.showToast("发表评论成功");
                // Completes each loaded integral task once per successful post.
                if (integralConfigs != null && integralConfigs.size() > 0) {
                    for (IntegralConfig config: integralConfigs) {
                        IntegralTaskHelper.completeTask(context, config.getId(), null, null);
                    }
                }
                if (param.getParentId() == null) {
                    // A top-level post reloads page 1, sized to cover what was shown: with page at
                    // 3 and pageSize 10 it asks for 30 items, so the new comment appears without
                    // dropping comments already loaded.
                    commentPresenter.loadComments(targetId, targetDivcol, 1, page * pageSize);
                } else {
                    // For a reply, the parent's child list is reloaded only if it was expanded:
                    // with 2 child pages loaded it asks for 10 children from page 1, and with 0
                    // nothing is reloaded.
                    int childPage = firstAdapter.getChildPage(param.getParentId());
                    if (childPage > 0) {
                        commentPresenter.loadChildComments(param.getParentId(), param.getParentDivcol(), 1, childPage * childPageSize);
                    }
                }
                // 触发comment success事件
                EventBus.getDefault().post(new NameHolder(targetId));
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
