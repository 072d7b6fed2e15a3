/*
 * Binds one Article to four counter buttons and turns taps into ArticleActions requests. The
 * interactor's listener writes each confirmed change back into the Article, its counter text, its
 * icon and an EventBus event. setData must run first: until it stores an article, both toggles
 * return at once and no click listener is set. The two integral config lists load once at
 * construction and are read later in onSuccess. The comment button opens a CommentView built for
 * the current article, which reports each posted comment back so the count goes up.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdintegral.entity.IntegralConfig;

import org.greenrobot.eventbus.EventBus;

import debug.DebugLog;
import app.bridge.AppRouter;
import event.ApproveEvent;
import event.CollectEvent;
import integral.data.IntegralPresenter;
import integral.IntegralTaskHelper;
import login.LoginChecker;
import app.article.ArticleActions;
import app.toast.ToastUtil;

import java.util.List;

/**
 * Right-hand action column of the short-video player: approve, collect, comment and share counters
 * for one article. Counts and icons change locally only after the server confirms through
 * onSuccess.
 */
public class RightView extends LinearLayout {

  /**
   * Created once in initViews and reused for every article; its single listener applies each
   * result to whatever article field is stored at that moment.
   */
  private ArticleActions interactor;

  /**
   * Set by setData and changed in place by onSuccess and the comment callback, so any other holder
   * of the same object sees the new counts and flags.
   */
  private Article article;
  private TextView approveView, collectView, commentView, shareView;
  /**
   * Each pair is swapped on its TextView's top edge; setCompoundDrawables draws only with bounds
   * already set, which initViews does once.
   */
  private Drawable collectIconSelected, collectIconNormal;
  private Drawable approveIconSelected, approveIconNormal;

  /**
   * Filled asynchronously by integralLoader; null until that load returns, and left null if it
   * fails, in which case onSuccess skips the task loop that reads it.
   */
  private List<IntegralConfig> approveIntegralConfigs;
  private List<IntegralConfig> collectIntegralConfigs;
  private IntegralPresenter integralLoader;

  /**
   * Replaced on every setData call so that comments post against the current article id and
   * divcol.
   */
  private CommentView commentPanel;


  /**
   * Passes the current state as the old status (1 collected, 0 not) and position -1; icon and
   * count change only when onSuccess later reports COLLECT or UNCOLLECT.
   */
  private void toggleCollect() {
    if (article == null) {
      return;
    }
    // With no user id stored, no request is sent and AppRouter.openFragmentTab is called instead.
    if (TextUtils.isEmpty(DebugLog.getUserId(getContext()))) {
      AppRouter.openFragmentTab(getContext());
      return;
    }

    interactor.toggleCollect(article.getId(), article.getDivcol(), article.isCollected() ? 1 : 0, -1);
  }

  /**
   * Every constructor ends in initViews, so views, icons and the interactor exist before setData
   * can be called.
   */
  public RightView(Context context) {
    super(context);

    initViews();

  }

  public RightView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    initViews();

  }

  public RightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();

  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.short_video_player_right, this, true);

    approveView = findViewById(R.id.approve);
    collectView = findViewById(R.id.collect);
    commentView = findViewById(R.id.comment);
    shareView = findViewById(R.id.share);

    collectIconSelected = ResourcesCompat.getDrawable(getResources(), R.mipmap.viedio_collect_icon_sel, getContext()
      .getTheme());
    collectIconSelected.setBounds(0, 0, collectIconSelected.getMinimumWidth(),
      collectIconSelected.getMinimumHeight());

    approveIconSelected = ResourcesCompat.getDrawable(getResources(), R.mipmap.viedio_appreciate_icon_sel, getContext()
      .getTheme());
    approveIconSelected.setBounds(0, 0, approveIconSelected.getMinimumWidth(),
      approveIconSelected.getMinimumHeight());

    collectIconNormal = ResourcesCompat.getDrawable(getResources(),
      R.mipmap.viedio_collect_icon_nor, getContext()
        .getTheme());
    // The normal icon takes the selected icon's size, so swapping the two keeps the same bounds;
    // the approve icons below follow the same rule.
    collectIconNormal.setBounds(0, 0, collectIconSelected.getMinimumWidth(),
      collectIconSelected.getMinimumHeight());


    approveIconNormal = ResourcesCompat.getDrawable(getResources(),
      R.mipmap.viedio_appreciate_icon_nor, getContext()
        .getTheme());
    approveIconNormal.setBounds(0, 0, approveIconSelected.getMinimumWidth(),
      approveIconSelected.getMinimumHeight());

    integralLoader = new IntegralPresenter(getContext());
    // The type 8 result fills collectIntegralConfigs and the type 3 result fills
    // approveIntegralConfigs; the empty error callbacks leave a list null.
    integralLoader.loadConfigs(8, new IntegralPresenter.IntegralCallback() {
      @Override
      public void onLoaded(List<IntegralConfig> configs) {
        collectIntegralConfigs = configs;
      }

      @Override
      public void error() {
      }
    });


    integralLoader.loadConfigs(3, new IntegralPresenter.IntegralCallback() {
      @Override
      public void onLoaded(List<IntegralConfig> configs) {
        approveIntegralConfigs = configs;
      }

      @Override
      public void error() {
      }
    });

    // onError only shows the message, so counts and icons stay as they were before the tap.
    interactor = new ArticleActions(getContext(), null, new ArticleActions.InteractListener() {

      @Override
      public void onError(int code, String message) {
        ToastUtil.showToast(message);
      }

      @Override
      public void onSuccess(ArticleActions.InteractType interactType, String articleId, int position) {
        // Each branch shifts the stored count by exactly one instead of reloading it, e.g.
        // collectNum 5 with a COLLECT result becomes 6 and the text shows 6.
        switch (interactType) {
          case COLLECT:
            collectView.setCompoundDrawables(null, collectIconSelected, null, null);
            article.setCollectNum(article.getCollectNum() + 1);
            article.setCollected(true);
            collectView.setText("" + article.getCollectNum());

            if (approveIntegralConfigs != null && approveIntegralConfigs.size() > 0) {

              for (IntegralConfig config : approveIntegralConfigs) {
                IntegralTaskHelper.completeTaskOfType(getContext(),
                  config.getId(), article.getId(), article.getDivcol(), 0);
              }
            }


            EventBus.getDefault()
              .post(new CollectEvent(article.getId(), false));

            break;
          case UNCOLLECT:
            collectView.setCompoundDrawables(null, collectIconNormal, null, null);
            article.setCollectNum(article.getCollectNum() - 1);
            article.setCollected(false);
            collectView.setText("" + article.getCollectNum());

            EventBus.getDefault()
              .post(new CollectEvent(article.getId(), true));

            break;
          case APPROVE:
            approveView.setCompoundDrawables(null, approveIconSelected, null, null);

            if (collectIntegralConfigs != null && collectIntegralConfigs.size() > 0) {

              for (IntegralConfig config : collectIntegralConfigs) {
                IntegralTaskHelper.completeTaskOfType(getContext(),
                  config.getId(), article.getId(), article.getDivcol(), 0);
              }
            }

            article.setApproveNum(article.getApproveNum() + 1);
            article.setApproved(true);
            approveView.setText("" + article.getApproveNum());

            EventBus.getDefault()
              .post(new ApproveEvent(article.getId(), true));

            break;
          case UNAPPROVE:
            approveView.setCompoundDrawables(null, approveIconNormal, null, null);
            // Lowers approveNum by one, e.g. 3 becomes 2; the value is not clamped at zero.
            article.setApproveNum(article.getApproveNum() - 1);
            article.setApproved(false);
            approveView.setText("" + article.getApproveNum());

            EventBus.getDefault()
              .post(new ApproveEvent(article.getId(), false));


            break;
          default:
            break;
        }


      }


    });
  }

  /**
   * oldStatus comes from the click listener as 1 when already approved and 0 otherwise; the guards
   * match toggleCollect.
   */
  private void toggleApprove(Integer oldStatus) {
    if (article == null) {
      return;
    }

    if (TextUtils.isEmpty(DebugLog.getUserId(getContext()))) {
      AppRouter.openFragmentTab(getContext());
      return;
    }

    interactor.toggleApprove(article.getId(), article.getDivcol(), oldStatus, -1);
  }

  /**
   * A null article is ignored and the previous binding stays. Each call rewrites the counter texts
   * and icons and sets all four click listeners again, replacing those of the earlier article.
   */
  public void setData(final Article article) {
    if (article == null) {
      return;
    }
    this.article = article;

    approveView.setText("" + article.getApproveNum());
    collectView.setText("" + article.getCollectNum());
    commentView.setText("" + article.getCommentNum());

    // Its callback raises commentNum by one and refreshes the text, e.g. 12 becomes 13.
    commentPanel = new CommentView(getContext(), article.getId(), article.getDivcol());
    commentPanel.setCallback(new CommentView.OnCommentPostedListener() {
      @Override
      public void onCommentPosted() {
        article.setCommentNum(article.getCommentNum() + 1);

        commentView.setText("" + article.getCommentNum());
      }
    });

    // Icons follow the article's flags here; after this only onSuccess changes them.
    if (article.isCollected()) {
      collectView.setCompoundDrawables(null, collectIconSelected, null, null);
    } else {
      collectView.setCompoundDrawables(null, collectIconNormal, null, null);
    }
    if (article.isApproved()) {
      approveView.setCompoundDrawables(null, approveIconSelected, null, null);
    } else {
      approveView.setCompoundDrawables(null, approveIconNormal, null, null);
    }


    collectView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleCollect();
      }
    });

    approveView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // The flag is read at click time, so a change already applied by onSuccess is reflected in
        // the old status sent.
        toggleApprove(article.isApproved() ? 1 : 0);


      }
    });

    shareView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // Sharing works only when the host context is ShortVideoPlayerActivity; in any other
        // context the tap does nothing.
        final Context context = getContext();
        if (context instanceof ShortVideoPlayerActivity) {
          ((ShortVideoPlayerActivity) context).showShareDialog(article);
        }


      }
    });

    commentView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Context context = getContext();
        // Without agreement the panel stays closed, and the agreement dialog appears only when the
        // host is a BaseActivity.
        if (!LoginChecker.isAgreed(context)) {
          if (context instanceof BaseActivity) {
            ((BaseActivity) context).showAgreementDialog();
          }
          return;
        }
        commentPanel.show();
      }
    });


  }

}
