/*
 * Builds preview parameters and posts them through LiveApi: createPreview goes to changeNotice
 * with an AddPreviewParam, and updatePreview goes to editNotice with a PreviewParamNew. Both end
 * in the same onResult, so the listener cannot tell a create from an update unless the caller
 * tracks which one it sent.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.live.AddPreviewParam;
import com.selveno.bdregion.entity.live.PreviewParamNew;

/**
 * Creates and edits live previews. The raw BaseLoader means the listener only learns success or
 * an error code.
 */
public class PreviewPresenter extends BaseLoader {

    public PreviewListener listener;

    public PreviewPresenter(Context context, LifecycleOwner owner, PreviewListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public void createPreviewWithNotice(String regionId, String title, String startTime) {
        AddPreviewParam param = new AddPreviewParam();
        // On the create path the id field holds the region id, whereas the update path puts the
        // preview id in its id field.
        param.setId(regionId);
        param.setTitle(title);
        // The start time is stored as noticeStart here but as startTime on the update path,
        // matching the two param types.
        param.setNoticeStart(startTime);
        createPreview(param);
    }

    /**
     * Callers with a fully built AddPreviewParam can call this directly and skip the helper above.
     */
    public void createPreview(AddPreviewParam param) {
        LiveApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(LiveApi.class);
        request(api.changeNotice(param));
    }

    public void updatePreviewWithNotice(String previewId, String title, String startTime) {
        PreviewParamNew param = new PreviewParamNew();
        param.setId(previewId);
        param.setTitle(title);
        param.setStartTime(startTime);
        updatePreview(param);
    }

    /**
     * Same as createPreview but for an existing preview; callers with a built PreviewParamNew can
     * skip the helper above.
     */
    public void updatePreview(PreviewParamNew param) {
        LiveApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(LiveApi.class);
        request(api.editNotice(param));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result result) {
        // Success depends on code 200 alone; onSuccess carries no data because the raw BaseLoader
        // gives none.
        if (result.getCode() == 200) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface PreviewListener {
        void onSuccess();

        void onError(int code, String msg);
    }
}
