package com.selveno.bdviews.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image view with rounded corners (background included) and an optional border drawn along the
 * rounded outline. A corner radius of 0 draws square corners; a border color of 0 draws no border.
 */
public class CornerImageView extends BaseImageView {

    /** Border width in dp. */
    public static final float BORDER_WIDTH = 2f;

    public float cornerRadius;
    @ColorInt
    public int borderColor;
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CornerImageView(@NonNull Context context) {
        super(context);
        init();
    }

    public CornerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH * getResources().getDisplayMetrics().density);
    }

    /**
     * @param radius corner radius in dp
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /**
     * @param color border color, or 0 for no border
     */
    public void setBorderColor(@ColorInt int color) {
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        if (cornerRadius <= 0) {
            super.draw(canvas);
        } else {
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderColor != 0) {
            // The stroke is centred on its path, so the path is inset by half the width to keep it inside.
            float half = borderPaint.getStrokeWidth() / 2f;
            bounds.inset(half, half);
            float radius = Math.max(0f, cornerRadius - half);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
