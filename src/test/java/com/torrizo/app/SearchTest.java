/*
 * Tests the city page and the article search of main tab 2. The DeviceGeocoder shadow makes every
 * reverse lookup return the Address that deviceIn sets, and deviceIn also grants location
 * permissions and gives the device a fix. newsTab opens tab 2 and waits for its pages, and
 * cityPage swipes to the CityFragment among them. The city tests check the located city, the
 * fallback to 沈阳市 when the fix is outside the province or location is refused, how pulls to
 * refresh are handled, and the city picker's result. The search tests check hot words, the
 * history, blank input and the empty view.
 */
package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.CityActivity;
import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.activity.SearchActivity;
import com.torrizo.app.fragment.TopTabLeftFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

/**
 * The city page of tab 2 (located by the device, or picked) with its weather and news, and the
 * article search from tab 2's search button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.DeviceGeocoder.class)
public class SearchTest extends AppTest {

    /** The device's geocoder: every fix is at the place the test names. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and shared by all geocoder instances; it is only set through deviceIn, and null
         * makes lookups return no address.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a present geocoder makes the app take its reverse-lookup path instead of
            // treating geocoding as unavailable.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored: any fix resolves to the one place, or to an
            // empty list when none is set.
            return place == null ? List.of() : List.of(place);
        }
    }

    /** The user lets the app locate the device, which is at the city of the area code. */
    private void deviceIn(String city, String adCode) {
        DeviceGeocoder.place = new Address(Locale.CHINA);
        DeviceGeocoder.place.setLocality(city);
        Bundle extras = new Bundle();
        // The area code is carried in the address extras under "adcode", beside the locality name.
        extras.putString("adcode", adCode);
        DeviceGeocoder.place.setExtras(extras);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The coordinates are arbitrary, since the shadow geocoder ignores them.
        SignIn.deviceAt(context, 39.0, 121.6);
    }

    /** Tab 2 of the main screen. */
    static TopTabLeftFragment newsTab(Application context) throws InterruptedException {
        TopTabLeftFragment news = (TopTabLeftFragment) SignIn.mainScreen(context, 2).get().pages.get(2);
        // fragments stays null until the tab has built its pages, so callers must wait before
        // indexing into it.
        assertTrue(waitFor(() -> news.fragments != null));
        return news;
    }

    /** Tab 2's city page, swiped to. */
    private CityFragment cityPage(TopTabLeftFragment news) throws InterruptedException {
        for (BaseFragment page : news.fragments) {
            if (page instanceof CityFragment) {
                // The page's view is only created after the pager moves to it, so the method waits
                // for getView before returning.
                news.viewPager.setCurrentItem(news.fragments.indexOf(page));
                assertTrue(waitFor(() -> page.getView() != null));
                return (CityFragment) page;
            }
        }
        throw new AssertionError("no city page");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCityPageShowsTheLocatedCitysWeatherAndNewsAndAPickedCitysOnes() throws InterruptedException {
        // 210200 is in the province, so the located city is used as it is; compare 330100 in
        // aFixOutsideTheProvinceShowsTheDefaultCity.
        deviceIn("大连市", "210200");
        TopTabLeftFragment news = newsTab(context);
        CityFragment city = cityPage(news);
        View page = city.getView();
        assertTrue(waitFor(() -> shows(page, "大连滨海步道全线贯通") && shows(page, "大连冬季渔市开张")));
        assertEquals("大连市", text(page, R.id.area));
        assertTrue(waitFor(() -> "小雪".equals(text(page, R.id.weather))));
        assertEquals("-8℃/-1℃", text(page, R.id.temp));
        // the page's tab is named after the area
        assertTrue(news.titles.contains("大连市"));
        SmartRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_layout);
        // Waits for the first load's refresh to settle, so that the pull below starts from the
        // idle state.
        assertTrue(clockUntil(() -> refresh.getState() == RefreshState.None));
        // a pull asks for the news again, and no other pull is taken until the answer is in
        city.onRefresh(refresh);
        // The layout refuses autoRefresh while the pull started by onRefresh is still running.
        assertFalse(refresh.autoRefresh());
        RecyclerView list = page.findViewById(R.id.artlist);
        assertTrue(clockUntil(() -> list.getAdapter().getItemCount() > 0));
        // Once the list has items the answer is in, and autoRefresh is accepted again; this starts
        // another refresh, which the next line waits to finish.
        assertTrue(refresh.autoRefresh());
        assertTrue(clockUntil(() -> refresh.getState() == RefreshState.None && shows(page, "大连冬季渔市开张")));

        // "change area" lists the province's cities; the one picked gives its news and weather
        page.findViewById(R.id.change_area).performClick();
        // The picker's start request is peeked before next takes it, so the result can be
        // delivered against that same intent later.
        Intent request = shadowOf(news.getActivity()).peekNextStartedActivity();
        CityActivity picker = next(news.getActivity(), CityActivity.class).get();
        assertEquals("大连市", picker.currentCity.getText().toString());
        assertTrue(waitFor(() -> picker.cityAdapter != null));
        // Without a measure and layout the RecyclerView creates no rows, and tap would find no
        // view showing the city name.
        picker.cityList.measure(0, 0);
        picker.cityList.layout(0, 0, 1000, 2000);
        ShareTest.tap(picker.cityList, "沈阳市");
        assertTrue(picker.isFinishing());
        // The picker's result is passed back to the news activity by hand, as the system would
        // after the picker finishes.
        shadowOf(news.getActivity()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The check also requires the old city's news to be gone, so a list that only appended to
        // the old one would fail.
        assertTrue(waitFor(() -> shows(page, "沈阳地铁新线开通试运营") && !shows(page, "大连滨海步道全线贯通")));
        assertTrue(waitFor(() -> "多云".equals(text(page, R.id.weather))));
        assertEquals("沈阳市", text(page, R.id.area));
    }

    @Test
    public void aFixOutsideTheProvinceShowsTheDefaultCity() throws InterruptedException {
        deviceIn("杭州市", "330100");
        View page = cityPage(newsTab(context)).getView();
        // 330100 lies outside the province, so the page falls back to 沈阳市 and shows its news and
        // weather.
        assertTrue(waitFor(() -> "沈阳市".equals(text(page, R.id.area)) && shows(page, "沈阳地铁新线开通试运营")));
        assertTrue(waitFor(() -> "-15℃/-4℃".equals(text(page, R.id.temp))));
    }

    @Test
    public void aRefusedLocationShowsTheDefaultCity() throws InterruptedException {
        CityFragment city = cityPage(newsTab(context));
        // The permission callback is called directly with both permissions denied, in place of a
        // user refusing them.
        city.onRequestPermissionsResult(69633, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(waitFor(() -> "沈阳市".equals(text(city.getView(), R.id.area)) && shows(city.getView(), "沈阳地铁新线开通试运营")));
    }

    /** The search screen that tab 2's search button opens. */
    private SearchActivity searchScreen() throws InterruptedException {
        TopTabLeftFragment news = newsTab(context);
        news.searchButton.performClick();
        return next(news.getActivity(), SearchActivity.class).get();
    }

    @Test
    public void aHotWordSearchesItsArticlesWhichOpenAndTheWordStaysInTheHistory() throws InterruptedException {
        SearchActivity search = searchScreen();
        // The hot words have loaded once 公交线路 shows in the words page.
        assertTrue(waitFor(() -> search.wordsFragment.getView() != null && shows(search.wordsFragment.getView(), "公交线路")));
        // The tap is limited to the hot_search list, so a match in the history list cannot be
        // tapped instead.
        ShareTest.tap(search.wordsFragment.getView().findViewById(R.id.hot_search), "图书馆");
        assertTrue(waitFor(() -> search.resultFragment.getView() != null && shows(search.resultFragment.getView(), "图书馆延长开放时间")));
        ShareTest.tap(search.resultFragment.getView(), "图书馆延长开放时间");
        ArticleActivity article = next(search, ArticleActivity.class).get();
        // The article opened is the tapped result, identified by its id.
        assertEquals("2003", article.article.getId());

        // the next search screen lists the word in its history
        SearchActivity again = searchScreen();
        // The check looks only in the history_search list, so the word has to appear as history
        // and not as a hot word.
        assertTrue(waitFor(() -> again.wordsFragment.getView() != null
                && shows(again.wordsFragment.getView().findViewById(R.id.history_search), "图书馆")));
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyViewUntilOneWithResultsAndABlankOneIsRefused() throws InterruptedException {
        SearchActivity search = searchScreen();
        // Input of only spaces counts as blank: it is refused with a toast and no result fragment
        // is created.
        search.searchText.setText("  ");
        search.searchButton.performClick();
        assertEquals("查询内容不能为空", SignIn.toast());
        // resultFragment stays null until the first search is accepted.
        assertEquals(null, search.resultFragment);

        search.searchText.setText("火星基地");
        search.searchButton.performClick();
        assertTrue(waitFor(() -> search.resultFragment.getView() != null
                && search.resultFragment.getView().findViewById(R.id.no_info).getVisibility() == View.VISIBLE));

        // a search with results after it hides the empty view again
        SmartRefreshLayout refresh = search.resultFragment.getView().findViewById(R.id.search_refresh);
        // Waits for the empty search's refresh to settle before sending the next search.
        assertTrue(clockUntil(() -> refresh.getState() == RefreshState.None));

        search.searchText.setText("图书馆");
        search.searchButton.performClick();
        // The result fragment from the earlier search keeps its view, so it can be read right
        // after the click while the new results load.
        View results = search.resultFragment.getView();
        assertTrue(waitFor(() -> shows(results, "图书馆延长开放时间")));
        assertTrue(waitFor(() -> results.findViewById(R.id.no_info).getVisibility() == View.GONE));
    }
}
