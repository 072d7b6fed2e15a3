package scroll;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.scroll.AdjustableScroller;

/**
 * Puts an AdjustableScroller into a ViewPager in place of its own scroller, so the pager's page
 * changes can skip their animation time.
 */
public class ScrollController {

    public final AdjustableScroller scroller;

    /**
     * The ViewPager keeps its scroller in the private field "mScroller"; it is replaced by
     * reflection. Should that fail, the pager keeps its own scroller and this one has no effect.
     */
    public ScrollController(ViewPager viewPager) {
        scroller = new AdjustableScroller(viewPager.getContext());
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public AdjustableScroller getScroller() {
        return scroller;
    }
}
