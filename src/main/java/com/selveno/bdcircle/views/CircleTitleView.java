/*
 * Custom title bar for circle screens, inflated from its own layout, with a back button, a title
 * and a publish button. The back button forwards to an optional OnBackClickListener. The publish
 * button opens a dialog of post types, and each type launches SendActivity with the stored circle
 * id. Publishing needs a login.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.SendActivity;

import circle.CircleModule;
import app.bridge.AppRouter;
import config.AppConfig;
import app.toast.ToastUtil;

/**
 * 出现在circle 的自定义title
 */

public class CircleTitleView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public String circleId;
    public ImageView backButton;
    public TextView titleText;
    public ImageView publishButton;
    public OnBackClickListener backListener;
    /**
     * Created on the first showPublishDialog call and reused after that.
     */
    public DialogChoosePhoto photoDialog = null;

    public CircleTitleView(Context context) {
        this(context, null);
    }

    public CircleTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains to this one, so the child views are always inflated and
     * wired before the view is used.
     */
    public CircleTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        // Inflates with this view as the root, so the layout's children become children of this
        // LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_circle_title,  this);
        backButton = findViewById(R.id.circle_back);
        titleText = findViewById(R.id.circle_title);
        publishButton = findViewById(R.id.circle_pub);
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    public void hideBackButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        backButton.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * An overload taking a String, separate from View.setId(int); the stored id goes to
     * SendActivity and stays null if this is never called.
     */
    public void setId(String id) {
        circleId = id;
    }

    public void applyLightStyle() {
        titleText.setTextColor(0xffffffff);
        publishButton.setImageResource(R.mipmap.camera_btn_bai);
    }

    public void setListener(OnBackClickListener listener) {
        backListener = listener;
    }

    /**
     * 显示选择发表类型对话框
     */
    public void showPublishDialog() {
        // Either login source is enough, and only when both report no login does it show a
        // please-log-in toast and route away instead of opening the dialog.
        if (!CircleModule.getInstance().isLoggedIn() && !AppConfig.getInstance(context).hasLogin()) {
            ToastUtil.showToast("请先登录");
            AppRouter.openFragmentTab(context);
            return;
        }
        if(photoDialog==null){
            // Each option starts SendActivity with the same circle id and a different numeric
            // type; cancel does nothing.
            photoDialog = new DialogChoosePhoto(context) {
                @Override
                public void onPickByTake() {//拍摄
                    SendActivity.startActivity(context,circleId,6);
                }

                @Override
                public void onPickBySelect() {//选择现有照片
                    SendActivity.startActivity(context,circleId,3);
                }

                @Override
                public void onCancelSelected() {//取消

                }

                @Override
                public void onWriteLongWord() {//长文
                    SendActivity.startActivity(context,circleId,0);
                }
            };
        }else{
            // On reuse the dialog only refreshes which buttons are visible.
            photoDialog.updateButtonVisibility();
        }
        // Avoids calling show on a dialog that is already on screen, for example after a quick
        // double tap.
        if(!photoDialog.isShowing()){
            photoDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity, and with no back listener set a tap on back does
        // nothing.
        if (v == backButton) {
            if (backListener != null) {
                backListener.onBackClick();
            }
        } else if (v == publishButton) {
            showPublishDialog();
        }
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
