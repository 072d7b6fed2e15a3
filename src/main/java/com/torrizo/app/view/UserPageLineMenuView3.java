/*
 * Menu row for a user page, with an icon, a label and an optional bottom divider. The
 * four-argument constructor reads title, icon and showLine from XML attributes into final fields.
 * initView then inflates the row and applies those fields, and the setters change the icon, label
 * or divider afterwards.
 */
package com.torrizo.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.selveno.bdviews.image.BaseImageView;
import com.torrizo.app.R;

import image.ImageLoader;

public class UserPageLineMenuView3 extends LinearLayout {


    public BaseImageView iconView;
    public TextView nameView;
    public View lineView;
    public final String title;
    public final int iconRes;
    public final boolean showLine;

    public UserPageLineMenuView3(Context context) {
        this(context, null);
    }

    public UserPageLineMenuView3(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPageLineMenuView3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors chain here, with 0 for both defStyleAttr and defStyleRes.
     */
    public UserPageLineMenuView3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserPageLineMenuView3, defStyleAttr, defStyleRes);
        // title is null when the attribute is unset, and initView then leaves the label text that
        // the layout already has.
        title = (String) a.getText(R.styleable.UserPageLineMenuView3_title);
        // 0 means no icon attribute, and initView then keeps the layout's own image.
        iconRes = a.getResourceId(R.styleable.UserPageLineMenuView3_icon, 0);
        // The divider shows unless showLine is set to false.
        showLine = a.getBoolean(R.styleable.UserPageLineMenuView3_showLine, true);
        a.recycle();
        // The final fields are assigned before initView, which reads them; calling it any earlier
        // would see null, 0 and false.
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.layout_user_page_line_menu3, this);
        iconView = findViewById(R.id.image_view);
        nameView = findViewById(R.id.text_view);
        lineView = findViewById(R.id.line_view);
        if (title != null) {
            nameView.setText(title);
        }
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        // INVISIBLE hides the divider but keeps its space, so the row has the same height either
        // way.
        lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
    }

    public void setClick(OnClickListener onClickListener){
        setOnClickListener(onClickListener);
    }

    /**
     * 设置图标
     *
     * @param url
     */
    public void setIcon(String url) {
        // Hands the url and this row's icon view to ImageLoader.
        ImageLoader.load(getContext(), url, iconView);
    }

    /**
     * 设置图标
     *
     * @param bitmap
     */
    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    /**
     * 设置图标
     *
     * @param id
     */
    public void setIcon(@DrawableRes int id) {
        iconView.setImageResource(id);
    }

    /**
     * 设置menu文本
     *
     * @param name
     */
    public void setName(String name) {
        // A null name keeps the current label, while an empty string still clears it.
        if (name == null) {
            return;
        }
        nameView.setText(name);
    }

    /**
     * 设置是否显示底部分割线
     *
     * @param show
     */
    public void setShowLine(boolean show) {
        lineView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


}
