/*
 * Runs a vertical text ticker on a given TextSwitcher. A main-looper Handler reposts nextTask
 * every INTERVAL, which moves index and slides the next text in, for as long as there are at least
 * two texts. setData resets the index, shows the first text without animation and calls restart.
 * restart clears any pending tick before posting one, so at most one chain of ticks runs.
 * Attaching the switcher restarts the ticker and detaching stops it. index is shared by the ticker
 * and the click listener, so a tap always reports the text currently on screen.
 */
package widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a TextSwitcher into a vertical ticker: the texts given to setData take turns every few
 * seconds, each sliding in from below. A tap reports the list and the index of the text shown.
 */
public class TextSwitcherHelper {

    /** Told which text was tapped. */
    public interface OnItemClickListener {
        /**
         * texts is the helper's own list, which is the same object passed to setData.
         */
        void onItemClick(List<String> texts, int position);
    }

    /** Time each text stays, in ms. */
    public static final long INTERVAL = 3000;
    /** Slide time, in ms. */
    public static final long ANIMATION_DURATION = 400;

    public final Context context;
    public final TextSwitcher switcher;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the caller's list itself and not a copy, so later changes the caller makes to it
     * show up in the size checks and text lookups here.
     */
    public List<String> texts = new ArrayList<>();
    public int index;
    public OnItemClickListener onItemClickListener;

    /**
     * The size check also ends the chain: if the list drops to one text or none, the task stops
     * reposting itself. For example, with 3 texts the index goes 0, 1, 2, then (2 + 1) % 3 = 0.
     */
    public final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (texts.size() > 1) {
                index = (index + 1) % texts.size();
                switcher.setText(texts.get(index));
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public TextSwitcherHelper(Context context, TextSwitcher switcher) {
        this.context = context;
        this.switcher = switcher;
        // setFactory adds views to the switcher, and a ViewSwitcher refuses more than two
        // children. So when the layout already supplied its TextViews, those are kept and no
        // factory is set.
        if (switcher.getChildCount() == 0) {
            switcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return createTextView();
                }
            });
        }
        // The incoming text moves from one full height below into place while the outgoing one
        // moves from place to one height above. Both take 400 ms, so they move together.
        switcher.setInAnimation(slide(1f, 0f));
        switcher.setOutAnimation(slide(0f, -1f));
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, index 0 is not below size 0, so a tap reports nothing. The
                // same check covers a list the caller has shortened.
                if (onItemClickListener != null && index < texts.size()) {
                    onItemClickListener.onItemClick(texts, index);
                }
            }
        });
        switcher.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Each attach starts a fresh interval, and the index carries on from where it
                // stopped at detach.
                restart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing the callback on detach stops setText calls on a view that is off
                // screen, and stops the queued Runnable from keeping this helper alive.
                handler.removeCallbacks(nextTask);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows the first text at once and starts rotating when there is more than one. */
    public void setData(List<String> texts) {
        // A null list becomes an empty list, so size() needs no null checks elsewhere.
        this.texts = texts == null ? new ArrayList<String>() : texts;
        index = 0;
        switcher.setCurrentText(this.texts.isEmpty() ? "" : this.texts.get(0));
        restart();
    }

    public final void restart() {
        // Without this removal, each setData or attach would start another chain and the texts
        // would change faster and faster.
        handler.removeCallbacks(nextTask);
        if (texts.size() > 1) {
            handler.postDelayed(nextTask, INTERVAL);
        }
    }

    public final TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }

    /** Vertical slide between two fractions of the view's own height. */
    public final Animation slide(float fromY, float toY) {
        // RELATIVE_TO_SELF fractions are measured in the view's own height: 1f is one height down
        // and -1f is one height up. X stays at 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }
}
