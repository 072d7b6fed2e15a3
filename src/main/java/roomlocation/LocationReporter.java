package roomlocation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import app.network.RetrofitManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Keeps the location fixes of a grid job and uploads them. Each fix is stored first (in the
 * preferences "location_report", so fixes survive a restart or a lost connection) and leaves
 * the store only once the backend has taken it.
 */
public class LocationReporter {

    /**
     * Takes a batch of fixes.
     */
    public interface LocationApi {
        @POST("grid/api/location/upload")
        Observable<Result> upload(@Body List<LocationRecord> records);
    }

    /**
     * Told how many fixes are still waiting after each upload, and when an upload failed.
     */
    public interface LocationListener {
        void onPendingCount(int count);

        void onUploadFailed();
    }

    /**
     * One fix as it is stored and sent.
     */
    public static class LocationRecord {
        /**
         * When the fix was taken, in epoch milliseconds.
         */
        public long time;
        /**
         * -1 with longitude -1 when no fix could be taken.
         */
        public double latitude;
        public double longitude;
        /**
         * The job (scope) the fix belongs to.
         */
        public String scope;
        /**
         * 0 the first fix of a job, 1 a later one, 3 the last one.
         */
        public int type;
        public String address;
    }

    public static final String PREFS = "location_report";
    public static final String KEY = "pending";

    public static LocationReporter instance;

    public final Context context;
    public final Gson gson = new Gson();
    public final List<LocationRecord> pending;
    public LocationListener listener;
    /**
     * The records of the upload in flight, or null when none is.
     */
    public List<LocationRecord> uploading;

    public static synchronized LocationReporter getInstance(Context context) {
        if (instance == null) {
            instance = new LocationReporter(context.getApplicationContext());
        }
        return instance;
    }

    public LocationReporter(Context context) {
        this.context = context;
        String json = prefs().getString(KEY, null);
        List<LocationRecord> stored = json == null ? null
                : gson.<List<LocationRecord>>fromJson(json, new TypeToken<List<LocationRecord>>() {
        }.getType());
        pending = stored != null ? stored : new ArrayList<>();
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * Stores a fix and uploads everything that is waiting.
     */
    public void recordLocation(long time, double latitude, double longitude, String scope, int type, String address) {
        LocationRecord record = new LocationRecord();
        record.time = time;
        record.latitude = latitude;
        record.longitude = longitude;
        record.scope = scope;
        record.type = type;
        record.address = address;
        synchronized (this) {
            pending.add(record);
            save();
        }
        uploadAllPending();
    }

    /**
     * Uploads what is waiting and tells the listener the count left afterwards; with nothing
     * waiting it is told 0 at once.
     */
    public void reportPending() {
        if (getPendingCount() == 0) {
            notifyCount(0);
            return;
        }
        uploadAllPending();
    }

    /**
     * Tries again to upload what is still waiting, after a failed upload.
     */
    public void retryPending() {
        uploadAllPending();
    }

    /**
     * Uploads every waiting fix in one request, unless an upload is already running (it will be
     * followed by the count left).
     */
    public void uploadAllPending() {
        final List<LocationRecord> batch;
        synchronized (this) {
            if (uploading != null || pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            uploading = batch;
        }
        RetrofitManager.getInstance(context).getRetrofit()
                .create(LocationApi.class)
                .upload(batch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    public boolean uploaded;

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            uploaded = true;
                            synchronized (LocationReporter.this) {
                                pending.removeAll(batch);
                                save();
                            }
                        }
                    }

                    @Override
                    public void onTooManyRequests() {
                        finish();
                    }

                    @Override
                    public void onFinished() {
                        finish();
                    }

                    /**
                     * Ends the upload once, however the request ended (a refused request may
                     * report twice or skip onFinished).
                     */
                    public void finish() {
                        synchronized (LocationReporter.this) {
                            if (uploading != batch) {
                                return;
                            }
                            uploading = null;
                        }
                        if (uploaded) {
                            notifyCount(getPendingCount());
                        } else if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }
                });
    }

    public final void notifyCount(int count) {
        if (listener != null) {
            listener.onPendingCount(count);
        }
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public final void save() {
        prefs().edit().putString(KEY, gson.toJson(pending)).apply();
    }
}
