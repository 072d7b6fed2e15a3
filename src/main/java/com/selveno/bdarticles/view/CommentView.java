/*
 * A bottom-sheet dialog that lists the comments for one article and lets the user post a new one.
 * onCreate inflates the layout, starts loading integral configs, wires the remark and close
 * buttons, and then calls initPresenters. initPresenters builds the adapter, the scroll listener,
 * the publisher and the loader, and requests the first page. Paging relies on the shared page
 * counter and the loading flag: reaching the last item loads the next page. A successful post
 * closes the input dialog, completes integral tasks, reloads from page 1, notifies the callback
 * and posts a CommentSuccessEvent.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoCommentAdapter;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.greenrobot.eventbus.EventBus;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import integral.IntegralTaskHelper;

import integral.data.IntegralPresenter;

import event.CommentSuccessEvent;

import app.article.CommentLoader;
import presenter.CommentPublisher;

import app.toast.ToastUtil;

import debug.DebugLog;

public class CommentView extends BottomSheetDialog {

    /**
     * Fixed at construction and passed to every page load and every publish call.
     */
    public final String articleId;
    public final String divisionColumn;
    public final Context context;
    public RecyclerView commentList;

    public ShortVideoCommentAdapter adapter;

    public final List<Comment> comments = new ArrayList<>();

    public CommentLoader commentListPresenter;

    public CommentPublisher commentPresenter;

    public InputTextMsgDialog inputDialog;

    /**
     * True while a page request is in flight. loadComments sets it and onFinish clears it, so
     * repeated scroll events cannot stack requests.
     */
    public boolean loading = false;

    public LinearLayoutManager layoutManager;

    public OnCommentPostedListener callback;

    public TextView remarkText;

    public BaseImageView closeButton;

    public TextView noRemarkText;

    /**
     * How far the list scrolls when the input dialog opens for an item; onDismiss scrolls back by
     * the same amount.
     */
    public int scrollOffset;

    /**
     * Filled asynchronously in onCreate. While it is still null, no integral tasks are completed.
     */
    public List<IntegralConfig> integralConfigs;

    public interface OnCommentPostedListener {
        void onCommentPosted();
    }

    public CommentView(@NonNull Context context,String articleId,String divcol) {
        super(context, R.style.BottomSheetDialogStyle);
        this.articleId = articleId;
        this.divisionColumn = divcol;
        ToastUtil.setAppContext(context);
        this.context = context;
    }

    public final void postComment(String content){
        // Without a user token the user is routed through AppRouter and the content is not
        // published.
        if(TextUtils.isEmpty(DebugLog.getUserToken(getContext()))){
            AppRouter.openFragmentTab(getContext());
            return;
        }
        commentPresenter.publish(articleId,divisionColumn,content);
    }

    /**
     * The next page to request; it advances only when a loaded page contains comments.
     */
    public int page = 1;

    /**
     * Dismisses the dialog if it is showing, then cancels it and drops the reference, so
     * openInputDialog builds a fresh one next time.
     */
    public final void releaseInputDialog(){
        if(inputDialog != null){
            if(inputDialog.isShowing()){
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    public final void initPresenters(){
        this.layoutManager = new LinearLayoutManager(getContext());
        this.adapter = new ShortVideoCommentAdapter(comments, getContext());
        commentList.setLayoutManager(this.layoutManager);
        commentList.setAdapter(this.adapter);
        setScrollListener();
        commentPresenter = new CommentPublisher(getContext(), null, new CommentPublisher.PublishListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Error code 205 still completes each integral task, as onSuccess does; every
                // error message is then shown as a toast.
                if(errCode == 205){
                    if(integralConfigs != null && integralConfigs.size() > 0){
                        for(IntegralConfig config:integralConfigs){
                            IntegralTaskHelper.completeTaskOfType(context,config.getId(),null,null,0);
                        }
                    }
                }
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onSuccess() {
                releaseInputDialog();
                ToastUtil.showToast("发表评论成功");
                if(integralConfigs != null && integralConfigs.size() > 0){
                    for(IntegralConfig config:integralConfigs){
                        IntegralTaskHelper.completeTaskOfType(context,config.getId(),null,null,0);
                    }
                }
                // Setting page to 1 makes onLoaded replace the list. If a load is already in
                // flight, loadComments returns early and this reload is skipped.
                page = 1;
                loadComments();
                if(callback != null){
                    callback.onCommentPosted();
                }
                EventBus.getDefault().post(new CommentSuccessEvent(articleId));
            }
        });
        commentListPresenter = new CommentLoader(getContext(), null, new CommentLoader.CommentLoadListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onFinish() {
                loading = false;
            }

            @Override
            public void onLoaded(List<Comment> comments) {
                if (page == 1) {
                    adapter.setComments(comments);
                } else {
                    adapter.appendComments(comments);
                }
                // Only a non-empty page hides the no-remark text and advances page; an empty
                // result leaves visibility unchanged.
                if(comments.size() > 0){
                    noRemarkText.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                    page++;
                }
            }
        });
        loadComments();
    }

    public final void loadComments(){
        // Skips the call while a request is running; the flag is cleared only in onFinish.
        if(loading){
            return;
        }
        loading = true;
        commentListPresenter.loadPage(page,10,articleId, divisionColumn);
    }

    public final void openInputDialog(View item){
        // The release sets inputDialog to null, so the check below always creates a new dialog.
        releaseInputDialog();
        if(item != null){
            // For example, an item whose top is 300 scrolls the list by 300, and dismissing the
            // dialog scrolls by -300.
            scrollOffset = item.getTop();
            scrollBy(scrollOffset);
        }
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(getContext(), R.style.asdk_dialog_center);
            inputDialog.setOnTextSendListener(new InputTextMsgDialog.TextSendListener() {
                @Override
                public void onDismiss(String text) {
                    //通知关闭
                    scrollBy(-scrollOffset);
                }

                @Override
                public void onTextSend(String msg) {
                    //提交评论
                    postComment(msg);
                }
            });
        }
        showInputDialog();
    }

    public final void setScrollListener() {
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last item visible, the next page is loaded; for
                // example, with 10 items and last visible position 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (layoutManager.findLastVisibleItemPosition() + 1) == adapter.getItemCount()) {
                    //刷新
                    loadComments();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void scrollBy(int offset){
        // Any exception from the scroll is printed and ignored.
        try {
        commentList.smoothScrollBy(0, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(OnCommentPostedListener callback) {
        this.callback = callback;
    }

    /**
     * Relies on inputDialog already being built; openInputDialog creates it before calling this.
     */
    public final void showInputDialog() {
        inputDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_comment_view);
        commentList = findViewById(R.id.recyclerview);
        noRemarkText = findViewById(R.id.no_remark);
        remarkText = findViewById(R.id.remark_text);
        closeButton = findViewById(R.id.close_btn);
        Window window = getWindow();
        // Makes the sheet span the full width and only as tall as its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        IntegralPresenter integralPresenter = new IntegralPresenter(getContext());
        // Loads the configs of type 7 in the background; an error leaves integralConfigs null.
        integralPresenter.loadConfigs(7, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> integralConfigList) {
                integralConfigs = integralConfigList;
            }

            @Override
            public void error() {

            }
        });

        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputDialog(null);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs last because initPresenters and its load callback use commentList and noRemarkText,
        // which are looked up above.
        initPresenters();
    }
}
