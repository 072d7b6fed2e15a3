/*
 * Records the signature as one Path built from touch events, draws it in onDraw and renders it
 * into a fresh white bitmap on request. The corner button does not change the layout itself. It
 * asks the listener to enter or leave fullscreen according to full, so the owner must call setFull
 * after moving the pad. signed turns true on the first move, and the listener hears of every move.
 */
package com.selveno.bdpdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pad to sign on by hand, on white, with a button in its corner to go full screen and back. The
 * screen moves the pad between containers; setFull tells it which mode it is in.
 */
public class SignView extends FrameLayout {

    public interface Listener {
        void onSignChanged();

        void onEnterFullscreen();

        void onExitFullscreen();
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final TextView fullButton;
    public boolean signed;
    public boolean full;
    public Listener listener;

    public SignView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the path would never be drawn.
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * density);

        fullButton = new TextView(context);
        // 8 dp rounded to pixels: 24 px at density 3.
        int padding = Math.round(8 * density);
        fullButton.setPadding(padding, padding, padding, padding);
        fullButton.setTextColor(Color.parseColor("#1E88E5"));
        fullButton.setText("全屏");
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The request follows the flag, not the actual layout, so a missed setFull makes
                // the button ask for the wrong change.
                if (full) {
                    listener.onExitFullscreen();
                } else {
                    listener.onEnterFullscreen();
                }
            }
        });
        // The button covers its corner and takes its own clicks; touches elsewhere reach
        // onTouchEvent.
        addView(fullButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFull(boolean full) {
        this.full = full;
        // Only updates the flag and the label; moving the pad is left to the owner.
        fullButton.setText(full ? "退出全屏" : "全屏");
    }

    /**
     * The signature on white at the pad's size, or null while nothing is signed.
     */
    public Bitmap getSign() {
        if (!signed) {
            return null;
        }
        // The size comes from the current layout and coordinates are not scaled, so a pad resized
        // since signing renders the same path in a differently sized frame.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so the picture has no transparent background.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN only moves the pen, so a tap without movement adds nothing and leaves
                // signed false.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                signed = true;
                if (listener != null) {
                    listener.onSignChanged();
                }
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event, DOWN included, keeps the following MOVE and UP events coming to
        // this pad.
        return true;
    }
}
