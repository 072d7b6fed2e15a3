package whitelist;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.network.RetrofitManager;
import callback.CertCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * Loads the hosts whose web pages may use the app's JavaScript bridge (location, scanning and
 * the like) from the backend and keeps them where the web screens read them: preferences
 * "white", key "list", as a JSON array of hosts, the same way PermissionHelper keeps the app
 * list.
 */
public class LocationPermissionHelper extends PermissionHelper {

    public interface BridgeListApi {
        @GET("background/api/white/list")
        Observable<Result<List<String>>> getList();
    }

    public static final String KEY = "list";

    /**
     * @param owner the screen the request belongs to (the request is dropped when it is
     *              destroyed); may be null
     */
    public LocationPermissionHelper(Context context, LifecycleOwner owner, CertCallback callback) {
        super(context, owner, callback);
    }

    @Override
    public Observable<Result<List<String>>> list() {
        return RetrofitManager.getInstance(context).getRetrofit().create(BridgeListApi.class).getList();
    }

    @Override
    public String key() {
        return KEY;
    }
}
