/*
 * Turns a page's type into its fragment. The first create packs the page id, config and tab id
 * into a Bundle under "id", "config" and "tabId". It then asks the one factory held by
 * FragmentRegistry, and the second create maps the type to one factory method through a switch. A
 * missing factory, an unknown type or a factory method returning null all end in a BlankFragment,
 * so the first create never returns null.
 */
package factory;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;

import registry.FragmentRegistry;

/**
 * Builds the fragment of a page from its type through the factories in FragmentRegistry. The
 * fragment gets the page's id, config and tab id as arguments ("id", "config", "tabId").
 */
public class FragmentFactory {

    // Page types (Page.getType()).
    public static final int ARTICLES = 0;
    public static final int CITY = 1;
    public static final int LIVE = 2;
    public static final int WEB = 3;
    public static final int VIDEO = 4;
    public static final int SHORT_VIDEO = 5;
    public static final int DIY = 6;
    public static final int TIME_LINE = 7;
    public static final int DIGITAL = 8;
    public static final int MEDIA_ALL = 9;
    public static final int MEDIA_LIST = 10;
    public static final int LIVE_PAGE = 11;
    public static final int ANCHOR_SHOW = 12;
    public static final int LIVE_LIST = 13;
    public static final int EXTRA = 14;
    public static final int RESERVE = 15;
    public static final int ALBUM = 16;
    public static final int SUBJECT = 17;

    /**
     * A BlankFragment when no registered factory builds the type.
     */
    public static BaseFragment create(int id, int type, String config, int tabId) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("config", config);
        args.putInt("tabId", tabId);
        // The registry may hold no factory, so this can be null and is checked before use.
        FragmentRegistry.FragmentFactory factory = FragmentRegistry.getInstance().getFactory();
        BaseFragment fragment = factory == null ? null : create(factory, type, args);
        // For example, type 99 falls to the switch's default and yields null, and the caller gets
        // a new BlankFragment instead.
        return fragment != null ? fragment : new BlankFragment();
    }

    /**
     * Works with any factory, does no registry lookup and gives no fallback, so callers of this
     * overload must handle null themselves.
     */
    public static BaseFragment create(FragmentRegistry.FragmentFactory factory, int type, Bundle args) {
        switch (type) {
            case ARTICLES:
                return factory.createArticleFragment(args);
            case CITY:
                return factory.createCityFragment(args);
            case LIVE:
                return factory.createLiveFragment(args);
            case WEB:
                return factory.createWebFragment(args);
            case VIDEO:
                return factory.createVideoFragment(args);
            case SHORT_VIDEO:
                return factory.createShortVideoFragment(args);
            case DIY:
                return factory.createDiyFragment(args);
            case TIME_LINE:
                return factory.createTimeLineFragment(args);
            case DIGITAL:
                return factory.createDigitalLnFragment(args);
            case MEDIA_ALL:
                return factory.createMediaAllFragment(args);
            case MEDIA_LIST:
                return factory.createMediaListFragment(args);
            // LIVE_PAGE (11) builds through createLiveFragment3, unlike LIVE (2), which uses
            // createLiveFragment.
            case LIVE_PAGE:
                return factory.createLiveFragment3(args);
            case ANCHOR_SHOW:
                return factory.createAnchorShowFragment(args);
            case LIVE_LIST:
                return factory.createLiveListFragment(args);
            case EXTRA:
                return factory.createExtraFragment(args);
            case RESERVE:
                return factory.createReserveFragment(args);
            case ALBUM:
                return factory.createAlbumFragment(args);
            case SUBJECT:
                return factory.createSubjectFragment(args);
            // Returning null leaves the choice of fallback to the caller.
            default:
                return null;
        }
    }
}
