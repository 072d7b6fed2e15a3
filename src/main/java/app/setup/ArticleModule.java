/*
 * Holds one shared, lazily created configuration object for the article feature and, through init,
 * plugs that feature into app-wide registries. init stores the logo and starts two asynchronous
 * loads: read settings are saved through ReadSettings, and integral configs are kept in
 * integralConfigs. It then installs an element-view factory with an update listener, a fragment
 * factory with its supported type codes, and a navigation callback on StatisticsHolder. The
 * factories turn an Element's JSON config or a Bundle into views and fragments, and return null
 * whenever the config cannot be read or selects nothing. Registration finishes before either
 * network result arrives, and init never touches the initialized flag; callers set it through
 * setInitialized.
 */
package app.setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.activity.TimeLinePageActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ReadSettingItem;
import com.selveno.bdarticles.entity.ScrollNotice;
import com.selveno.bdarticles.fragment.AlbumFragment;
import com.selveno.bdarticles.fragment.AnchorShowFragment;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.ArticleSearchFragment;
import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.DIYPageFragment;
import com.selveno.bdarticles.fragment.DIYSingleFragment;
import com.selveno.bdarticles.fragment.DTIYNoChanneFragment;
import com.selveno.bdarticles.fragment.DigitalLnFragment;
import com.selveno.bdarticles.fragment.MediaAllFragment;
import com.selveno.bdarticles.fragment.MediaListFragment;
import com.selveno.bdarticles.fragment.ShortVideoFragment;
import com.selveno.bdarticles.fragment.SubjectFragment;
import com.selveno.bdarticles.fragment.TimeLineFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdarticles.view.MediaAreaCommendView;
import com.selveno.bdarticles.view.ScrollCommendView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ReadSettingService;
import app.article.ui.CommendElement;
import app.article.ui.ScrollNoticeElement;
import app.article.ui.SquareCommendElement;
import app.article.ui.VideoElement;
import app.bridge.StatisticsHolder;
import article.ReadSettings;
import data.holder.StringDurationPair;
import integral.data.IntegralPresenter;
import app.network.RetrofitManager;
import registry.ElementViewRegistry;
import registry.FragmentRegistry;
import json.JsonUtil;
import com.google.gson.reflect.TypeToken;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ArticleModule {

    /**
     * Default 0. This class never changes it, so other values come only from direct writes to the
     * public field.
     */
    public int mode = 0;
    /**
     * Default 2. It is changed through setPageSize or the public field, with no range check.
     */
    public int pageSize = 2;


    /**
     * Not assigned anywhere in this class, so getPlaceholder returns null until a caller writes
     * this public field.
     */
    public Bitmap placeholder;
    /**
     * Both paths are returned unchanged by their getters and carry no host part.
     */
    public String listPath = "/NRpaisss/NRpl.html";
    public String detailPath = "/rmt-new/pages/article-szln.html";


    /**
     * Set by init; null before init runs.
     */
    public Bitmap logo;

    public boolean initialized = false;

    /**
     * volatile makes the double-checked locking in getInstance work. Without it, another thread
     * could read a non-null reference before the constructor's field writes are visible.
     */
    public static volatile ArticleModule instance;

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static ArticleModule getInstance() {
        if (instance == null) {
            synchronized (ArticleModule.class) {
                if (instance == null) {
                    instance = new ArticleModule();

                }
            }
        }
        return instance;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Bitmap getPlaceholder() {
        return placeholder;
    }

    public int getMode() {
        return mode;
    }

    public String getListPath() {
        return listPath;
    }

    public String getDetailPath() {
        return detailPath;
    }

    public Bitmap getLogo() {
        return logo;
    }

    /**
     * The three register calls run right after the two loads are started and do not wait for them.
     * Factories may therefore be used while integralConfigs is still null and read settings are
     * not yet saved. Calling init again repeats both requests and runs the register methods again.
     */
    public void init(Bitmap logo, Context context) {
        this.logo = logo;
        loadReadSettings(context);
        // A successful load replaces integralConfigs with the delivered list. error() does
        // nothing, so a failed load leaves the field as it was, which is null on a first run.
        new IntegralPresenter(context).loadConfigs(8, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> list) {
                integralConfigs = list;

            }

            @Override
            public void error() {

            }
        });
        registerFragments();
        registerElementViews();
        registerRouter();

    }

    /**
     * Each create method reads the Element's config string as a JSON object. A JSONException ends
     * in a null view rather than a thrown error, so callers must accept null.
     */
    public final void registerElementViews(){
        ElementViewRegistry.getInstance().setElementViewFactory(new ElementViewRegistry.ElementViewFactory() {
            @Override
            public View createMediaView(Element element, Activity activity) {
                // A null or empty config yields no view before any parsing happens.
                if(TextUtils.isEmpty(element.getConfig())){
                    return null;
                }
                List<String> media = null;
                try {
                    JSONObject jsonObject = new JSONObject(element.getConfig());
                    if(jsonObject.has("media")){
                        // The "media" value, read as a string, is parsed with Gson into a list of
                        // strings. The list only decides whether a view is built; the view
                        // receives the whole Element with kind 1.
                        Type type = new TypeToken<List<String>>(){}.getType();
                        media = JsonUtil.getInstance().getParser().fromJson(jsonObject.getString("media"),type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (media != null&&media.size()!=0) {
                    MediaAreaCommendView mediaAreaCommendView = new MediaAreaCommendView(activity, 1, element);
                    mediaAreaCommendView.loadData();
                    return mediaAreaCommendView;
                }
                return null;
            }

            @Override
            public View createRegionView(Element element, Activity activity) {
                if (TextUtils.isEmpty(element.getConfig())) {
                    return null;
                }
                List<String> region = null;
                try {
                    JSONObject jsonObject = new JSONObject(element.getConfig());
                    if (jsonObject.has("region")) {
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        // Same flow as createMediaView, but keyed on "region" and building the
                        // view with kind 2. An empty list such as [] also returns null.
                        region = JsonUtil.getInstance().getParser().fromJson(jsonObject.getString("region"), type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (region != null && region.size() != 0) {
                    MediaAreaCommendView mediaAreaCommendView = new MediaAreaCommendView(activity, 2, element);
                    mediaAreaCommendView.loadData();
                    return mediaAreaCommendView;
                }
                return null;
            }

            @Override
            public View createVideoView(Element element, Activity activity, View rootView) {
                // The "ratio" key sets the style, which picks where the channel id comes from:
                // style 1 takes subject_id, style 2 uses the fixed -2, and anything else takes
                // channel_id. For example, {"ratio":2,"show_title":1} gives channel -2 with the
                // title shown. show_title and the chosen id key are required; if either is
                // missing, getInt throws and the method returns null.
                String config = element.getConfig();
                ContentItem contentItem = new ContentItem();
                try {
                    JSONObject configJson = new JSONObject(config);
                    if (configJson.has("ratio")) {
                        contentItem.setStyle(configJson.getInt("ratio"));
                    }
                    if (contentItem.getStyle() == 1) {
                        contentItem.setChannelId(configJson.getInt("subject_id"));
                    } else if (contentItem.getStyle() == 2) {
                        contentItem.setChannelId(-2);
                    } else {
                        contentItem.setChannelId(configJson.getInt("channel_id"));
                    }
                    contentItem.setShowTitle(configJson.getInt("show_title") == 1);
                    contentItem.setTitle(element.getTitle());

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    return null;
                }

                VideoElement videoElement = new VideoElement(activity, contentItem, rootView);
                View view = videoElement.createView();
                // The view starts GONE and nothing in this method shows it again. load() runs only
                // after createView, once the view exists.
                view.setVisibility(View.GONE);
                videoElement.load();
                return view;
            }

            @Override
            public View createCommendView(Element element, Activity activity, View rootView) {
                // Every key is optional here. The boolean flags become true only for the value 1,
                // so a value of 2 counts as false.
                ContentItem contentItem = new ContentItem();
                String config = element.getConfig();
                try {
                    JSONObject configJson = new JSONObject(config);
                    contentItem.setTitle(element.getTitle());
                    if (configJson.has("channel_id")) {
                        contentItem.setChannelId(configJson.getInt("channel_id"));
                    }
                    if (configJson.has("random_grab")) {
                        contentItem.setRandomGrab(configJson.getInt("random_grab") == 1);
                    }
                    if (configJson.has("show_more")) {
                        contentItem.setShowMore(configJson.getInt("show_more") == 1);
                    }
                    if (configJson.has("show_title")) {
                        contentItem.setShowTitle(configJson.getInt("show_title") == 1);
                    }
                    if (configJson.has("style")) {
                        contentItem.setStyle(configJson.getInt("style"));
                    }
                    if (configJson.has("count")) {
                        contentItem.setCount(configJson.getInt("count"));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    return null;
                }
                // A channel id of zero or below, including a negative configured value, means no
                // view.
                if (contentItem.getChannelId() <= 0) {
                    return null;
                }
                // Style chooses the widget: 1 gives a hidden CommendElement view, 0 a visible
                // SquareCommendElement view, and 2 or 3 a ScrollCommendView bound right away with
                // that style. So {"channel_id":12,"style":3} gives a scroll view in style 3. Any
                // other style returns null.
                if (contentItem.getStyle() == 1) {
                    CommendElement commendElement = new CommendElement(activity, contentItem, rootView);
                    View view = commendElement.createView();
                    view.setVisibility(View.GONE);
                    commendElement.load();
                    return view;
                } else if (contentItem.getStyle() == 0) {
                    SquareCommendElement commendElement = new SquareCommendElement(activity, contentItem, rootView);
                    View view = commendElement.createView();
                    commendElement.load();
                    return view;
                } else if (contentItem.getStyle() == 2 || contentItem.getStyle() == 3) {
                    ScrollCommendView scrollCommendView = new ScrollCommendView(activity);
                    scrollCommendView.bind(contentItem, contentItem.getStyle());
                    return scrollCommendView;
                }
                return null;
            }

            @Override
            public View createScrollNoticeView(Element element, Activity activity, View rootView) {
                // All keys are optional, but a present key whose value cannot be read as the
                // needed int throws and returns null. The picWidth key is stored through
                // setPicWith.
                ScrollNotice scrollNotice = new ScrollNotice();
                String config = element.getConfig();
                try {
                    JSONObject configJson = new JSONObject(config);
                    if (configJson.has("total_count")) {
                        scrollNotice.setTotal_count(configJson.getInt("total_count"));
                    }
                    if (configJson.has("show_count")) {
                        scrollNotice.setShow_count(configJson.getInt("show_count"));
                    }
                    if (configJson.has("channel_id")) {
                        scrollNotice.setChannel_id(configJson.getInt("channel_id"));
                    }
                    if (configJson.has("pic")) {
                        scrollNotice.setPic(configJson.getString("pic"));
                    }
                    if (configJson.has("channels")) {
                        scrollNotice.setChannels(configJson.getString("channels"));
                    }
                    if (configJson.has("type")) {
                        scrollNotice.setType(configJson.getInt("type"));
                    }
                    if (configJson.has("picWidth")) {
                        scrollNotice.setPicWith(configJson.getInt("picWidth"));
                    }

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    return null;
                }

                ScrollNoticeElement scrollNoticeElement = new ScrollNoticeElement(activity, scrollNotice, rootView);
                View view = scrollNoticeElement.createView();
                // createView may return null here, so visibility is set only on a real view.
                // load() still runs, and the null goes back to the caller.
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                scrollNoticeElement.load();
                return view;
            }
        });

        // The listener acts only when a StringDurationPair is sent to a MediaAreaCommendView whose
        // element type is 10, passing its text and duration to updateSubscribe. Any other
        // combination of config and view is ignored.
        ElementViewRegistry.getInstance().registerUpdateListener(new ElementViewRegistry.ElementUpdateListener() {
            @Override
            public void onUpdate(Object config, View view) {
                if(config instanceof StringDurationPair){
                    if(view instanceof MediaAreaCommendView){
                        MediaAreaCommendView mediaAreaCommendView = (MediaAreaCommendView) view;
                        if(mediaAreaCommendView.getElementType() == 10){
                            StringDurationPair stringDurationPair = (StringDurationPair)config;
                            mediaAreaCommendView.updateSubscribe(stringDurationPair.getText(),stringDurationPair.getDuration());
                        }
                    }
                }
            }
        });

    }

    /**
     * Each method either delegates to a fragment's newInstance or returns null.
     * createExtraFragment and createReserveFragment always return null, so those kinds produce no
     * fragment from this module.
     */
    public final void registerFragments() {
        FragmentRegistry.getInstance().setFragmentFactory(new FragmentRegistry.FragmentFactory() {
            @Override
            public BaseFragment createArticleFragment(Bundle data) {
                return ArticleFragment.newInstance(data);
            }

            @Override
            public BaseFragment createSearchFragment(String url) {
                return ArticleSearchFragment.newInstance(url);
            }

            @Override
            public BaseFragment createExtraFragment(Bundle data) {
                return null;
            }

            @Override
            public BaseFragment createCityFragment(Bundle data) {
                return CityFragment.newInstance(data);
            }

            @Override
            public BaseFragment createVideoFragment(Bundle data) {
                return VideoFragment.newInstance(data);
            }

            @Override
            public BaseFragment createShortVideoFragment(Bundle data) {
                return ShortVideoFragment.newInstance(data);
            }

            @Override
            public BaseFragment createDiyFragment(Bundle data) {
                // The choice follows the "config" JSON array. A missing config, an empty array, or
                // a single entry with an empty channelid gives the no-channel page. One other
                // entry gives DIYSingleFragment, and two or more give DIYPageFragment; for
                // example, [{"channelid":"5"}] gives the single page. Every branch hands the same
                // Bundle to the fragment as its arguments.
                String config = data.getString("config");
                if (config != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(config);
                        // No channel configured: show the page without channels
                        if (jsonArray.length() == 0 || (jsonArray.length() == 1 && "".equals(jsonArray.getJSONObject(0).getString("channelid")))) {
                            DTIYNoChanneFragment nochannelPageFragment = new DTIYNoChanneFragment();
                            nochannelPageFragment.setArguments(data);
                            return nochannelPageFragment;
                        }
                        if (jsonArray.length() == 1) {
                            DIYSingleFragment diySingleFragment = new DIYSingleFragment();
                            diySingleFragment.setArguments(data);
                            return diySingleFragment;
                        }
                    } catch (Exception e) {

                    }
                    // A parse failure, or a lone entry without a channelid key, is swallowed and
                    // also lands here. Unreadable config therefore shows the multi-channel page.
                    DIYPageFragment fragment = new DIYPageFragment();
                    fragment.setArguments(data);
                    return fragment;
                }

                DTIYNoChanneFragment nochannelPageFragment = new DTIYNoChanneFragment();
                nochannelPageFragment.setArguments(data);
                return nochannelPageFragment;
            }

            @Override
            public BaseFragment createReserveFragment(Bundle data) {
                return null;
            }

            @Override
            public BaseFragment createTimeLineFragment(Bundle data) {
                return TimeLineFragment.newInstance(data);
            }

            @Override
            public BaseFragment createDigitalLnFragment(Bundle data) {
                return DigitalLnFragment.newInstance(data);
            }

            @Override
            public BaseFragment createMediaAllFragment(Bundle data) {
                return MediaAllFragment.newInstance(data);
            }

            @Override
            public BaseFragment createMediaListFragment(Bundle data) {
                return MediaListFragment.newInstance(data);
            }

            @Override
            public BaseFragment createAnchorShowFragment(Bundle data) {
                return AnchorShowFragment.newInstance(data);
            }

            @Override
            public BaseFragment createAlbumFragment(Bundle data) {
                return AlbumFragment.newInstance(data);
            }

            @Override
            public BaseFragment createSubjectFragment(Bundle data) {
                return SubjectFragment.newInstance(data);
            }
        });
        // The supported codes are passed exactly as listed; 2, 3, 11, 13, 14 and 15 are not among
        // them.
        FragmentRegistry.getInstance().addSupportedTypes(0, 1, 4, 5, 6, 7, 8, 9, 10, 12, 16, 17);
    }

    /**
     * Most methods named log* start screens. logResume and logStart open DigitalVideoActivity,
     * logPage opens TimeLinePageActivity, and logId and logEnd both open article detail by id.
     */
    public final void registerRouter() {
        StatisticsHolder.getInstance().setCallback(new StatisticsHolder.StatisticsCallback() {
            // Opening a column (logEvent) or a subject (logRate) is a no-op in this module.
            @Override
            public void logEvent(Context context, int showType, String columnname, String columnid) {

            }

            @Override
            public void logRate(Context context, int style, int subjectId) {

            }

            @Override
            public void openChannel(int channelId, Context context) {
                ArticleListActivity.start2(context, channelId);
            }

            // Same as logStart, but opens directly on tab 1.
            @Override
            public void logResume(int subjectId, Context context) {
                DigitalVideoActivity.startWithTab(context, subjectId, 1);
            }

            @Override
            public void logStart(int subjectId, Context context) {
                DigitalVideoActivity.start(context, subjectId);
            }

            @Override
            public void logPage(Context context, int timeLineItemStyle, String address) {
                TimeLinePageActivity.start(context, timeLineItemStyle, address);
            }

            @Override
            public void logId(Integer id, Context context) {
                ArticleRouter.openArticleDetail(id, context);
            }

            @Override
            public void logEnd(int articleId, Context context) {
                ArticleRouter.openArticleDetail(articleId, context);
            }

            // Builds a fresh Article holding only these five values and hands it to
            // ArticleRouter.openArticle.
            @Override
            public void openArticle(String id, String divcol, int type, String url, int channelid, Context context) {
                Article article = new Article();
                article.setId(id);
                article.setDivcol(divcol);
                article.setType(type);
                article.setUrl(url);
                article.setChannelid(channelid);
                ArticleRouter.openArticle(article, context);
            }
        });
    }

    /**
     * Null until the integral load in init succeeds, and replaced by each later success, so
     * readers must handle null.
     */
    public List<IntegralConfig> integralConfigs;

    //加载阅读设置数据
    public final void loadReadSettings(Context context) {
        // A new service proxy is created from the shared Retrofit on every call. The request runs
        // on the io scheduler, and its result is delivered on the Android main thread.
        ReadSettingService webService = RetrofitManager.getInstance(context)
                .getRetrofit().create(ReadSettingService.class);
        webService.read()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<ReadSettingItem>>(context) {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(Result<ReadSettingItem> readSettingItemResult) {
                        // Only result code 200 saves the settings. Any other code returns without
                        // writing, so previously saved settings stay as they were.
                        if (readSettingItemResult.getCode() != 200) {
                            return;
                        }
                        ReadSettingItem readSettingItem = readSettingItemResult.getData();
                        ReadSettings.saveReadSettings(context, readSettingItem);
                    }
                });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * No validation: zero or negative values are stored as given.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The only writer of the flag in this class; it is false by default.
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
