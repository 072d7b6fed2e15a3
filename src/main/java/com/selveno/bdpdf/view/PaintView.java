/*
 * Draws red strokes into an offscreen bitmap the size of the view and paints that bitmap in
 * onDraw. The bitmap and its canvas are created in onSizeChanged, so touches are refused until the
 * first nonzero size. Each move event draws one short segment from the previous point and restarts
 * the path there, so strokes build up in the bitmap rather than in the path. The eraser paints
 * with CLEAR, turning pixels transparent again.
 */
package com.selveno.bdpdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Transparent layer to draw on by hand over a page. Touches reach it only while drawing is on;
 * otherwise they pass to the views below. The eraser wipes strokes away.
 */
public class PaintView extends View {

    public final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public boolean drawable;
    public boolean eraser;

    public PaintView(Context context) {
        super(context);
        init();
    }

    public PaintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Widths are in dp scaled by density: at density 2 the pen is 6 px wide and the eraser 40
        // px.
        float density = getResources().getDisplayMetrics().density;
        penPaint.setColor(Color.RED);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeWidth(3 * density);
        // The eraser copies the pen's round caps and joins, then gets its own width and the CLEAR
        // mode, so it wipes along a round-ended band.
        eraserPaint.set(penPaint);
        eraserPaint.setStrokeWidth(20 * density);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the old bitmap; any new nonzero size replaces it with a blank one, so
        // strokes drawn before a resize are gone.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
    }

    /**
     * Turns drawing by touch on or off.
     */
    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    /**
     * Switches between the pen and the eraser.
     */
    public void switchEraser() {
        eraser = !eraser;
    }

    /**
     * Wipes every stroke.
     */
    public void clear() {
        // Before the first size there is nothing to wipe, but the view is still invalidated.
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * The strokes on a transparent picture of the view's size.
     */
    public Bitmap getBitmap() {
        // Returns the field itself, which later strokes keep changing, and null before the first
        // nonzero size.
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go on to the views beneath.
        if (!drawable || bitmapCanvas == null) {
            return false;
        }
        // The paint is picked per event, so switching tools mid-stroke changes the rest of that
        // stroke.
        Paint paint = eraser ? eraserPaint : penPaint;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                // Drawing each segment at once and resetting keeps the path to one line, so each
                // move costs the same however long the stroke is.
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            // UP, CANCEL and any other action end the stroke without drawing.
            default:
                path.reset();
                break;
        }
        invalidate();
        return true;
    }
}
