/*
 * Builds a CircleThemeListParam for each kind of theme listing and sends all of them through
 * requestThemes. That method posts the param to the theme-list endpoint and reports the page's
 * records to a RoomListListener. The public loaders differ only in which filter fields they set:
 * circleId, the video and cover values, follow, recommend, or the my, type, userId and status
 * fields. Responses are handled on the main thread; success needs code 200 and non-null data, and
 * onFinished is forwarded to the listener.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.entity.CircleThemeListParam;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import callback.RoomListListener;
import app.network.RetrofitManager;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ThemeListLoader {

    public final RoomListListener<CircleTheme> callback;
    public final Context context;

    public ThemeListLoader(Context context, RoomListListener<CircleTheme> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Same filters as loadCircleVideos except video, which is -1 here and 1 there.
     */
    public void loadCircleThemes(int pageNum, int pageSize, String circleId) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setCircleId(circleId);
        param.setVideo(-1);
        param.setCover(1);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    public void loadCircleVideos(int pageNum, int pageSize, String circleId) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setCircleId(circleId);
        param.setVideo(1);
        param.setCover(1);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * Sets both video and cover to -1, while the other circle loaders set cover to 1; circleId
     * also comes first in this signature, unlike loadCircleThemes and loadCircleVideos.
     */
    public void loadAllCircleThemes(String circleId, int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(-1);
        param.setCover(-1);
        param.setCircleId(circleId);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * Sends no circleId and sets follow to the string "1"; loadFollowedVideos differs only in
     * video 1.
     */
    public void loadFollowedThemes(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(-1);
        param.setCover(1);
        param.setFollow("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    public void loadFollowedVideos(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(1);
        param.setCover(1);
        param.setFollow("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * The same local -1 fills video, cover and, for the current app id's own user, status; my is
     * set to 1.
     */
    public void loadMyThemes(int pageNum, int pageSize, String userId, String type) {
        CircleThemeListParam param = new CircleThemeListParam();
        int videoFilter = -1;
        param.setVideo(videoFilter);
        param.setCover(videoFilter);
        param.setMy(1);
        param.setType(type);
        param.setUserId(userId);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);

        // own themes are listed regardless of status, others only with status 1
        String currentAppId = CloudConfig.getInstance().getAppId();
        // Example: with app id "u1", userId "u1" gives status -1 and userId "u2" gives 1; a null
        // app id skips the comparison and gives 1.
        int statusFilter = (currentAppId != null && currentAppId.equals(userId)) ? videoFilter : 1;
        param.setStatus(statusFilter);

        requestThemes(param);
    }

    /**
     * Sets recommend to the string "1" with no circle or follow filter; loadRecommendedVideos
     * differs only in video 1.
     */
    public void loadRecommendedThemes(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(-1);
        param.setCover(1);
        param.setRecommend("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    public void loadRecommendedVideos(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(1);
        param.setCover(1);
        param.setRecommend("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * Being public, it also accepts a param built by the caller; each call creates a new service
     * from the shared RetrofitManager.
     */
    public void requestThemes(CircleThemeListParam param) {
        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result<PageItem<CircleTheme>>> observable = apiService.listThemes(param);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<CircleTheme>>>(context) {
                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<PageItem<CircleTheme>> result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                callback.success(result.getData().getRecords());
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
