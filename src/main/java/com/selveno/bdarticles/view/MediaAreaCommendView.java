/*
 * Builds a section of recommended media from an Element whose JSON config sets the title display,
 * the list style and the ids to fetch. The constructor parses the config, then calls setupViews to
 * fill the title bar, the more button and a RecyclerView backed by a CommendAdapter. loadData must
 * be called afterwards to fill the list, either from data cached on the element or by a network
 * request chosen by sourceType. Results are written back to the element, and updateSubscribe later
 * edits them in place to flip subscription states.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaGroupActivity;
import com.selveno.bdarticles.adapter.CommendAdapter;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.RegionByIdParam;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

import json.JsonUtil;

import image.ImageUtils;

import api.MediaApi;

import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class MediaAreaCommendView extends FrameLayout {

  public final Context context;
  public final Element element;
  /**
   * 1 takes ids from the config's media list and fetches by ids; 2 reads region ids instead.
   * loadData sends any value other than 1 to the region request.
   */
  public int sourceType = 0;
  public int style;
  public String icon;
  public String title;
  public String type;
  /**
   * Stays null when the config has no id list for the source type, and is then passed to the
   * request as is.
   */
  public List<String> ids = null;
  public boolean showTitle;
  public CommendAdapter adapter;
  public int titleStyle = 0;
  /**
   * Time of the last successful fetch in milliseconds; updateSubscribe ignores events older than
   * this.
   */
  public long lastRefreshTime = 0;

  public MediaAreaCommendView(Context context, int sourceType, Element element) {
    super(context);
    this.context = context;
    LayoutInflater.from(context)
        .inflate(R.layout.element_media_area_commend_view, this);
    this.sourceType = sourceType;
    this.title = element.getTitle();
    this.element = element;
    try {
      JSONObject json = new JSONObject(element.getConfig());
      // show_title and style are read with getInt, which throws when either is missing. The catch
      // then skips every later field, leaving showTitle false, style 0 and the title taken from
      // the element.
      this.showTitle = json.getInt("show_title") == 1;
      this.style = json.getInt("style");
      if (sourceType == 1 && json.has("media")) {
        this.ids = JsonUtil.getInstance().getGson().fromJson(json.getString("media"), new TypeToken<List<String>>() {
        }.getType());
      }
      if (sourceType == 2 && json.has("region")) {
        this.ids = JsonUtil.getInstance().getGson().fromJson(json.getString("region"), new TypeToken<List<String>>() {
        }.getType());
      }
      if (json.has("titlestyle")) {
        titleStyle = json.getInt("titlestyle");
      }
      if (json.has("title")) {
        title = json.getString("title");
      }
      if (json.has("icon")) {
        icon = json.getString("icon");
      }
      if (json.has("type")) {
        type = json.getString("type");
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    setupViews();
  }

  public final void setupViews() {
    // The casts require these ids to be a FontTextView and a BaseImageView in the inflated layout.
    TextView titleView = (FontTextView) findViewById(R.id.title);
    ImageView titleImageView = (BaseImageView) findViewById(R.id.title_img);
    TextView more = (FontTextView) findViewById(R.id.more);
    RelativeLayout titleContainer = findViewById(R.id.title_container);
    if (showTitle) {
      titleContainer.setVisibility(VISIBLE);
      // titlestyle 0 shows the text title; any other value shows the icon image instead.
      if (titleStyle == 0) {
        titleImageView.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
      } else {
        titleImageView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        ImageUtils.load(context, icon, titleImageView);
      }
    } else {
      titleContainer.setVisibility(GONE);
    }

    if (sourceType == 1) {
      more.setVisibility(VISIBLE);
      more.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context,MediaGroupActivity.class);
          intent.putExtra("groupId",type);
          // NEW_TASK lets the start work when context is not an Activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);

        }
      });
    } else {
      more.setVisibility(GONE);
    }

    RecyclerView list = findViewById(R.id.list);
    LinearLayoutManager manager = new LinearLayoutManager(context);
    LinearLayout.LayoutParams layoutParams;
    // Style 1 lays the list out horizontally with wrap-content width; every other style is a
    // vertical list that fills the width.
    if (style == 1) {
      manager.setOrientation(RecyclerView.HORIZONTAL);
      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    adapter = new CommendAdapter(context, style,false);
    list.setLayoutParams(layoutParams);
    list.setLayoutManager(manager);
    list.setAdapter(adapter);
  }

  public void loadData() {
    // Cached element data takes precedence, so a view built for an element that already holds data
    // skips the request.
    if (element.getData() != null && element.getData().size() > 0) {
      adapter.setMediaList((List) element.getData());
    } else {
      if (sourceType == 1) {
        loadMediaByIds();
      } else {
        loadMediaByRegion();
      }
    }
  }

  public int getElementType() {
    return element.getElementid();
  }

  public final void loadMediaByRegion() {
    RegionByIdParam params = new RegionByIdParam();
    params.setIds(ids);
    // The request runs on the io scheduler and the result arrives on the main thread, where the
    // adapter and the visibility are changed.
    RetrofitManager.getInstance(context).getRetrofit().create(MediaApi.class)
        .getMediaByRegion(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<Result<List<Media>>>(context) {
          @Override
          public void onSuccess(Result<List<Media>> data) {
            // Only a 200 code with a non-empty list counts. Any other result hides the whole
            // section.
            if (data.getCode() == 200 && data.getData() != null && data.getData().size() > 0) {
              lastRefreshTime = System.currentTimeMillis();
              element.setData(data.getData());
              adapter.setMediaList(data.getData());
            } else {
              setVisibility(View.GONE);
            }
          }

          @Override
          public void onFinished() {

          }
        });
  }

  /**
   * Same handling as loadMediaByRegion, but the ids are sent directly instead of being wrapped in
   * a RegionByIdParam.
   */
  public final void loadMediaByIds() {
    RetrofitManager.getInstance(context).getRetrofit().create(MediaApi.class)
        .getMediaByIds(ids)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<Result<List<Media>>>(context) {
          @Override
          public void onSuccess(Result<List<Media>> data) {
            if (data.getCode() == 200 && data.getData() != null && data.getData().size() > 0) {
              lastRefreshTime = System.currentTimeMillis();
              element.setData(data.getData());
              adapter.setMediaList(data.getData());
            } else {
              setVisibility(View.GONE);
            }
          }

          @Override
          public void onFinished() {

          }
        });
  }
  //订阅状态刷新

  public void updateSubscribe(String mediaId,long time){
    // Skips events older than the last refresh. Each cached Media with a matching id has its state
    // flipped with 1 - x, so 0 becomes 1 and 1 becomes 0. The adapter then redraws.
    if (lastRefreshTime>time){
      return;
    }
    if (null == element.getData()){
      return;
    }
    for (Object item:element.getData()){
      if (item instanceof Media){
        Media media = (Media) item;
        if (media.getId().equals(mediaId)){
          media.setSubscribe(1-media.getSubscribe());
        }
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Only stores the list on the element; the adapter shows it on the next loadData.
   */
  public void setData(List<Media> list) {
    element.setData(list);
  }
}
