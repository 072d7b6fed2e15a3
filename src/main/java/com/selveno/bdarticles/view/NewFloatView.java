/*
 * Shows a floating badge over its parent that can be dragged and that settles against the left or
 * right edge when released. The constructor inflates a layout with three drag holders: imageView,
 * float1 around floatImage, and float2 around svgaImage. setData keeps one holder visible based on
 * the picture type and loads a bitmap or an SVGA animation into it. All touch listeners share
 * rawTouchX/rawTouchY and touchDownTime, so only one finger track is held at a time. A quick tap
 * on the picture opens link, or calls snapToEdge while docked is true; closing sets closed, after
 * which setVisibility refuses VISIBLE.
 */
package com.selveno.bdarticles.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.FloatDigital;
import com.selveno.bdviews.image.BaseImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.bridge.AppRouter;

import java.net.MalformedURLException;
import java.net.URL;

import image.ImageLoader;

import log.LogUtil;
import dimen.DimenUtil;

/**
 * Children are placed with View.layout() rather than layout params, so a position set this way
 * lasts only until the parent's next layout pass places them again.
 */
public class NewFloatView extends RelativeLayout {

    /**
     * Target handed to AppRouter.openUrl on a quick tap of floatImage or svgaImage; filled by
     * setData.
     */
    public String link;
    /**
     * Holds 10 until the constructor replaces it with its pixel value; holders may stick out past
     * the left and right parent edges by this many pixels, but not past the top or bottom.
     */
    public int edgeMarginPx = 10;


    /**
     * Hidden in the constructor, yet its listener drags and settles it the same way as the other
     * holders.
     */
    public View imageView;
    public BaseImageView floatImage;
    /**
     * Moved both by floatImage's touch listener and by its own; setData hides it when picType is
     * 2.
     */
    public RelativeLayout float1;

    /**
     * Holder for svgaImage, hidden by setData unless picType is 2.
     */
    public RelativeLayout float2;
    public BaseImageView closeButton;
    public BaseImageView closeButton1;

    public SVGAImageView svgaImage;

    /**
     * Assigned in setupTouchListeners, so it is set once the constructor returns; setData and
     * snapToEdge read it.
     */
    public Context context;
    /**
     * Parent width in pixels used by snapToEdge for the right-side target; it stays 0 until
     * setMaxWidth is called.
     */
    public int maxWidth;
    /**
     * Side snapToEdge moves to; a value other than LEFT or RIGHT, including null, leaves the
     * position alone but still clears docked.
     */
    public DigitalFloatView.Direction alignment;
    /**
     * While true, a quick tap snaps to the edge instead of opening link; snapToEdge sets it back
     * to false, so only the first tap after docking snaps.
     */
    public boolean docked = false;
    /**
     * Once true, setVisibility ignores VISIBLE, and nothing here sets it back.
     */
    public boolean closed = false;
    /**
     * Last raw screen position of the finger, shared by every listener; each MOVE measures its
     * delta from it and then overwrites it, so deltas do not pile up.
     */
    public int rawTouchX;
    public int rawTouchY;

    /**
     * Time in milliseconds of the last ACTION_DOWN on floatImage or svgaImage; -1 before any
     * touch.
     */
    public long touchDownTime = -1;


    public NewFloatView(Context context) {
        this(context, null);
    }

    public NewFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates digital_float into this layout, looks up the children, converts edgeMarginPx once
     * and attaches the listeners; a second conversion would scale the margin twice.
     */
    public NewFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.digital_float, this);
        imageView = findViewById(R.id.iv_image);
        imageView.setVisibility(GONE);
        floatImage = findViewById(R.id.float_image);
        closeButton = findViewById(R.id.close);
        closeButton1 = findViewById(R.id.close1);

        float1 = findViewById(R.id.float1);
        float2 = findViewById(R.id.float2);
        svgaImage = findViewById(R.id.svga);
        edgeMarginPx = dpToPx(context, edgeMarginPx);
        setupTouchListeners(context);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest instead of truncating; e.g.
     * 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28 px, and at density 1.5 it gives 15 px.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Also stores context in the field that setData and snapToEdge read. The four drag listeners
     * share one DOWN/MOVE/UP scheme; they differ in which view they move and whether a quick tap
     * is checked first.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchListeners(Context context) {
        this.context = context;
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compares getAction() directly with DOWN, MOVE and UP; any other action is simply
                // consumed by the final return true.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int top = imageView.getTop();
                        int left = imageView.getLeft();
                        int bottom = imageView.getBottom();
                        int right = imageView.getRight();
                        // Delta since the previous event, e.g. raw x moving from 300 to 312 gives
                        // dx = 12.
                        int dx = (int) (event.getRawX() - rawTouchX);
                        int dy = (int) (event.getRawY() - rawTouchY);
                        //先把当前位置限制在父布局范围内，再按手指位移移动
                        if (top < 0) {
                            top = 0;
                            bottom = imageView.getHeight();
                        }
                        int parentHeight = getHeight();
                        int parentWidth = getWidth();
                        // The clamp acts on the bounds before dy is added, so the laid-out bounds
                        // can lie outside the parent until the next MOVE pulls them back.
                        if (bottom > parentHeight) {
                            top = parentHeight - imageView.getHeight();
                            bottom = parentHeight;
                        }
                        // With a 28 px margin and width 200, a left of -40 becomes -28 and right
                        // becomes 172, so the width is kept.
                        if (left < -edgeMarginPx) {
                            left = -edgeMarginPx;
                            right = imageView.getWidth() - edgeMarginPx;
                        }
                        // Mirror rule on the right: with parent 1080 and width 200, right is
                        // capped at 1108 and left is set to 880.
                        if (right > parentWidth + edgeMarginPx) {
                            right = parentWidth + edgeMarginPx;
                            left = parentWidth - imageView.getWidth() + edgeMarginPx;
                        }
                        imageView.layout(left + dx, top + dy, right + dx, bottom + dy);
                        // Stored after the layout call so the next MOVE measures only new finger
                        // movement.
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int parentWidth = getWidth();
                        // Comparing left with half the free width is the same as asking whether
                        // the view's centre lies left of the parent's centre.
                        int threshold = (parentWidth - imageView.getWidth()) / 2;

                        if (imageView.getLeft() < threshold) {
                            // Time scales with the distance still to travel against the full
                            // halfway travel. With parent 1080, width 200 and margin 28, threshold
                            // is 440; a left of 100 gives 500*128/468 = 136 ms.
                            int duration = (500 * (imageView.getLeft() + edgeMarginPx)) / (threshold + edgeMarginPx);
                            animateViewLeft(imageView, imageView.getLeft(), -edgeMarginPx, duration);
                        } else {
                            // Same scaling on the right: with right at 800, the remaining 308 px
                            // give 500*308/468 = 329 ms. A view already past the edge yields a
                            // negative value, which animateViewLeft turns into 0.
                            int duration = (500 * (parentWidth + edgeMarginPx - imageView.getRight())) / (threshold + edgeMarginPx);
                            animateViewLeft(imageView, imageView.getLeft(), parentWidth - imageView.getWidth() + edgeMarginPx, duration);
                        }
                        break;
                    }
                }

                return true;
            }
        });
        // The touch lands on floatImage but moves float1, its holder; the first switch decides tap
        // versus drag, and the second does the drag.
        floatImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //解决点击误判滑动问题

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // A release within 100 ms of the press counts as a tap however far the
                        // finger moved; the return then skips the settle animation below.
                        long currentTime = System.currentTimeMillis();
                        LogUtil.log(ViewConfiguration.getLongPressTimeout() + "");
                        // touchDownTime is shared with svgaImage's listener, but each DOWN
                        // overwrites it before its own UP is checked.
                        if (currentTime - touchDownTime <= 100) {
                            //这里真的是触摸
                            if (docked) {
                                snapToEdge();
                            } else {
                                AppRouter.openUrl(link, context);
                            }

                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //手指刚触摸到图片时，记录当前时间
                        touchDownTime = System.currentTimeMillis();
                        break;
                }
                // Runs for DOWN, MOVE and slow UP; for DOWN the first switch has already recorded
                // touchDownTime.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int top = float1.getTop();
                        int left = float1.getLeft();
                        int bottom = float1.getBottom();
                        int right = float1.getRight();
                        int dx = (int) (event.getRawX() - rawTouchX);
                        int dy = (int) (event.getRawY() - rawTouchY);
                        //先把当前位置限制在父布局范围内，再按手指位移移动
                        if (top < 0) {
                            top = 0;
                            bottom = float1.getHeight();
                        }
                        int parentHeight = getHeight();
                        int parentWidth = getWidth();
                        if (bottom > parentHeight) {
                            top = parentHeight - float1.getHeight();
                            bottom = parentHeight;
                        }
                        if (left < -edgeMarginPx) {
                            left = -edgeMarginPx;
                            right = float1.getWidth() - edgeMarginPx;
                        }
                        if (right > parentWidth + edgeMarginPx) {
                            right = parentWidth + edgeMarginPx;
                            left = parentWidth - float1.getWidth() + edgeMarginPx;
                        }
                        float1.layout(left + dx, top + dy, right + dx, bottom + dy);
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int parentWidth = getWidth();
                        int threshold = (parentWidth - float1.getWidth()) / 2;

                        if (float1.getLeft() < threshold) {
                            int duration = (500 * (float1.getLeft() + edgeMarginPx)) / (threshold + edgeMarginPx);
                            animateViewLeft(float1, float1.getLeft(), -edgeMarginPx, duration);
                        } else {
                            int duration = (500 * (parentWidth + edgeMarginPx - float1.getRight())) / (threshold + edgeMarginPx);
                            animateViewLeft(float1, float1.getLeft(), parentWidth - float1.getWidth() + edgeMarginPx, duration);
                        }
                        break;
                    }
                }

                return true;
            }
        });
        // Handles touches on float1 outside floatImage; it only drags and settles and never opens
        // link.
        float1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int top = float1.getTop();
                        int left = float1.getLeft();
                        int bottom = float1.getBottom();
                        int right = float1.getRight();
                        int dx = (int) (event.getRawX() - rawTouchX);
                        int dy = (int) (event.getRawY() - rawTouchY);
                        //先把当前位置限制在父布局范围内，再按手指位移移动
                        if (top < 0) {
                            top = 0;
                            bottom = float1.getHeight();
                        }
                        int parentHeight = getHeight();
                        int parentWidth = getWidth();
                        if (bottom > parentHeight) {
                            top = parentHeight - float1.getHeight();
                            bottom = parentHeight;
                        }
                        if (left < -edgeMarginPx) {
                            left = -edgeMarginPx;
                            right = float1.getWidth() - edgeMarginPx;
                        }
                        if (right > parentWidth + edgeMarginPx) {
                            right = parentWidth + edgeMarginPx;
                            left = parentWidth - float1.getWidth() + edgeMarginPx;
                        }
                        float1.layout(left + dx, top + dy, right + dx, bottom + dy);
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int parentWidth = getWidth();
                        int threshold = (parentWidth - float1.getWidth()) / 2;

                        if (float1.getLeft() < threshold) {
                            int duration = (500 * (float1.getLeft() + edgeMarginPx)) / (threshold + edgeMarginPx);
                            animateViewLeft(float1, float1.getLeft(), -edgeMarginPx, duration);
                        } else {
                            int duration = (500 * (parentWidth + edgeMarginPx - float1.getRight())) / (threshold + edgeMarginPx);
                            animateViewLeft(float1, float1.getLeft(), parentWidth - float1.getWidth() + edgeMarginPx, duration);
                        }
                        break;
                    }
                }
                return true;
            }
        });


        // Same tap-then-drag logic as floatImage's listener, but it moves float2.
        svgaImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //解决点击误判滑动问题

                switch (event.getAction()) {
                    // A tap here acts as it does on floatImage: it snaps while docked and
                    // otherwise opens link.
                    case MotionEvent.ACTION_UP:
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - touchDownTime <= 100) {
                            //这里真的是触摸
                            if (docked) {
                                snapToEdge();
                            } else {
                                AppRouter.openUrl(link, context);
                            }

                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //手指刚触摸到图片时，记录当前时间
                        touchDownTime = System.currentTimeMillis();
                        break;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int top = float2.getTop();
                        int left = float2.getLeft();
                        int bottom = float2.getBottom();
                        int right = float2.getRight();
                        int dx = (int) (event.getRawX() - rawTouchX);
                        int dy = (int) (event.getRawY() - rawTouchY);
                        //先把当前位置限制在父布局范围内，再按手指位移移动
                        if (top < 0) {
                            top = 0;
                            bottom = float2.getHeight();
                        }
                        int parentHeight = getHeight();
                        int parentWidth = getWidth();
                        if (bottom > parentHeight) {
                            top = parentHeight - float2.getHeight();
                            bottom = parentHeight;
                        }
                        if (left < -edgeMarginPx) {
                            left = -edgeMarginPx;
                            right = float2.getWidth() - edgeMarginPx;
                        }
                        if (right > parentWidth + edgeMarginPx) {
                            right = parentWidth + edgeMarginPx;
                            left = parentWidth - float2.getWidth() + edgeMarginPx;
                        }
                        float2.layout(left + dx, top + dy, right + dx, bottom + dy);
                        rawTouchX = (int) event.getRawX();
                        rawTouchY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int parentWidth = getWidth();
                        int threshold = (parentWidth - float2.getWidth()) / 2;

                        if (float2.getLeft() < threshold) {
                            int duration = (500 * (float2.getLeft() + edgeMarginPx)) / (threshold + edgeMarginPx);
                            animateViewLeft(float2, float2.getLeft(), -edgeMarginPx, duration);
                        } else {
                            int duration = (500 * (parentWidth + edgeMarginPx - float2.getRight())) / (threshold + edgeMarginPx);
                            animateViewLeft(float2, float2.getLeft(), parentWidth - float2.getWidth() + edgeMarginPx, duration);
                        }
                        break;
                    }
                }

                return true;
            }
        });


        // Both close buttons set closed before hiding, so later VISIBLE requests through
        // setVisibility are ignored.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closed = true;
                NewFloatView.this.setVisibility(View.GONE);
            }
        });
        closeButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closed = true;
                NewFloatView.this.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On each frame, re-lays out view at the animated left, from currentLeft to newLeft, keeping
     * its width.
     */
    public final void animateViewLeft(final View view, int currentLeft, int newLeft, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(currentLeft, newLeft);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Top and bottom are read on every frame, so the vertical position stays wherever
                // it is at that moment.
                view.layout(value, view.getTop(), value + view.getWidth(), view.getBottom());
            }
        });
        // ValueAnimator rejects negative durations, which the release handlers produce when a view
        // is already beyond its target edge. Such values become 0, so the view jumps straight to
        // newLeft.
        animator.setDuration(duration >= 0 ? duration : 0);
        animator.start();
    }

    /**
     * Chooses content by digital.getPicType(). Type 1 loads an image into floatImage, type 2
     * decodes an SVGA animation into svgaImage, and any other value loads through the static image
     * loader. In each case the unused holder is hidden. Relies on the context field set in the
     * constructor.
     */
    public void setData(final FloatDigital digital) {
        link = digital.getLink();
        if (digital.getPicType()==1) {
            float2.setVisibility(GONE);
            String icon = digital.getIcon();
            ImageLoader.get().load(icon, floatImage, new ImageLoader.ImageOptions(Integer.MAX_VALUE, true));
        } else if (digital.getPicType()==2){
            float1.setVisibility(GONE);
            SVGAParser parser = new SVGAParser(context);
            try {

                // The drawable is set and started only in onComplete; a failed decode reaches the
                // empty onError and leaves svgaImage unchanged.
                parser.decodeFromURL(new URL(digital.getIcon()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                    }
                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
                // A malformed icon URL is only printed, leaving float2 visible and svgaImage
                // unchanged.
                e.printStackTrace();
            }
        }else {
            float2.setVisibility(GONE);
            image.ImageLoader.loadImage(context, digital.getIcon(), floatImage);
        }
        // Reads the link from digital at click time, not from the link field.
        floatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docked) {
                    snapToEdge();
                } else {
                    AppRouter.openUrl(digital.getLink(), NewFloatView.this.context);
                }
            }
        });
    }

    //显示图的最大宽度，也就是paret的宽度
    public void setMaxWidth(int maxWidth) {
        // Must be called before a right-side snapToEdge; otherwise the target x is computed from
        // 0.
        this.maxWidth = maxWidth;
    }


    //当图片被关闭的时候不应该再被显示出来
    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE is blocked after closing; GONE and INVISIBLE still pass through.
        if (closed && visibility == VISIBLE) {
            return;
        }
        super.setVisibility(visibility);
    }

    //按对齐方向吸附到左边或右边
    public void snapToEdge() {
        // Returns early unless docked is set and the view is not closed, so taps after a snap open
        // link instead.
        if (!docked || closed) {
            return;
        }
        if (alignment == DigitalFloatView.Direction.RIGHT) {
            ViewPropertyAnimator translationXAnimator = animate().setInterpolator(new DecelerateInterpolator()).setDuration(500);
            // Moves the whole NewFloatView, not a holder, so its right edge sits 15 dp inside
            // maxWidth; e.g. maxWidth 1080, width 200 and 15 dp at density 2 give x = 1080 - 200 -
            // 30 = 850.
            translationXAnimator.x(maxWidth - getWidth() - DimenUtil.dpToPx(context, 15)).start();
        } else if (alignment == DigitalFloatView.Direction.LEFT) {
            ViewPropertyAnimator translationXAnimator = animate().setInterpolator(new DecelerateInterpolator()).setDuration(500);
            // Left side: x is 15 dp from the parent's left, e.g. 30 px at density 2.
            translationXAnimator.x(DimenUtil.dpToPx(context, 15)).start();
        }
        // Cleared whatever the alignment was, so the next tap opens link unless docked is set
        // again.
        docked = false;
    }
}
