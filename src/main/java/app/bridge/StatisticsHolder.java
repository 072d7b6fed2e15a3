package app.bridge;

import android.content.Context;

public class StatisticsHolder {

    public StatisticsCallback callback;

    public static StatisticsHolder instance;

    /**
     * Created on the first call; all callers share one instance and one callback.
     */
    public static StatisticsHolder getInstance() {
        if (instance == null) {
            instance = new StatisticsHolder();
        }
        return instance;
    }

    /**
     * Null until setCallback runs, so callers must check first.
     */
    public StatisticsCallback getCallback() {
        return callback;
    }

    public void setCallback(StatisticsCallback callback) {
        this.callback = callback;
    }

    public interface StatisticsCallback {

        void logStart(int id, Context context);

        void logEnd(int id, Context context);

        void openArticle(String id, String divcol, int type, String url, int channelId, Context context);

        void logPage(Context context, int type, String url);

        void logEvent(Context context, int id, String title, String url);

        /**
         * Unlike the other methods, the id is a boxed Integer, so null can reach the callback.
         */
        void logId(Integer id, Context context);

        void logRate(Context context, int id, int type);

        void logResume(int id, Context context);

        void openChannel(int channelId, Context context);

    }

}
