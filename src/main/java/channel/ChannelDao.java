package channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;
import json.JsonUtil;

/**
 * The channels (pages) kept on the device: every page the backend offered, with the user's
 * choice (commended) and order (position). They are stored as a JSON array in the preferences
 * "channels" under "pages". Writes happen at once on the calling thread; reads run on a
 * background thread and answer there through a Callback: onLoaded with the pages, then
 * onComplete, or error when the stored pages cannot be read.
 */
public class ChannelDao {

    public static final String PREFS = "channels";
    public static final String KEY_PAGES = "pages";

    /**
     * One lock for every instance, so a read-modify-write of the list never loses another's
     * change.
     */
    public static final Object LOCK = new Object();

    public final Context context;

    public ChannelDao(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adds the pages; a stored page with the same id is replaced in its place.
     */
    public void insert(Page... pages) {
        synchronized (LOCK) {
            List<Page> stored = read();
            for (Page page : pages) {
                int index = indexOf(stored, page);
                if (index < 0) {
                    stored.add(page);
                } else {
                    stored.set(index, page);
                }
            }
            write(stored);
        }
    }

    /**
     * Same as insert: keeps the pages with their edited commended values and positions.
     */
    public void savePages(Page... pages) {
        insert(pages);
    }

    /**
     * Same as insert for one page: keeps it with its edited commended value.
     */
    public void savePage(Page page) {
        insert(page);
    }

    /**
     * Replaces the stored page with the same id, keeping its stored position (the user's order);
     * a page that is not stored is left out.
     */
    public void update(Page page) {
        synchronized (LOCK) {
            List<Page> stored = read();
            int index = indexOf(stored, page);
            if (index >= 0) {
                page.setPosition(stored.get(index).getPosition());
                stored.set(index, page);
                write(stored);
            }
        }
    }

    /**
     * Removes the stored page with the same id.
     */
    public void delete(Page page) {
        synchronized (LOCK) {
            List<Page> stored = read();
            int index = indexOf(stored, page);
            if (index >= 0) {
                stored.remove(index);
                write(stored);
            }
        }
    }

    /**
     * The pages whose commended value is the given one (0 the others, 1 the user's, 2 the fixed
     * ones), by position.
     */
    public void load(final int commended, final Callback callback) {
        deliver(callback, new Selection() {
            @Override
            public List<Page> select(List<Page> stored) {
                List<Page> pages = new ArrayList<>();
                for (Page page : stored) {
                    if (page.getCommended() == commended) {
                        pages.add(page);
                    }
                }
                Collections.sort(pages, new Comparator<Page>() {
                    @Override
                    public int compare(Page a, Page b) {
                        return Integer.compare(a.getPosition(), b.getPosition());
                    }
                });
                return pages;
            }
        });
    }

    /**
     * The tabs to show: the fixed pages first, then the user's, each by position.
     */
    public void loadMyChannels(final Callback callback) {
        deliver(callback, new Selection() {
            @Override
            public List<Page> select(List<Page> stored) {
                List<Page> pages = new ArrayList<>();
                for (Page page : stored) {
                    if (page.getCommended() != 0) {
                        pages.add(page);
                    }
                }
                Collections.sort(pages, new Comparator<Page>() {
                    @Override
                    public int compare(Page a, Page b) {
                        boolean aFixed = a.getCommended() == 2;
                        boolean bFixed = b.getCommended() == 2;
                        if (aFixed != bFixed) {
                            return aFixed ? -1 : 1;
                        }
                        return Integer.compare(a.getPosition(), b.getPosition());
                    }
                });
                return pages;
            }
        });
    }

    /**
     * Same as loadMyChannels.
     */
    public void loadChannels(Callback callback) {
        loadMyChannels(callback);
    }

    /**
     * Every stored page, in stored order; an empty list when none is stored yet.
     */
    public void loadAllChannels(final Callback callback) {
        deliver(callback, new Selection() {
            @Override
            public List<Page> select(List<Page> stored) {
                return stored;
            }
        });
    }

    /**
     * Same as loadAllChannels.
     */
    public void loadStored(Callback callback) {
        loadAllChannels(callback);
    }

    /**
     * Which of the stored pages a load answers with, in what order.
     */
    public interface Selection {
        List<Page> select(List<Page> stored);
    }

    /**
     * Reads the stored pages on a background thread and answers there with the selected ones,
     * then onComplete; a store that can't be read answers error.
     */
    public final void deliver(final Callback callback, final Selection selection) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                List<Page> stored;
                try {
                    stored = readLocked();
                } catch (RuntimeException e) {
                    callback.error();
                    return;
                }
                callback.onLoaded(selection.select(stored));
                callback.onComplete();
            }
        });
    }

    public final List<Page> readLocked() {
        synchronized (LOCK) {
            return read();
        }
    }

    public final List<Page> read() {
        String json = prefs().getString(KEY_PAGES, null);
        List<Page> pages = json == null ? null : JsonUtil.getInstance().getGson()
                .fromJson(json, new TypeToken<List<Page>>() {}.getType());
        return pages == null ? new ArrayList<>() : pages;
    }

    public final void write(List<Page> pages) {
        prefs().edit().putString(KEY_PAGES, JsonUtil.getInstance().getGson().toJson(pages)).apply();
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int indexOf(List<Page> pages, Page page) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getId().equals(page.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Answers a read, on the background thread that did it.
     */
    public interface Callback {
        void onLoaded(List<Page> pages);

        void onComplete();

        void error();
    }
}
