package element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.view.DividerLineView;
import com.selveno.bdbase.view.TopBlankView;

import java.util.ArrayList;
import java.util.List;

import registry.ElementViewRegistry;

/**
 * Builds the views of a page's elements through the factories in ElementViewRegistry and keeps
 * the views it built, so that the page can pass app events, its visibility and its scrolling on
 * to them. Which factory method builds an element is chosen by the element's module id.
 */
public class ElementHelper {

    // Module ids of the elements (Element.getElementid()).
    public static final int BANNER = 1;
    public static final int TITLE = 2;
    public static final int ICON_MENU = 3;
    public static final int LINE_MENU = 4;
    public static final int HALF_LINE_MENU = 5;
    public static final int LINE_PICTURE = 6;
    public static final int TEXT_LIST = 7;
    public static final int CITY_CARD = 8;
    public static final int QUICK_MENU = 9;
    public static final int RECOMMEND_ACCOUNTS = 10;
    public static final int CARD_SCROLL = 11;
    public static final int PICTURE_LIST = 12;
    public static final int TITLED_ICON_MENU = 13;
    public static final int ANCHOR = 14;
    public static final int SINGLE_LINE_PROGRAM = 15;
    public static final int DOUBLE_LINE_PROGRAM = 16;
    public static final int SCROLL_NOTICE = 17;
    public static final int VIDEO_ROW = 34;
    public static final int RECOMMEND_ARTICLES = 35;

    // Values of Element.getTopView() and getBottomView().
    public static final int EDGE_BLANK = 1;
    public static final int EDGE_LINE = 2;

    public final Tracker tracker = new Tracker();

    /**
     * The element's view from the first factory that can build it, or null when none can.
     *
     * @param parent the container the view is meant for; may be null
     */
    public View createView(Element element, Activity activity, ViewGroup parent) {
        View view = null;
        for (ElementViewRegistry.ElementViewFactory factory : ElementViewRegistry.getInstance().factories) {
            view = create(factory, element, activity, parent);
            if (view != null) {
                break;
            }
        }
        if (view != null) {
            tracker.views.add(view);
        }
        return view;
    }

    public View createContentView(Element element, Activity activity, ViewGroup parent) {
        return createView(element, activity, parent);
    }

    public View createContent(Element element, Activity activity, ViewGroup parent) {
        return createView(element, activity, parent);
    }

    /**
     * Asks one factory for the view of the element's module.
     */
    public static View create(ElementViewRegistry.ElementViewFactory factory, Element element, Activity activity,
                              View parent) {
        if (element.getElementid() == null) {
            return null;
        }
        switch (element.getElementid()) {
            case BANNER:
                return factory.createBanner(element, activity, parent);
            case TITLE:
                return factory.createTitleMenu(element, activity);
            case ICON_MENU:
                return factory.createNavigationMenuSection(element, activity);
            case LINE_MENU:
                return factory.createNavigationMenu(element, activity);
            case HALF_LINE_MENU:
                return factory.createNavigationMenu2(element, activity);
            case LINE_PICTURE:
                return factory.createLinePictureElement(element, activity);
            case TEXT_LIST:
                return factory.createTextList(element, activity);
            case CITY_CARD:
                return factory.createCityCard(element, activity);
            case QUICK_MENU:
                return factory.createQuickMenu(element, activity);
            case RECOMMEND_ACCOUNTS:
                // The config names media accounts ("media"), regions ("region") or neither (users).
                View view = factory.createMediaView(element, activity);
                if (view == null) {
                    view = factory.createRegionView(element, activity);
                }
                if (view == null) {
                    view = factory.createView(element, activity);
                }
                return view;
            case CARD_SCROLL:
                return factory.createMediaCardViewElement(element, activity);
            case PICTURE_LIST:
                return factory.createMediaListElement(element, activity);
            case TITLED_ICON_MENU:
                return factory.createNavigationMenu23(element, activity);
            case ANCHOR:
                return factory.createAnchorView(element, activity);
            case SINGLE_LINE_PROGRAM:
                return factory.createSingleLineView(element, activity);
            case DOUBLE_LINE_PROGRAM:
                return factory.createDoubleLineView(element, activity);
            case SCROLL_NOTICE:
                return factory.createScrollNoticeView(element, activity, parent);
            case VIDEO_ROW:
                return factory.createVideoView(element, activity, parent);
            case RECOMMEND_ARTICLES:
                return factory.createCommendView(element, activity, parent);
            default:
                return null;
        }
    }

    /**
     * What the element asks for above it: a blank of topSpaceHeight dp, a line with
     * topLineSpaceTop and topLineSpaceBottom dp around it, or nothing.
     */
    public static View createHeaderView(Element element, Context context) {
        return createEdge(element.getTopView(), element.getTopSpaceHeight(), element.getTopLineSpaceTop(),
                element.getTopLineSpaceBottom(), context);
    }

    public static View createTopView(Element element, Context context) {
        return createHeaderView(element, context);
    }

    public static View createHeadView(Element element, Context context) {
        return createHeaderView(element, context);
    }

    public static View createHeader(Element element, Context context) {
        return createHeaderView(element, context);
    }

    /**
     * What the element asks for below it: a blank of bottomSpaceHeight dp, a line with
     * bottomLineSpaceTop and bottomLineSpaceBottom dp around it, or nothing.
     */
    public static View createFooterView(Element element, Context context) {
        return createEdge(element.getBottomView(), element.getBottomSpaceHeight(), element.getBottomLineSpaceTop(),
                element.getBottomLineSpaceBottom(), context);
    }

    public static View createBottomView(Element element, Context context) {
        return createFooterView(element, context);
    }

    public static View createFootView(Element element, Context context) {
        return createFooterView(element, context);
    }

    public static View createFooter(Element element, Context context) {
        return createFooterView(element, context);
    }

    public static View createDividerView(Element element, Context context) {
        return createFooterView(element, context);
    }

    public static View createEdge(Integer kind, Integer blankHeight, Integer lineTop, Integer lineBottom,
                                  Context context) {
        if (kind == null) {
            return null;
        }
        if (kind == EDGE_BLANK) {
            return new TopBlankView(blankHeight, context);
        }
        if (kind == EDGE_LINE) {
            return new DividerLineView(lineTop, lineBottom, context);
        }
        return null;
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * The element views built so far, and what happens to them: app events go to the registry's
     * update listeners, visibility changes to its listeners.
     */
    public static class Tracker {
        public final List<View> views = new ArrayList<>();

        /**
         * Passes an app event (a follow, a subscription) to every update listener for every view.
         */
        public void onEvent(Object event) {
            for (View view : views) {
                for (ElementViewRegistry.ElementUpdateListener listener
                        : ElementViewRegistry.getInstance().updateListeners) {
                    listener.onUpdate(event, view);
                }
            }
        }

        /**
         * The page is shown again.
         */
        public void resume() {
            for (View view : views) {
                for (ElementViewRegistry.Listener listener : ElementViewRegistry.getInstance().listeners) {
                    listener.onShow(view);
                }
            }
        }

        /**
         * The page is hidden.
         */
        public void pause() {
            for (View view : views) {
                for (ElementViewRegistry.Listener listener : ElementViewRegistry.getInstance().listeners) {
                    listener.onHide(view);
                }
            }
        }

        /**
         * The page is gone; the views are forgotten.
         */
        public void release() {
            for (View view : views) {
                for (ElementViewRegistry.Listener listener : ElementViewRegistry.getInstance().listeners) {
                    listener.onRemove(view);
                }
            }
            views.clear();
        }

        /**
         * The page scrolled: each view is reported shown or hidden by whether part of it is on
         * screen.
         */
        public void onScroll() {
            Rect rect = new Rect();
            for (View view : views) {
                boolean visible = view.getGlobalVisibleRect(rect);
                for (ElementViewRegistry.Listener listener : ElementViewRegistry.getInstance().listeners) {
                    if (visible) {
                        listener.onShow(view);
                    } else {
                        listener.onHide(view);
                    }
                }
            }
        }
    }
}
