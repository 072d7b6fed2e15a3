/*
 * Keeps one process-wide instance that holds a few strings and bitmaps and, through init, plugs
 * this module's implementations into shared registries and callback holders. The element factory
 * turns each Element's JSON config string into a home-screen view. It returns null whenever a
 * required key is missing or malformed, or when filtering leaves nothing to show. The same init
 * call also installs the web-fragment factory, the pay, login and web-image callbacks that start
 * activities, and the report callback that forwards to ReportManager. None of these hooks exist
 * until init, or the matching public register method, has been called.
 */
package app.home;

import registry.ElementViewRegistry;
import registry.FragmentRegistry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.bridge.AppRouter;
import app.bridge.LoginHolder;
import app.bridge.PayHolder;
import app.bridge.ReportHolder;

import app.report.ReportManager;

import app.voice.AppConfig;

import dimen.DimenUtil;

import json.JsonUtil;

import com.google.gson.reflect.TypeToken;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.activity.FictionPlayActivity;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.activity.NewLinkFullActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.activity.VideoViewActivity;
import com.selveno.bdelements.entity.CommonItem;
import com.selveno.bdelements.entity.HalfLineMenu;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdelements.entity.PicGroup;
import com.selveno.bdelements.entity.ScrollCardItem;
import com.selveno.bdelements.entity.SubjectMenu;
import com.selveno.bdelements.entity.TextLine;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdelements.view.CardScrollView;
import com.selveno.bdelements.view.DoubleLineButtonView;
import com.selveno.bdelements.view.FictionAnchorView;
import com.selveno.bdelements.view.IconMenuScrollView;
import com.selveno.bdelements.view.TextListView;
import com.selveno.bdelements.view.cardbanner.BannerCardView;

import com.selveno.webview.WebViewManager;

import data.holder.StringIntPair;

import home.ui.BannerSection;
import home.ui.CityCardView;
import home.ui.HalfLineMenuView;
import home.ui.IconMenuView;
import home.ui.LineMenuView;
import home.ui.LinePicView2;
import home.ui.PicGroupView;
import home.ui.SubjectMenuView;
import home.ui.TextBlockView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DateFormatter;

public class ElementManager {
	/**
	 * Written only inside the synchronized block; being volatile lets the unsynchronized first
	 * null check in getInstance see a fully constructed object.
	 */
	public static volatile ElementManager instance;
	public String title;
	public String subtitle;
	public Bitmap poster;
	public Bitmap thumbnail;

	/**
	 * Title and subtitle start as empty strings, so their getters return non-null until the public
	 * fields are reassigned; the bitmaps stay null until set.
	 */
	public ElementManager() {
		this.title = "";
		this.subtitle = "";
	}

	/**
	 * Double-checked locking: the second null check inside the lock stops two threads that both
	 * saw null from each creating an instance.
	 */
	public static ElementManager getInstance() {
		if (instance == null) {
			synchronized (ElementManager.class) {
				if (instance == null) {
					instance = new ElementManager();
				}
			}
		}
		return instance;
	}

	public String getTitle() {
		return this.title;
	}

	public Bitmap getPoster() {
		return this.poster;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public Bitmap getThumbnail() {
		return this.thumbnail;
	}

	/**
	 * Set by init, or directly because the field is public; null before either happens.
	 */
	public Bitmap cover;

	public Bitmap getCover() {
		return cover;
	}

	/**
	 * Stores the cover bitmap and wires the module up: every call installs all four groups of
	 * factories and callbacks again.
	 */
	public void init(Bitmap cover) {
		// The cover is stored before the registrations, so getCover already returns it while they
		// run.
		this.cover = cover;
		this.registerElementFactory();
		this.registerFragmentFactory();
		this.registerActivityNavigation();
		this.registerFloatPlayerCallback();
	}

	/**
	 * The submit and report methods do nothing while ReportManager.isEnabled is false for the given
	 * context (the app may not draw over other apps); fetch and flush always reach ReportManager.
	 */
	public final void registerFloatPlayerCallback() {
		// Each report method forwards its arguments unchanged to one ReportManager method:
		// submitReport to playImage with null as the third argument, reportFull to playArticle,
		// reportBrief to playLiveShift and reportWithCount to playUrl.
		ReportHolder.getInstance().setCallback(new ReportHolder.ReportCallback() {
			@Override
			public StringIntPair fetchReport(Context context) {
				return ReportManager.getInstance(context).getPlaying();
			}

			@Override
			public void submitReport(Context context, String title, String imageKey) {
				if (!ReportManager.isEnabled(context)) {
					return;
				}
				ReportManager.getInstance(context).playImage(title, imageKey, null);
			}

			@Override
			public void flushReport(Context context) {
				ReportManager.getInstance(context).stopAndClose();
			}

			@Override
			public void reportFull(Context context, String id, String divcol, String title, String url, Integer index, Long orderTime, Integer urlType) {
				if (!ReportManager.isEnabled(context)) {
					return;
				}
				ReportManager.getInstance(context).playArticle(id, divcol, title, url, index, orderTime, urlType);
			}

			@Override
			public void reportBrief(Context context, String id, String streamUrl, String title, String cover) {
				if (!ReportManager.isEnabled(context)) {
					return;
				}
				ReportManager.getInstance(context).playLiveShift(id, streamUrl, title, cover);
			}

			@Override
			public void reportWithCount(Context context, String id, String divcol, String title, String url, Integer urlType) {
				if (!ReportManager.isEnabled(context)) {
					return;
				}
				ReportManager.getInstance(context).playUrl(id, divcol, title, url, urlType);
			}

		});
	}

	/**
	 * Forwards to AppConfig only when all three values are non-empty; if any is null or empty, the
	 * call does nothing and AppConfig is not touched.
	 */
	public void setCredentials(String accountId, String dwidValue, String appKeyValue) {
		if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(dwidValue) && !TextUtils.isEmpty(appKeyValue)) {
			AppConfig.getInstance().setCredentials(accountId, dwidValue, appKeyValue);
		}
	}

	public final void registerElementFactory() {
		// Each create method parses element.getConfig() as a JSON object. It returns null instead
		// of a view when parsing fails, a needed key is missing or the filtered data is empty, so
		// callers must handle null.
		ElementViewRegistry.getInstance().setViewFactory(new ElementViewRegistry.ViewFactory()  {
			@Override
			public View createBanner(Element element, Activity activity, View parentView) {
				// Banner items come from element.getData(), not from the config; with no items
				// there is nothing to show.
				List list = element.getData();
				if (list == null || list.size() == 0) {
					return null;
				}
				String config = element.getConfig();
				double width,height;
				int showTitle;
				int type=0;
				String bannerIds;
				try {
					JSONObject jsonObject = new JSONObject(config);
					width = jsonObject.getDouble("pic_width");
					height = jsonObject.getDouble("pic_height");
					showTitle = jsonObject.getInt("show_title");
					bannerIds = jsonObject.getString("banner_ids");
					// type is optional and defaults to 0; only the value 1 selects the card style,
					// and every other value gets the plain banner.
					if (jsonObject.has("type")) {
						type = jsonObject.getInt("type");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				// banner_ids is used only for this check: a value that is empty or only whitespace
				// hides the banner.
				if ("".equals(bannerIds.trim())) {
					return null;
				}

				if(type==1){
					// Card height keeps the picture's aspect ratio across the screen width minus
					// 54dp. Example: a 1080px screen at density 3 with pic 750x300 gives
					// (1080-162)*300/750 = 367.
					int cardHeight = (int)((DimenUtil.getScreenWidth(activity)- DimenUtil.dpToPx(activity, 24 + 30)) * height / width);
					BannerCardView view = new BannerCardView(activity);
					view.setData(list, showTitle == 1, cardHeight);
					return view;
				}

				// The plain banner subtracts only 24dp, so the same numbers give (1080-72)*0.4 =
				// 403px.
				int bannerHeight = (int) ((DimenUtil.getScreenWidth(activity)- DimenUtil.dpToPx(activity, 24)) * height / width);
				BannerSection bannerView = new BannerSection(activity,showTitle == 1,bannerHeight,list,parentView);

				return bannerView.createBanner();
			}

			@Override
			public View createTitleMenu(Element element, Activity activity) {
				String config = element.getConfig();
				String text;
				try {
					JSONObject jsonObject = new JSONObject(config);
					text = jsonObject.getString("text");
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				TextBlockView section = new TextBlockView(activity, text);
				return section.createView();
			}

			@Override
			public View createAnchorView(Element element, Activity activity) {
				return new FictionAnchorView(activity);
			}

			@Override
			public View createMediaCardViewElement(Element element, Activity activity) {
				String config = element.getConfig();
				try {
					JSONObject jsonObject = new JSONObject(config);
					// The list value is read as a string and handed to the JSON parser to build
					// ScrollCardItem objects; the catch here handles only JSONException from
					// reading the config.
					String list =  jsonObject.getString("list");

					List<ScrollCardItem> cardItemList = JsonUtil.getInstance().getParser().fromJson(list, new TypeToken<List<ScrollCardItem>>(){}.getType());
					CardScrollView cardScrollView = new CardScrollView(activity);
					cardScrollView.setData(cardItemList);
					return cardScrollView;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public View createCityCard(Element element, Activity activity) {
				String config = element.getConfig();
				String city;
				try {
					JSONObject jsonObject = new JSONObject(config);
					city = jsonObject.getString("city");
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				// The view is built first and load is then started on the same section; the view
				// is returned without waiting for load to finish.
				CityCardView section = new CityCardView(activity, city);
				View view = section.createView();
				section.load();
				return view;
			}

			@Override
			public View createQuickMenu(Element element, Activity activity) {
				String config = element.getConfig();
				List<SubjectMenu> menuList = new ArrayList<>();
				try {
					JSONObject jsonObject = new JSONObject(config);
					JSONArray data = jsonObject.getJSONArray("sids");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.getJSONObject(i);
						// Start and end must match the yyyy-MM-dd HH:mm:ss pattern; each entry is
						// parsed and compared against the current time read in the same iteration.
						DateFormatter startDate = new DateFormatter(obj.getString("startTime"), "yyyy-MM-dd HH:mm:ss");
						DateFormatter endDate = new DateFormatter(obj.getString("endTime"), "yyyy-MM-dd HH:mm:ss");
						long start = startDate.getTimeInMillis();
						long end = endDate.getTimeInMillis();
						long now = System.currentTimeMillis();
						// An entry is kept only when isShow is 1 and now lies strictly between
						// start and end. With start 10:00 and end 12:00, now 11:00 keeps it, while
						// now exactly 12:00 drops it.
						if (obj.getInt("isShow") == 1 && start < now && end > now) {
							SubjectMenu subjectMenu = new SubjectMenu();
							subjectMenu.setTitle(obj.getString("title"));

							// tags is optional, but every other field is required; one missing
							// field in any entry makes the whole menu null.
							if (obj.has("tags")) {
								subjectMenu.setTags(obj.getString("tags"));
							}

							subjectMenu.setSubtitle(obj.getString("subtitle"));
							subjectMenu.setLink(obj.getString("link"));
							menuList.add(subjectMenu);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				if (menuList.size() == 0) {
					return null;
				}

				SubjectMenuView section = new SubjectMenuView(activity, menuList);
				return section.createView();
			}

			@Override
			public View createMediaListElement(Element element, Activity activity) {
				String config = element.getConfig();
				PicGroup picGroup = new PicGroup();
				try {
					JSONObject jsonObject = new JSONObject(config);
					picGroup.setType(jsonObject.getString("type"));
					// Every piclist entry needs both pic and link; an empty piclist still builds a
					// view, because no size check follows.
					JSONArray jsonArray = jsonObject.getJSONArray("piclist");
					List<CommonItem> data = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						CommonItem item = new CommonItem();
						item.setPic(obj.getString("pic"));
						item.setLink(obj.getString("link"));
						data.add(item);
					}
					picGroup.setItems(data);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				PicGroupView section = new PicGroupView(activity, picGroup);
				return section.createView();
			}

			@Override
			public View createNavigationMenu2(Element element, Activity activity) {
				String config = element.getConfig();
				HalfLineMenu lineMenu = new HalfLineMenu();
				try {
					JSONObject jsonObject = new JSONObject(config);
					JSONArray menuList = jsonObject.getJSONArray("menu_half_ids");
					// Two halves are shown: fewer than two entries hides the element, and any
					// entries past the second are ignored.
					if (menuList.length() < 2) {
						return null;
					}
					JSONObject obj1 = menuList.getJSONObject(0);
					lineMenu.setTitle1(obj1.getString("title"));
					lineMenu.setDescribe1(obj1.getString("intro"));
					lineMenu.setIcon1(obj1.getString("icon"));
					lineMenu.setLink1(obj1.getString("link"));
					JSONObject obj2 = menuList.getJSONObject(1);
					lineMenu.setTitle2(obj2.getString("title"));
					lineMenu.setDescribe2(obj2.getString("intro"));
					lineMenu.setIcon2(obj2.getString("icon"));
					lineMenu.setLink2(obj2.getString("link"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				HalfLineMenuView lineMenuView = new HalfLineMenuView(activity, lineMenu);
				return lineMenuView.createView();
			}

			@Override
			public View createLinePictureElement(Element element, Activity activity) {
				String config = element.getConfig();
				LinePic linePic = new LinePic();
				try {
					JSONObject jsonObject = new JSONObject(config);
					linePic.setPic(jsonObject.getString("pic"));
					linePic.setLink(jsonObject.getString("link"));
					// style picks a height-to-width ratio; any value outside 0 to 5 returns null.
					int type = jsonObject.getInt("style");
					switch (type) {
						case 0:
							// 正方形
							linePic.setRatio(1.0);
							break;
						case 1:
							// 4:3
							linePic.setRatio(0.75);
							break;
						case 2:
							// 16:9
							linePic.setRatio(0.5625);
							break;
						case 3:
							// 4:1
							linePic.setRatio(0.25);
							break;
						case 4:
							// 5:1
							linePic.setRatio(0.2);
							break;
						case 5:
							// 自定义
							double width = jsonObject.getInt("pic_width");
							double height = jsonObject.getInt("pic_height");
							linePic.setRatio(height * 1.0 / width);
							break;
						default:
							return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				LinePicView2 linePicView = new LinePicView2(activity, linePic);
				return linePicView.createView();
			}

			@Override
			public View createTextList(Element element, Activity activity) {
				String config = element.getConfig();
				try {
					JSONObject jsonObject = new JSONObject(config);
					// both flags are optional; a missing showPoint means shown, a missing scroll means static
					boolean showPoint = !jsonObject.has("showPoint") || jsonObject.getInt("showPoint") == 1;
					boolean scroll = jsonObject.has("scroll") && jsonObject.getInt("scroll") == 1;
					// list is fetched with getString and parsed again, so the config may store it
					// either as an array or as a string holding one.
					JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
					List<TextLine> data = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						TextLine item = new TextLine();
						item.setTitle(obj.getString("title"));
						item.setLink(obj.getString("url"));

						data.add(item);
					}
					// An empty list hides the element rather than showing an empty text view.
					if (data.size() == 0) {
						return null;
					}

					TextListView view = new TextListView(activity);
					view.setData(data, showPoint, scroll);

					return view;

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public View createNavigationMenu(Element element, Activity activity) {
				String config = element.getConfig();
				List<LineMenu> menuList = new ArrayList<>();
				try {
					JSONObject jsonObject = new JSONObject(config);
					JSONArray jsonArray = jsonObject.getJSONArray("menu_ids");
					// An empty menu_ids array hides the element; any entry missing icon, title or
					// link makes the whole menu null.
					if (jsonArray.length() == 0) {
						return null;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						LineMenu lineMenu = new LineMenu();
						lineMenu.setIcon(obj.getString("icon"));
						lineMenu.setTitle(obj.getString("title"));
						lineMenu.setLink(obj.getString("link"));
						menuList.add(lineMenu);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				if (menuList.size() == 0) {
					return null;
				}
				LineMenuView menuView = new LineMenuView(activity, menuList);
				return menuView.createView();
			}

			@Override
			public View createNavigationMenuSection(Element element, Activity activity) {
				String config = element.getConfig();
				Icon icon = new Icon();
				// The title comes from the element itself; show_title, line_count and column_count
				// override the Icon defaults only when present.
				icon.setTitle(element.getTitle());
				try {
					JSONObject jsonObject = new JSONObject(config);
					if (jsonObject.has("show_title")) {
						icon.setShowTitle(jsonObject.getInt("show_title"));
					}
					if (jsonObject.has("line_count")) {
						icon.setLineCount(jsonObject.getInt("line_count"));
					}
					if (jsonObject.has("column_count")) {
						icon.setColumnCount(jsonObject.getInt("column_count"));
					}
					JSONArray jsonArray = new JSONArray(jsonObject.getString("icon_ids"));
					List<IconItem> data = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						// Only entries with isShow equal to 1 are kept; the survivors are then
						// sorted by IconItem's own ordering before being stored.
						if (obj.getInt("isShow") == 1) {
							IconItem item = new IconItem();
							item.setTitle(obj.getString("title"));
							item.setLink(obj.getString("link"));
							item.setIcon(obj.getString("icon"));
							item.setPosition(obj.getInt("position"));
							data.add(item);
						}
					}
					if (data.size() == 0) {
						return null;
					}
					Collections.sort(data);
					icon.setItems(data);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				// A nonzero line count yields the fixed IconMenuView and zero yields
				// IconMenuScrollView; when line_count is absent, the Icon default decides.
				if (icon.getLineCount().intValue() != 0) {
					return new IconMenuView(activity, icon).createView();
				} else {
					IconMenuScrollView iconMenuScrollView = new IconMenuScrollView(activity);
					iconMenuScrollView.setData(icon);
					return iconMenuScrollView;
				}
			}

			@Override
			public View createNavigationMenu23(Element element, Activity activity) {
				String config = element.getConfig();
				try {
					JSONObject jsonObject = new JSONObject(config);
					// Unlike the icon section, this list has no isShow filter; title_type and
					// title are optional and default to 0 and an empty string.
					DoubleLineButtonView lineButtonView = new DoubleLineButtonView(activity);
					int pictureType = 0;
					if (jsonObject.has("title_type")) {
						pictureType = jsonObject.getInt("title_type");
					}
					String title = "";
					if (jsonObject.has("title")) {
						title = jsonObject.getString("title");
					}

					JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
					List<IconItem> data = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						IconItem item = new IconItem();
						item.setTitle(obj.getString("title"));
						item.setLink(obj.getString("link"));
						item.setIcon(obj.getString("icon"));
						item.setPosition(obj.getInt("position"));
						data.add(item);
					}
					if (data.size() == 0) {
						return null;
					}
					Collections.sort(data);
					lineButtonView.setData(data, pictureType, title);
					return lineButtonView;

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

		});
	}

	/**
	 * Web fragments are built by LinkFragment.newInstance from the caller's arguments; after the
	 * factory is set, type 3 is added to the registry's supported types.
	 */
	public final void registerFragmentFactory() {
		FragmentRegistry.getInstance().setFragmentFactory(new FragmentRegistry.FragmentFactory() {
			@Override
			public BaseFragment createWebFragment(Bundle args) {
				return LinkFragment.newInstance(args);
			}
		});
		FragmentRegistry.getInstance().addSupportedTypes(3);
	}

	public final void registerActivityNavigation() {
		// openPayPage puts the fiction id as an int extra under the key data for PageActivity;
		// payOrder passes the trade number and pay URL to FictionPlayActivity.launch.
		PayHolder.getInstance().setCallback(new PayHolder.PayCallback() {
			@Override
			public void openPayPage(int fictionId, Context context) {
				Intent intent = new Intent(context, PageActivity.class);
				intent.putExtra("data",fictionId);
				context.startActivity(intent);
			}

			@Override
			public void payOrder(Context context, String outTradeNo, String payUrl) {
				FictionPlayActivity.launch(context, outTradeNo, payUrl);
			}
		});

		// Each login action opens its own activity; only loginByPassword passes the type argument
		// on, and the other actions ignore it.
		LoginHolder.getInstance().setCallback(new LoginHolder.LoginCallback() {
			@Override
			public void loginByPhone(Context context, String phone, String type) {
				LinkFullActivity.start(context, phone);
			}

			@Override
			public void logout(Context context) {
				SearchActivity.start(context);
			}

			@Override
			public void loginByPassword(Context context, String phone, String type) {
				LinkActivity.start(context,phone,type);
			}

			@Override
			public void register(Context context, String phone, String type) {
				NewLinkFullActivity.start(context, phone);
			}
		});

		// showImage passes the tapped URL together with the full URL array; a recognized QR code's
		// URL goes through AppRouter.openUrl.
		WebViewManager.getInstance().setCallback(new WebViewManager.ImageActionListener() {
			@Override
			public void showImage(Context context, String url, String[] allUrl) {
				ImageViewActivity.start(context, url, allUrl);
			}

			@Override
			public void saveImage(Context context, String url) {
				VideoViewActivity.start(context, url);
			}

			@Override
			public void recognizeQrCode(Context context, String url) {
				AppRouter.openUrl(url, context);
			}
		});
	}

	/**
	 * Stores the reference as given; getPoster returns this same object.
	 */
	public void setPoster(Bitmap poster) {
		this.poster = poster;
	}

	/**
	 * Stores the reference as given; getThumbnail returns this same object.
	 */
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

}
