package whitelist;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.CertCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * Loads the hosts the app's web pages may open (the "white" list "applist") from the backend and
 * keeps them where the web screens read them (see PREFS).
 */
public class PermissionHelper {

    public interface AppListApi {
        @GET("background/api/white/applist")
        Observable<Result<List<String>>> getAppList();
    }

    /**
     * Where the list is kept: preferences "white", key "applist", as a JSON array of hosts.
     */
    public static final String PREFS = "white";
    public static final String KEY = "applist";

    public final Context context;
    public final LifecycleOwner owner;
    public final CertCallback callback;

    /**
     * @param owner the screen the request belongs to (the request is dropped when it is
     *              destroyed); may be null
     */
    public PermissionHelper(Context context, LifecycleOwner owner, CertCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Requests the list. A list with code 200 is kept and onSuccess follows; anything else gives
     * onFailure. onFinish comes last either way.
     */
    public void start() {
        Observable<Result<List<String>>> request = list()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<Result<List<String>>> observer = new BaseObserver<Result<List<String>>>(context) {
            /** Whether the backend answered, so onFinished knows the request did not fail. */
            public boolean answered;

            @Override
            public void onSuccess(Result<List<String>> result) {
                answered = true;
                if (result.getCode() == 200 && result.getData() != null) {
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(key(), new Gson().toJson(result.getData())).apply();
                    callback.onSuccess();
                } else {
                    callback.onFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinished() {
                if (!answered) {
                    callback.onFailure(-1, "白名单加载失败");
                }
                callback.onFinish();
            }
        };
        if (owner != null) {
            request.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))).subscribe(observer);
        } else {
            request.subscribe(observer);
        }
    }

    /**
     * The request for the list this helper keeps.
     */
    public Observable<Result<List<String>>> list() {
        return RetrofitManager.getInstance(context).getRetrofit().create(AppListApi.class).getAppList();
    }

    /**
     * The preferences key the list is kept under.
     */
    public String key() {
        return KEY;
    }
}
