/*
 * Follows a region for the preview detail screen. followRegion does nothing while requesting is
 * set; otherwise it sets the flag, stores the region id and starts the request. onFinish clears
 * the flag, and onResult reports success with the stored id or passes on the error.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;

public class PreLiveDetailPresenter extends BaseLoader {

    /**
     * Set by followRegion and cleared only in onFinish, so a call made while a request runs is
     * dropped without telling the listener.
     */
    public boolean requesting;
    public final PreLiveDetailListener listener;

    public PreLiveDetailPresenter(Context context, LifecycleOwner owner,
                                  PreLiveDetailListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public String regionId;
    public void followRegion(String regionId) {
        if (requesting) {
            return;
        }
        requesting = true;
        // The response body is not read, so regionId is what onFollowed reports back. A later
        // request overwrites it.
        this.regionId = regionId;
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        request(api.followRegion(regionId));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        requesting = false;
    }

    @Override
    public void onResult(Result result) {
        // Success depends on code 200 alone, since the raw BaseLoader gives no typed data to
        // check.
        if (result.getCode() == 200) {
            if (listener != null) {
                listener.onFollowed(regionId);
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface PreLiveDetailListener {
        void onFollowed(String regionId);

        void onError(int code, String msg);
    }
}
