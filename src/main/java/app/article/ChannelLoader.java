/*
 * Fetches a single Channel by id through ArticleApi.getChannel and reports it to a
 * ChannelCallback. BaseLoader.load runs the request, and handleResult chooses onSuccess or onError
 * by the result code.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;

import app.api.ArticleApi;
import app.base.BaseLoader;
import app.network.RetrofitManager;

public class ChannelLoader extends BaseLoader<Channel> {
    public final ChannelCallback callback;

    public ChannelLoader(Context context, LifecycleOwner owner, ChannelCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface ChannelCallback {
        void onSuccess(Channel channel);
        void onError(int errorCode, String errorMessage);
    }

    public void loadChannel(int channelId) {
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .getChannel(channelId));
    }

    @Override
    public void handleResult(Result<Channel> result) {
        // Only 200 is success, and the Channel passed on may be null because the data is not
        // checked.
        if (result.getCode() == 200) {
            if (callback != null) {
                callback.onSuccess(result.getData());
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * Left empty, so the callback hears nothing when the request begins.
     */
    @Override
    public void onStart() {

    }
}
