package com.selveno.bdintegral.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selveno.bdintegral.entity.SignItem;
import com.selveno.bdintrgral.R;

import dimen.DimenUtil;

/**
 * One day's red pack of the sign-in calendar: a pack showing its points ("+5") over the day's
 * label ("第3天", or "今天"). Packs of signed days are shown opened. Tapping today's pack while it
 * is still closed asks the callback to sign in; open() then shows it opened. Laid out with weight
 * 1, so the packs of a row share its width.
 */
public class RedPackView extends LinearLayout {

    /**
     * Colours of a closed pack (red with gold text) and of an opened one (pale with red text).
     */
    public static final int CLOSED_COLOR = 0xFFF0463C, CLOSED_TEXT_COLOR = 0xFFFFE08A;
    public static final int OPENED_COLOR = 0xFFFDE3DF, OPENED_TEXT_COLOR = 0xFFF0463C;

    public TextView packView;
    public TextView dayView;
    public SignItem item;
    public boolean opened;
    public Callback callback;

    public RedPackView(Context context) {
        super(context);
        initView(context);
    }

    public RedPackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RedPackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        packView = new TextView(context);
        packView.setGravity(Gravity.CENTER);
        packView.setTextSize(13);
        addView(packView, new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 36), DimenUtil.dp2px(context, 46)));

        dayView = new TextView(context);
        dayView.setTextSize(11);
        dayView.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
        LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayParams.topMargin = DimenUtil.dp2px(context, 4);
        addView(dayView, dayParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.getToday() && !opened && callback != null) {
                    callback.onOpen();
                }
            }
        });
    }

    /**
     * Shows the given day, position being its index in the calendar (0 is the first day).
     */
    public void bind(SignItem item, int position) {
        this.item = item;
        dayView.setText(item.getToday() ? "今天" : "第" + (position + 1) + "天");
        packView.setText("+" + item.getIntegral());
        showOpened(item.getSigned());
    }

    /**
     * Shows the pack opened, with a short shake; called once today's sign-in has succeeded.
     */
    public void open() {
        showOpened(true);
        YoYo.with(Techniques.Tada)
                .duration(600)
                .playOn(packView);
    }

    public final void showOpened(boolean opened) {
        this.opened = opened;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimenUtil.dp2px(getContext(), 6));
        background.setColor(opened ? OPENED_COLOR : CLOSED_COLOR);
        packView.setBackground(background);
        packView.setTextColor(opened ? OPENED_TEXT_COLOR : CLOSED_TEXT_COLOR);
    }

    /**
     * The points this day's pack holds.
     */
    public int getIntegral() {
        return item.getIntegral();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Told when the user taps today's closed pack.
     */
    public interface Callback {
        void onOpen();
    }
}
