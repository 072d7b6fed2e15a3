/*
 * Runs a 500 ms explosion of a badge. The badge's bitmap is cut into a grid of circular particles
 * coloured from its pixels. As the animated value moves from 0 to 1, each particle shrinks while
 * drifting randomly. Each update invalidates the badge view, and drawParticles paints the current
 * frame onto a canvas. When the animation ends, the view's reset() is called.
 */
package app.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.selveno.bdviews.verticaltab.badgeview.QBadgeView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class BadgeExplodeAnimator extends ValueAnimator {

    public Particle[][] particles;

    public WeakReference<QBadgeView> badgeViewRef;

    /**
     * @param bitmap    爆炸内容控件的bitmap
     * @param center    爆炸内容控件的中心坐标
     * @param badgeView qBadgeView
     */
    public BadgeExplodeAnimator(Bitmap bitmap, PointF center, QBadgeView badgeView) {
        // The view is held weakly, so a running animation does not keep the view reachable after
        // it is gone.
        badgeViewRef = new WeakReference<>(badgeView);
        setFloatValues(0f, 1.0f);
        setDuration(500);
        particles = createParticles(bitmap, center);

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View view = badgeViewRef.get();
                // Stopping early still fires onAnimationEnd, so reset() still runs while the view
                // exists.
                if (view == null || !view.isShown()) {
                    // cancel() fires onAnimationEnd, and its callback checks the weak reference
                    // again before calling reset().
                    cancel();
                    return;
                }
                view.invalidate();
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QBadgeView badgeView = badgeViewRef.get();
                if (badgeView != null) {
                    badgeView.reset();
                }
            }
        });
    }


    public void drawParticles(Canvas canvas) {
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                // Each call moves every particle again, so the drift builds up frame by frame
                // rather than being computed from the animated value.
                particles[i][j].draw(Float.parseFloat(getAnimatedValue().toString()), canvas);
            }
        }
    }

    public final Particle[][] createParticles(Bitmap bitmap, PointF offset) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 60×30 bitmap gives particleSize 5 and a grid of 6 rows by 12 columns, each
        // particle with speed 60. Subtracting half the size from the centre makes the grid cover
        // the badge's original position. Each particle samples the pixel at the top-left corner of
        // its cell.
        float particleSize = Math.min(width, height) / 6f;
        float initialX = offset.x - width / 2f;
        float initialY = offset.y - height / 2f;
        Particle[][] particles = new Particle[(int) (height / particleSize)][(int) (width / particleSize)];
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                Particle particle = new Particle();
                float x = j * particleSize;
                float y = i * particleSize;
                particle.color = bitmap.getPixel((int) x, (int) y);
                particle.x = x + initialX;
                particle.y = y + initialY;
                particle.radius = particleSize;
                particle.speed = Math.max(width, height);
                particles[i][j] = particle;
            }
        }
        // The bitmap is recycled as soon as all pixels are sampled, so the caller must not use it
        // afterwards.
        bitmap.recycle();
        return particles;
    }

    public class Particle {
        public float x, y;
        public float radius;
        public int color;
        public int speed;
        public Paint paint;
        public Random random;

        public Particle() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        public void draw(float factor, Canvas canvas) {
            paint.setColor(color);
            // On each axis the step is at most 0.1 × (speed − 1) × 0.5, in either direction. With
            // speed 60 that is just under 3 px per frame.
            x += 0.1f * random.nextInt(speed) * (random.nextFloat() - 0.5f);
            y += 0.1f * random.nextInt(speed) * (random.nextFloat() - 0.5f);
            // The radius shrinks linearly: full size at 0, half at 0.5, and zero at 1.
            canvas.drawCircle(x, y, radius - factor * radius, paint);
        }
    }
}
