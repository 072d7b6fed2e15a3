package registry;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Where the modules register the fragments they can build and the page types they serve. The
 * factory handed out asks the registered factories in registration order and returns the first
 * fragment that is not null.
 */
public class FragmentRegistry {

    /**
     * Builds the fragments a module knows. Every method returns null for a fragment its module
     * does not have.
     */
    public interface FragmentFactory {
        default BaseFragment createArticleFragment(Bundle args) {
            return null;
        }

        default BaseFragment createSearchFragment(String keyword) {
            return null;
        }

        default BaseFragment createExtraFragment(Bundle args) {
            return null;
        }

        default BaseFragment createCityFragment(Bundle args) {
            return null;
        }

        default BaseFragment createVideoFragment(Bundle args) {
            return null;
        }

        default BaseFragment createShortVideoFragment(Bundle args) {
            return null;
        }

        default BaseFragment createDiyFragment(Bundle args) {
            return null;
        }

        default BaseFragment createReserveFragment(Bundle args) {
            return null;
        }

        default BaseFragment createTimeLineFragment(Bundle args) {
            return null;
        }

        default BaseFragment createDigitalLnFragment(Bundle args) {
            return null;
        }

        default BaseFragment createMediaAllFragment(Bundle args) {
            return null;
        }

        default BaseFragment createMediaListFragment(Bundle args) {
            return null;
        }

        default BaseFragment createAnchorShowFragment(Bundle args) {
            return null;
        }

        default BaseFragment createAlbumFragment(Bundle args) {
            return null;
        }

        default BaseFragment createSubjectFragment(Bundle args) {
            return null;
        }

        /**
         * A web page.
         */
        default BaseFragment createWebFragment(Bundle args) {
            return null;
        }

        default BaseFragment createLiveFragment(Bundle args) {
            return null;
        }

        default BaseFragment createLiveFragment2(Bundle args) {
            return null;
        }

        default BaseFragment createLiveFragment3(Bundle args) {
            return null;
        }

        default BaseFragment createLiveListFragment(Bundle args) {
            return null;
        }

        /**
         * The main page of the circles.
         */
        default BaseFragment createMainFragment() {
            return null;
        }

        /**
         * A list of circle posts.
         *
         * @param type     which posts: 0 of a circle, 1 recommended, 2 followed, 3 and 4 of all
         *                 circles, 5 a user's posts, 6 a user's videos
         * @param id       the circle's or user's id
         * @param cover    the cover picture shown above the list
         * @param showCover whether the cover is shown
         */
        default BaseFragment createListFragment(int type, String id, String cover, boolean showCover) {
            return null;
        }

        default BaseFragment createFragment(int type, String id, String cover, boolean showCover) {
            return createListFragment(type, id, cover, showCover);
        }

        /**
         * The works (posts) of a user.
         */
        default BaseFragment create(String userId) {
            return createListFragment(5, userId, null, false);
        }

        /**
         * The page of a channel of type 4 (video).
         */
        default BaseFragment createType4Fragment(Bundle args) {
            return createVideoFragment(args);
        }

        /**
         * The page of a channel of any other type (articles).
         */
        default BaseFragment createDefaultFragment(Bundle args) {
            return createArticleFragment(args);
        }
    }

    /**
     * The factory of the circle module.
     */
    public interface FragmentProvider extends FragmentFactory {
    }

    /**
     * Builds the extra page of a region's main page.
     */
    public interface ExtraFragmentFactory {
        BaseFragment create(Bundle args);
    }

    /**
     * Builds the circles tab of a region's main page.
     */
    public interface TabFragmentFactory {
        BaseFragment create(Bundle args);
    }

    /**
     * Builds the page of search results for a keyword.
     */
    public interface SearchProvider {
        BaseFragment createSearchResult(String keyword);
    }

    public static FragmentRegistry instance;

    public final List<FragmentFactory> factories = new ArrayList<>();

    /**
     * The page types some registered factory serves.
     */
    public final Set<Integer> supportedTypes = new HashSet<>();
    public final Set<Integer> types = supportedTypes;

    public final FragmentProvider provider = new Composite();

    public static synchronized FragmentRegistry getInstance() {
        if (instance == null) {
            instance = new FragmentRegistry();
        }
        return instance;
    }

    /**
     * A factory of the class of one registered before replaces it, so a module that registers
     * again does not count twice.
     */
    public void registerFactory(FragmentFactory factory) {
        ElementViewRegistry.replace(factories, factory);
    }

    public void setFragmentFactory(FragmentFactory factory) {
        registerFactory(factory);
    }

    public void registerProvider(FragmentProvider provider) {
        registerFactory(provider);
    }

    public void addSupportedTypes(int... pageTypes) {
        for (int type : pageTypes) {
            supportedTypes.add(type);
        }
    }

    public void registerTypes(int... pageTypes) {
        addSupportedTypes(pageTypes);
    }

    /**
     * The registered factories as one; null while none is registered.
     */
    public FragmentProvider getProvider() {
        return factories.isEmpty() ? null : provider;
    }

    public FragmentFactory getFactory() {
        return getProvider();
    }

    public FragmentFactory getFragmentFactory() {
        return getProvider();
    }

    public ExtraFragmentFactory getExtraFragmentFactory() {
        final FragmentProvider provider = getProvider();
        if (provider == null) {
            return null;
        }
        return new ExtraFragmentFactory() {
            @Override
            public BaseFragment create(Bundle args) {
                return provider.createExtraFragment(args);
            }
        };
    }

    public TabFragmentFactory getTabFragmentFactory() {
        final FragmentProvider provider = getProvider();
        if (provider == null) {
            return null;
        }
        return new TabFragmentFactory() {
            @Override
            public BaseFragment create(Bundle args) {
                return provider.createMainFragment();
            }
        };
    }

    public SearchProvider getSearchProvider() {
        final FragmentProvider provider = getProvider();
        if (provider == null) {
            return null;
        }
        return new SearchProvider() {
            @Override
            public BaseFragment createSearchResult(String keyword) {
                return provider.createSearchFragment(keyword);
            }
        };
    }

    /**
     * Answers each request with the first fragment a registered factory builds.
     */
    public class Composite implements FragmentProvider {

        /**
         * One request made of every factory in turn.
         */
        public BaseFragment first(Request request) {
            for (FragmentFactory factory : factories) {
                BaseFragment fragment = request.of(factory);
                if (fragment != null) {
                    return fragment;
                }
            }
            return null;
        }

        @Override
        public BaseFragment createArticleFragment(Bundle args) {
            return first(f -> f.createArticleFragment(args));
        }

        @Override
        public BaseFragment createSearchFragment(String keyword) {
            return first(f -> f.createSearchFragment(keyword));
        }

        @Override
        public BaseFragment createExtraFragment(Bundle args) {
            return first(f -> f.createExtraFragment(args));
        }

        @Override
        public BaseFragment createCityFragment(Bundle args) {
            return first(f -> f.createCityFragment(args));
        }

        @Override
        public BaseFragment createVideoFragment(Bundle args) {
            return first(f -> f.createVideoFragment(args));
        }

        @Override
        public BaseFragment createShortVideoFragment(Bundle args) {
            return first(f -> f.createShortVideoFragment(args));
        }

        @Override
        public BaseFragment createDiyFragment(Bundle args) {
            return first(f -> f.createDiyFragment(args));
        }

        @Override
        public BaseFragment createReserveFragment(Bundle args) {
            return first(f -> f.createReserveFragment(args));
        }

        @Override
        public BaseFragment createTimeLineFragment(Bundle args) {
            return first(f -> f.createTimeLineFragment(args));
        }

        @Override
        public BaseFragment createDigitalLnFragment(Bundle args) {
            return first(f -> f.createDigitalLnFragment(args));
        }

        @Override
        public BaseFragment createMediaAllFragment(Bundle args) {
            return first(f -> f.createMediaAllFragment(args));
        }

        @Override
        public BaseFragment createMediaListFragment(Bundle args) {
            return first(f -> f.createMediaListFragment(args));
        }

        @Override
        public BaseFragment createAnchorShowFragment(Bundle args) {
            return first(f -> f.createAnchorShowFragment(args));
        }

        @Override
        public BaseFragment createAlbumFragment(Bundle args) {
            return first(f -> f.createAlbumFragment(args));
        }

        @Override
        public BaseFragment createSubjectFragment(Bundle args) {
            return first(f -> f.createSubjectFragment(args));
        }

        @Override
        public BaseFragment createWebFragment(Bundle args) {
            return first(f -> f.createWebFragment(args));
        }

        @Override
        public BaseFragment createLiveFragment(Bundle args) {
            return first(f -> f.createLiveFragment(args));
        }

        @Override
        public BaseFragment createLiveFragment2(Bundle args) {
            return first(f -> f.createLiveFragment2(args));
        }

        @Override
        public BaseFragment createLiveFragment3(Bundle args) {
            return first(f -> f.createLiveFragment3(args));
        }

        @Override
        public BaseFragment createLiveListFragment(Bundle args) {
            return first(f -> f.createLiveListFragment(args));
        }

        @Override
        public BaseFragment createMainFragment() {
            return first(f -> f.createMainFragment());
        }

        @Override
        public BaseFragment createListFragment(int type, String id, String cover, boolean showCover) {
            return first(f -> f.createListFragment(type, id, cover, showCover));
        }
    }

    /**
     * One fragment request put to a factory.
     */
    public interface Request {
        BaseFragment of(FragmentFactory factory);
    }
}
