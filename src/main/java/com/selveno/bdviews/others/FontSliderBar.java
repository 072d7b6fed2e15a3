package com.selveno.bdviews.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider for choosing a text size: a bar with evenly spaced ticks, the size's name
 * above each tick and a round thumb that snaps to a tick. Names up to the thumb are drawn in the
 * selected colour and size, the others in the plain ones. Configured with the chained setters,
 * then apply(). Sizes, radius and padding are in pixels.
 */
public class FontSliderBar extends View {

    /**
     * Called when the thumb comes to rest on another tick than before.
     */
    public interface OnValueChangeListener {
        void onValueChanged(FontSliderBar fontSliderBar, int value);
    }

    /**
     * The names drawn above the ticks, from the smallest size up; ticks past the end have none.
     */
    public String[] labels = {"小", "标准", "大", "超大"};

    public int tickCount = 4;
    public float textPadding = 30f;
    public int textColor = Color.GRAY;
    public int selectedTextColor = Color.BLACK;
    public int textSize = 30;
    public int selectedTextSize = 30;
    public int thumbIndex = 0;
    public float thumbRadius = 36f;
    public int thumbColor = Color.WHITE;
    public int thumbPressedColor = Color.WHITE;
    public boolean tapToSlide = false;
    public OnValueChangeListener listener;

    /**
     * Where the thumb is drawn while it is dragged; the tick's x otherwise.
     */
    public float thumbX = -1;
    public boolean dragging = false;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setStrokeWidth(3f);
        barPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public FontSliderBar setTickCount(int tickCount) {
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar setTextPadding(float textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public FontSliderBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        return this;
    }

    /**
     * Puts the thumb on the tick without telling the listener.
     */
    public FontSliderBar setThumbIndex(int thumbIndex) {
        this.thumbIndex = Math.max(0, Math.min(tickCount - 1, thumbIndex));
        return this;
    }

    public FontSliderBar setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        return this;
    }

    public FontSliderBar setThumbPressedColor(int thumbPressedColor) {
        this.thumbPressedColor = thumbPressedColor;
        return this;
    }

    public FontSliderBar setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Whether a tap beside the thumb moves it to the nearest tick.
     */
    public FontSliderBar setTapToSlide(boolean tapToSlide) {
        this.tapToSlide = tapToSlide;
        return this;
    }

    /**
     * Lays the bar out again with the settings made so far.
     */
    public void apply() {
        setThumbIndex(thumbIndex);
        requestLayout();
        invalidate();
    }

    public int getThumbIndex() {
        return thumbIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) (getPaddingTop() + Math.max(textSize, selectedTextSize) + textPadding
                + thumbRadius * 2 + getPaddingBottom() + 12);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    public float barLeft() {
        return getPaddingLeft() + thumbRadius + 6;
    }

    public float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius - 6;
    }

    public float tickX(int index) {
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    public float barY() {
        return getHeight() - getPaddingBottom() - thumbRadius - 6;
    }

    /**
     * @return the tick nearest to x
     */
    public int nearestIndex(float x) {
        float step = (barRight() - barLeft()) / (tickCount - 1);
        int index = Math.round((x - barLeft()) / step);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = barY();
        barPaint.setColor(textColor);
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, y - 12, x, y + 12, barPaint);
            if (i < labels.length) {
                boolean passed = i <= thumbIndex;
                textPaint.setColor(passed ? selectedTextColor : textColor);
                textPaint.setTextSize(passed ? selectedTextSize : textSize);
                canvas.drawText(labels[i], x, y - thumbRadius - textPadding / 2, textPaint);
            }
        }
        float cx = dragging ? thumbX : tickX(thumbIndex);
        thumbPaint.setColor(dragging ? thumbPressedColor : thumbColor);
        canvas.drawCircle(cx, y, thumbRadius, thumbPaint);
        // Outlined in the bar's colour, so a white thumb stays visible on a white page.
        canvas.drawCircle(cx, y, thumbRadius, barPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = Math.max(barLeft(), Math.min(barRight(), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.abs(event.getX() - tickX(thumbIndex)) <= thumbRadius * 1.5f) {
                    dragging = true;
                    thumbX = x;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    return true;
                }
                return tapToSlide;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = x;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                moveTo(nearestIndex(x));
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Puts the thumb on the tick and tells the listener when the tick changed.
     */
    public void moveTo(int index) {
        boolean changed = index != thumbIndex;
        thumbIndex = index;
        invalidate();
        if (changed && listener != null) {
            listener.onValueChanged(this, index);
        }
    }
}
