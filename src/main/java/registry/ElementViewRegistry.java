package registry;

import android.app.Activity;
import android.view.View;

import com.selveno.bdbase.entity.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the modules register how they build the views of page elements, and who wants to hear
 * about those views. ElementHelper asks the factories, in registration order, for the view of an
 * element; the first view that is not null is used.
 */
public class ElementViewRegistry {

    /**
     * Builds the views of the element kinds a module knows. Every method returns null for an
     * element its module cannot show.
     */
    public interface ElementViewFactory {
        /** Banner (element 1). */
        default View createBanner(Element element, Activity activity, View parent) {
            return null;
        }

        /** Title text block. */
        default View createTitleMenu(Element element, Activity activity) {
            return null;
        }

        /** Icon menu section. */
        default View createNavigationMenuSection(Element element, Activity activity) {
            return null;
        }

        /** Line menu. */
        default View createNavigationMenu(Element element, Activity activity) {
            return null;
        }

        /** Two-cell line menu. */
        default View createNavigationMenu2(Element element, Activity activity) {
            return null;
        }

        /** Picture line. */
        default View createLinePictureElement(Element element, Activity activity) {
            return null;
        }

        /** Text list. */
        default View createTextList(Element element, Activity activity) {
            return null;
        }

        /** City card. */
        default View createCityCard(Element element, Activity activity) {
            return null;
        }

        /** Quick (subject) menu. */
        default View createQuickMenu(Element element, Activity activity) {
            return null;
        }

        /** Recommended media accounts. */
        default View createMediaView(Element element, Activity activity) {
            return null;
        }

        /** Recommended users. */
        default View createView(Element element, Activity activity) {
            return null;
        }

        /** Media accounts of regions. */
        default View createRegionView(Element element, Activity activity) {
            return null;
        }

        /** Card scroller. */
        default View createMediaCardViewElement(Element element, Activity activity) {
            return null;
        }

        /** Picture list. */
        default View createMediaListElement(Element element, Activity activity) {
            return null;
        }

        /** Icon menu with a title. */
        default View createNavigationMenu23(Element element, Activity activity) {
            return null;
        }

        /** Anchor block. */
        default View createAnchorView(Element element, Activity activity) {
            return null;
        }

        /** Live programs in one line. */
        default View createSingleLineView(Element element, Activity activity) {
            return null;
        }

        /** Live programs in two lines. */
        default View createDoubleLineView(Element element, Activity activity) {
            return null;
        }

        /** Scrolling notices. */
        default View createScrollNoticeView(Element element, Activity activity, View parent) {
            return null;
        }

        /** Video row. */
        default View createVideoView(Element element, Activity activity, View parent) {
            return null;
        }

        /** Recommended articles. */
        default View createCommendView(Element element, Activity activity, View parent) {
            return null;
        }
    }

    /**
     * The factory of the home module.
     */
    public interface ViewFactory extends ElementViewFactory {
    }

    /**
     * Hears of app events (a follow, a subscription) for each element view on screen.
     */
    public interface ElementUpdateListener {
        void onUpdate(Object data, View view);
    }

    /**
     * Hears when the element views of a page are shown, hidden or removed.
     */
    public interface Listener {
        void onShow(View view);

        void onHide(View view);

        void onRemove(View view);
    }

    public static ElementViewRegistry instance;

    public final List<ElementViewFactory> factories = new ArrayList<>();
    public final List<ElementUpdateListener> updateListeners = new ArrayList<>();
    /**
     * A listener may remove itself while the listeners are being told.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ElementViewRegistry getInstance() {
        if (instance == null) {
            instance = new ElementViewRegistry();
        }
        return instance;
    }

    /**
     * A factory of the class of one registered before replaces it, so a module that registers
     * again does not count twice.
     */
    public void registerFactory(ElementViewFactory factory) {
        replace(factories, factory);
    }

    public void setElementViewFactory(ElementViewFactory factory) {
        registerFactory(factory);
    }

    public void setViewFactory(ViewFactory factory) {
        registerFactory(factory);
    }

    public void registerUpdateListener(ElementUpdateListener listener) {
        replace(updateListeners, listener);
    }

    public void addUpdateListener(ElementUpdateListener listener) {
        registerUpdateListener(listener);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static <T> void replace(List<T> list, T item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass() == item.getClass()) {
                list.set(i, item);
                return;
            }
        }
        list.add(item);
    }
}
