/*
 * Checks that hold-to-talk on the story search page and FictionSearchActivity turns words handed
 * to EventManager.supplySpeech into searches. storySearch builds SynthesisServiceActivity, finds
 * the story tab by its title and returns that tab's fragment; holdToTalk presses the talk button,
 * waits for its recording label and releases 800 ms later. The words must be supplied before the
 * press, or before the page reports it has loaded, for them to be searched; with none supplied, a
 * toast appears and no screen opens.
 */
package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.speech.EventManager;
import com.selveno.bdelements.activity.FictionSearchActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.fragment.FictionSearchFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Voice story search: the story search page (-4) of SynthesisServiceActivity and
 * FictionSearchActivity, which nothing opens (README), recognise the words the user speaks (supplied
 * to the speech stand-in) and search them.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest extends AppTest {

    @Before
    public void grantTheMicrophone() {
        // Granted before every test, so each starts with microphone and network permissions
        // already held.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET);
    }

    /** The story search page of the service screen. */
    private FictionSearchFragment storySearch() throws InterruptedException {
        SynthesisServiceActivity screen = Robolectric.buildActivity(SynthesisServiceActivity.class,
                new Intent(context, SynthesisServiceActivity.class)).setup().get();
        // tabTitles is filled asynchronously, so the tab's index is looked up only once it exists.
        assertTrue(waitFor(() -> screen.tabTitles != null));
        // indexOf gives -1 for a missing title, which would make the pager and adapter calls below
        // fail.
        int tab = screen.tabTitles.indexOf("故事搜索");
        screen.viewPager.setCurrentItem(tab);
        // instantiateItem hands back the adapter's fragment for that position, letting the test
        // reach the page the pager shows.
        FictionSearchFragment search = (FictionSearchFragment) screen.viewPager.getAdapter().instantiateItem(screen.viewPager, tab);
        assertTrue(waitFor(() -> search.getView() != null));
        return search;
    }

    /** Holds the talk button down, then lets go. */
    private static void holdToTalk(FictionSearchFragment search) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Down and up share one downTime, and the up event is stamped 800 ms later, so the pair
        // reads as a held press.
        search.searchButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Releasing only after the label switches makes sure the press was taken as recording
        // before the up event arrives.
        assertTrue(waitFor(() -> "松开发送".equals(search.searchButtonText.getText().toString())));
        search.searchButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void spokenWordsOpenTheSearchWithTheirResults() throws InterruptedException {
        FictionSearchFragment search = storySearch();
        // Supplied before the press so recognition has these words to return on release.
        EventManager.supplySpeech("守井人");
        holdToTalk(search);
        SearchActivity results = next(search.getActivity(), SearchActivity.class).get();
        // The recognised words reach SearchActivity as the "syn" extra.
        assertEquals("守井人", results.getIntent().getStringExtra("syn"));
        // the results list refreshes itself after a moment
        assertTrue(clockUntil(() -> shows(results.getWindow().getDecorView(), "守井人的故事")));
        // After release the button returns to its idle label.
        assertEquals("按住说话", search.searchButtonText.getText().toString());
    }

    @Test
    public void nothingSpokenSaysSoAndOpensNoSearch() throws InterruptedException {
        FictionSearchFragment search = storySearch();
        holdToTalk(search);
        assertTrue(waitFor(() -> "未识别到语音内容".equals(SignIn.toast())));
        // With nothing recognised, no activity was started from the fragment's screen.
        assertEquals(null, shadowOf(search.getActivity()).getNextStartedActivity());
    }

    @Test
    public void theStoryPageSearchesTheWordsHeardOnceLoaded() throws InterruptedException {
        FictionSearchActivity page = Robolectric.buildActivity(FictionSearchActivity.class,
                new Intent(context, FictionSearchActivity.class)).setup().get();
        // The page first loads searchUrl; the test waits for it before supplying speech.
        assertTrue(waitFor(() -> page.searchUrl.equals(shadowOf(page.webView).getLastLoadedUrl())));
        EventManager.supplySpeech("山路上的邮递员");
        // the web engine's part: the page has loaded
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
        // The heard words are shown in the current-search line and passed to the page's getKey
        // function.
        assertTrue(waitFor(() -> "当前搜索：山路上的邮递员".equals(page.currentSearchText.getText().toString())));
        assertTrue(waitFor(() -> "javascript:getKey(\"山路上的邮递员\")".equals(shadowOf(page.webView).getLastEvaluatedJavascript())));
    }
}
