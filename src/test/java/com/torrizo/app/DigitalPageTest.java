/*
 * Checks the digital special page as page 550 shows it, and the DigitalVideoActivity it leads to.
 * The first test waits for each list text, taps an article into ArticleActivity, and presses the
 * fragment's first "more" button to reach the video page of subject 551 with its tabs. The second
 * test opens the video page by its two link forms and checks which tab each one selects.
 */
package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.link;
import static com.torrizo.app.PageBlocksTest.opened;
import static com.torrizo.app.PageBlocksTest.page;
import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.fragment.DigitalLnFragment;
import com.selveno.bdelements.activity.PageActivity;
import com.torrizo.app.host.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The digital special page (a type-8 page, DigitalLnFragment) and the digital video page its
 * links open (bdy://page_szln, bdy://page_szln_gg), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalPageTest extends AppTest {

    @Test
    public void theSpecialPageShowsItsListsAndOpensArticlesAndMore() throws InterruptedException {
        PageActivity page = page(550);
        View root = page.getWindow().getDecorView();
        // the config's top list, then channel 551's and channel 552's three articles
        for (String text : new String[]{"数字人播报", "故事汇", "数字人主播带你看丰收节", "智慧大棚里的冬季蔬菜", "守井人的故事", "老槐树下的说书人"}) {
            // Each text is waited for on its own and passed as the assertion message, so a failure
            // names the text that never showed.
            assertTrue(text, waitFor(() -> shows(root, text)));
        }
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof DigitalLnFragment);

        ShareTest.tap(root, "山路上的邮递员");
        ArticleActivity article = opened(page, ArticleActivity.class);
        assertTrue(waitFor(() -> article.article != null && "山路上的邮递员".equals(article.article.getTitle())));

        // "more" under the first list: the digital video page of channel 551 as the fragment passes it
        DigitalLnFragment fragment = (DigitalLnFragment) page.getSupportFragmentManager().getFragments().get(0);
        fragment.moreButton1.performClick();
        DigitalVideoActivity more = opened(page, DigitalVideoActivity.class);
        assertEquals(551, more.subjectId);
        View video = more.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(video, "播报") && shows(video, "故事")));
        assertTrue(waitFor(() -> shows(video, "村里的直播间开播了")));
    }

    @Test
    public void theDigitalLinksOpenTheVideoPageOnTheirTab() throws InterruptedException {
        DigitalVideoActivity stories = link("bdy://page_szln_gg?id=552", DigitalVideoActivity.class);
        // The page_szln_gg link must move the pager to tab 1, so the test waits for it; the plain
        // link's tab 0 is asserted at once, since 0 is the pager's starting tab.
        assertTrue(waitFor(() -> stories.viewPager.getCurrentItem() == 1));
        assertTrue(waitFor(() -> shows(stories.getWindow().getDecorView(), "数字人主播带你看丰收节")));

        DigitalVideoActivity news = link("bdy://page_szln?id=551", DigitalVideoActivity.class);
        assertEquals(0, news.viewPager.getCurrentItem());
        assertTrue(waitFor(() -> shows(news.getWindow().getDecorView(), "数字人主播带你看丰收节")));
    }
}
