/*
 * Keeps one ReportCallback in a lazily created shared instance, null until setCallback() runs.
 * AppRouter forwards its report methods here one to one. When no callback is set, those methods do
 * nothing, except fetchReport(), which returns an empty string paired with -1.
 */
package app.bridge;

import android.content.Context;

import data.holder.StringIntPair;

public class ReportHolder {

    public ReportCallback callback;

    public static ReportHolder instance;

    public static ReportHolder getInstance() {
        if (instance == null) {
            instance = new ReportHolder();
        }
        return instance;
    }

    public ReportCallback getCallback() {
        return callback;
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    public interface ReportCallback {
        void submitReport(Context context, String id, String type);

        void flushReport(Context context);

        void reportWithCount(Context context, String id, String data, String title, String type, Integer topic);

        StringIntPair fetchReport(Context context);

        /**
         * The topic, span and end parameters are boxed Integer and Long types, so the signature
         * admits null for them.
         */
        void reportFull(Context context, String id, String data, String title, String type, Integer topic, Long span, Integer end);

        void reportBrief(Context context, String id, String data, String title, String topic);
    }

}
