package history;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdelements.entity.search.Search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;
import json.JsonUtil;
import session.UserSession;

/**
 * The search history kept on the device, newest first, each keyword once. It is stored as a JSON
 * array in the preferences "search_history" under "searches"; each entry keeps the id of the user
 * who searched, and loadAll and clear touch only the signed-in user's entries.
 */
public class SearchHistory {

    public static final String PREFS = "search_history";
    public static final String KEY_SEARCHES = "searches";

    /**
     * One lock for every instance, so a read-modify-write of the list never loses another's
     * change.
     */
    public static final Object LOCK = new Object();

    public final Context context;

    public SearchHistory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Drops the signed-in user's earlier entries with this keyword, so that the entry saved next
     * by saveSearch is the only one and comes first.
     */
    public void saveKeyword(String keyword) {
        synchronized (LOCK) {
            String userId = UserSession.getUserId(context);
            List<Search> searches = read();
            Iterator<Search> it = searches.iterator();
            while (it.hasNext()) {
                Search s = it.next();
                if (isOf(s, userId) && keyword.equals(s.getText())) {
                    it.remove();
                }
            }
            write(searches);
        }
    }

    /**
     * Puts the search at the head of the history.
     */
    public void saveSearch(Search search) {
        synchronized (LOCK) {
            List<Search> searches = read();
            searches.add(0, search);
            write(searches);
        }
    }

    /**
     * Reads the signed-in user's searches, newest first, on a background thread and answers
     * there: onLoaded with the list, or error when the history cannot be read.
     */
    public void loadAll(final SearchDataCallback callback) {
        final String userId = UserSession.getUserId(context);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                List<Search> searches;
                try {
                    synchronized (LOCK) {
                        searches = read();
                    }
                } catch (RuntimeException e) {
                    callback.error();
                    return;
                }
                List<Search> mine = new ArrayList<>();
                for (Search s : searches) {
                    if (isOf(s, userId)) {
                        mine.add(s);
                    }
                }
                callback.onLoaded(mine);
            }
        });
    }

    /**
     * Forgets the signed-in user's searches.
     */
    public void clear() {
        synchronized (LOCK) {
            String userId = UserSession.getUserId(context);
            List<Search> searches = read();
            Iterator<Search> it = searches.iterator();
            while (it.hasNext()) {
                if (isOf(it.next(), userId)) {
                    it.remove();
                }
            }
            write(searches);
        }
    }

    /**
     * Whether the entry is the given user's; an entry saved with no user id belongs to "", the
     * id of nobody signed in.
     */
    public static boolean isOf(Search search, String userId) {
        return userId.equals(search.getUserId() == null ? "" : search.getUserId());
    }

    public final List<Search> read() {
        String json = prefs().getString(KEY_SEARCHES, null);
        List<Search> searches = json == null ? null : JsonUtil.getInstance().getGson()
                .fromJson(json, new TypeToken<List<Search>>() {}.getType());
        return searches == null ? new ArrayList<>() : searches;
    }

    public final void write(List<Search> searches) {
        prefs().edit().putString(KEY_SEARCHES, JsonUtil.getInstance().getGson().toJson(searches)).apply();
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Answers loadAll, on the background thread that read the history.
     */
    public interface SearchDataCallback {
        void onLoaded(List<Search> searches);

        void error();
    }
}
