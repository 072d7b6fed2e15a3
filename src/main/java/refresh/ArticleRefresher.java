package refresh;

import androidx.fragment.app.Fragment;

/**
 * Told by a page fragment when its content starts scrolling and when it has been idle for a
 * while, so the host screen can react (for example hide floating views while the user scrolls).
 * Pages may call it from a background timer thread.
 */
public interface ArticleRefresher {

    /**
     * @param scrolling true while the page scrolls, false once it has stopped
     * @param fragment  the page that reports
     */
    void onScrollChanged(boolean scrolling, Fragment fragment);
}
