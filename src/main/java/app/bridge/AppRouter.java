package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.toast.ToastUtil;
import app.wechat.WxMiniProgramLauncher;
import data.holder.StringIntPair;

public class AppRouter {

    /**
     * Each callback is read once, when AppRouter is initialized, so a holder's setCallback() must
     * run before AppRouter is first touched; a later one is not seen through these fields.
     */
    public static final StatisticsHolder.StatisticsCallback mainListener = StatisticsHolder.getInstance().getCallback();

    public static final LoginHolder.LoginCallback webListener = LoginHolder.getInstance().getCallback();

    public static final NavigationHolder.NavigationCallback navListener = NavigationHolder.getInstance().getCallback();

    public static final ScreenHolder.ScreenCallback screenListener = ScreenHolder.getInstance().getCallback();

    public static final PayHolder.PayCallback payListener = PayHolder.getInstance().getCallback();

    public static final UpdateHolder.UpdateCallback updateListener = UpdateHolder.getInstance().getCallback();

    public static final ActionHolder.ActionHandler actionHandler = ActionHolder.getInstance().getCallback();

    public static final PlayerHolder.PlayerCallback playerListener = PlayerHolder.getInstance().getCallback();

    public static final RefreshHandler.RefreshCallback scanListener = RefreshHandler.getInstance().getCallback();

    public static final ShareRouter.ShareCallback mediaListener = ShareRouter.getInstance().getCallback();

    public static final LinkNavigator.LinkCallback cycleListener = LinkNavigator.getInstance().getCallback();

    public static final LoginRouter.LoginCallback regionListener = LoginRouter.getInstance().getCallback();

    public static final FragmentHolder.FragmentCallback fragmentListener = FragmentHolder.getInstance().getCallback();

    public static final PaymentRouter.PaymentCallback meetingListener = PaymentRouter.getInstance().getCallback();

    public static final AccountRouter.AccountCallback circleListener = AccountRouter.getInstance().getCallback();

    public static final ReportHolder.ReportCallback reportListener = ReportHolder.getInstance().getCallback();

    static {
        // Only makes sure these four holder instances exist; their callbacks are not kept here.
        DialogHolder.getInstance().getCallback();
        LocationHolder.getInstance().getCallback();
        MediaHolder.getInstance().getCallback();
        ShareHolder.getInstance().getCallback();
    }

    public static void openArticle(String id, String divcol, int type, String url, int channelId, Context context) {
        if (mainListener != null) mainListener.openArticle(id, divcol, type, url, channelId, context);
    }

    public static void openChannel(int channelId, Context context) {
        if (mainListener != null) mainListener.openChannel(channelId, context);
    }

    public static void reportRate(Context context, int id, int type) {
        if (mainListener != null) mainListener.logRate(context, id, type);
    }

    public static void reportStart(int id, Context context) {
        if (mainListener != null) mainListener.logStart(id, context);
    }

    public static void reportResume(int id, Context context) {
        if (mainListener != null) mainListener.logResume(id, context);
    }

    public static void pay(Context context, String id, String content) {
        if (payListener != null) payListener.payOrder(context, id, content);
    }

    public static void openUrl(String data, Context context) {
        handleUrl(data, context, null);
    }

    public static void handleUrl(String link, Context context, String title) {
        // Null and empty links do nothing; any other link is trimmed before the prefix checks.
        if (link == null || "".equals(link)) {
            return;
        }
        String data = link.trim();
        if (data.startsWith("http") || data.startsWith("https")) {
            // Because the link starts with http, the path cannot sit at index 0, so a positive
            // index just means it appears; such links open the home screen through the action
            // handler instead of a web view.
            if (data.indexOf("lib/Livestudio/index3.html") > 0) {
                openLiveStudio(context);
                return;
            }
            openWeb(context, data, title);
        } else if (data.startsWith("bdyProgram")) {
            String url = data.replace("bdyProgram", "https");
            openMiniProgram(context, url, title);
        } else if (data.contains("wxMiniProgram")) {
            // A link such as wxMiniProgram?gh_id=abc&path=p gives id abc and path p; a missing key
            // gives an empty string.
            String id = AppRouter.getQueryParam(data, "gh_id");
            String content = AppRouter.getQueryParam(data, "path");
            WxMiniProgramLauncher parser = new WxMiniProgramLauncher(context);
            parser.open(id, content);
        } else if (data.startsWith("bdy://")) {//使用自定义app scheme
            openDeepLink(data, context);
        } else if (data.startsWith("bdyPackage:")) { //引用第三方包包名
            // For bdyPackage:pkg the segment after the first colon is the package name; any
            // failure to start the app shows a toast.
            String[] array = data.split(":");
            String packageName = array[1];
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("您所打开的第三方App未安装！");
            }
        } else {
            try {
                // Any other scheme goes to the system as a VIEW intent; the new-task flag allows
                // starting it from a non-Activity context, and failures are only printed.
                Intent intent = new Intent("android.intent.action.VIEW", Uri
                        .parse(data));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace(); // 打印出错误
            }
        }
    }

    public static String getQueryParam(String url, String param) {
        // With no ? in the url, indexOf gives -1, so the whole url is searched as the query.
        String query = url.substring(url.indexOf("?") + 1);
        String[] array = query.split("&");
        for (String item : array) {
            // A pair matches only when it starts with param + "=", and the text after it is returned.
            // For "id", the pair "gh_id=7" does not match.
            if (!item.startsWith(param + "=")) {
                continue;
            }
            // Returns the first match only: for a=1&a=2 and param a the result is 1. The value is
            // not URL-decoded.
            return item.substring(param.length() + 1);
        }
        // An absent key yields an empty string, never null; in openDeepLink an empty number string
        // makes Integer.parseInt throw, and the catch blocks then keep the default.
        return "";
    }

    public static void openDeepLink(String data, Context context) {
        String domain = data.split("//")[1].split("\\?")[0];
        String id = AppRouter.getQueryParam(data, "id");
        String inner = AppRouter.getQueryParam(data, "divcol");
        int value;
        // A host with no case here does nothing.
        switch (domain) {
            case "cycleart":
                String name = AppRouter.getQueryParam(data, "type");
                String inner2 = AppRouter.getQueryParam(data, "circleId");
                // Both cycle cases cast the context to Activity, so they need an Activity context.
                // Here id becomes the url, divcol the title, type the id and circleId the column
                // id of navigateArticle().
                openNavigationArticle((Activity) context, id, inner, name, inner2);
                break;
            case "cycle":
                String style = AppRouter.getQueryParam(data, "style");
                // openNavigation() passes id as the title and style as the style of navigateTo().
                openNavigation((Activity) context, id, style);
                break;
            case "circleSubject":
                openCircleSubject(context, id);
                break;
            case "circleVideoPlay":
                openCircleVideo(context, AppRouter.getQueryParam(data, "id"), inner);
                break;
            case "circleRegionMain":
                openRegion(context, id);
                break;
            case "conference":
                openConference(context, id);
                break;
            case "circleLive":
                openCircleLive(context, id);
                break;
            case "circleLivePre":
                openCirclePreLive(context, id);
                break;
            case "article":
                int type = 1;
                try {
                    String typeText = AppRouter.getQueryParam(data, "type");
                    // A missing type reads as an empty string, so parseInt throws and type stays
                    // 1.
                    if (typeText != null) type = Integer.parseInt(typeText);
                } catch (Exception e) {
                }
                // id and divcol come from the link; the url is null and the channel id -1.
                openArticle(id, inner, type, null, -1, context);
                break;
            case "main":
                String tab = AppRouter.getQueryParam(data, "tab");
                String back = AppRouter.getQueryParam(data, "type");
                String started = AppRouter.getQueryParam(data, "sel");
                // an unparsable tab or sel keeps the remaining defaults
                int position = 1;
                int start = -1;
                boolean flag = true;
                try {
                    if (tab != null) position = Integer.parseInt(tab);
                    if (started != null) start = Integer.parseInt(started);
                    flag = !"0".equals(back);
                } catch (Exception e) {
                }
                openMainTab(context, position, flag, start);
                break;
            case "livePush":
                String end = AppRouter.getQueryParam(data, "stream");
                String count = AppRouter.getQueryParam(data, "rate");
                // There is no try here: an empty or missing stream or rate becomes 0, but a
                // non-numeric one throws NumberFormatException out of openDeepLink.
                int index = end != null && !end.isEmpty() ? Integer.parseInt(end) : 0;
                int index2 = count != null && !count.isEmpty() ? Integer.parseInt(count) : 0;
                openLivePush(context, id, index, index2);
                break;
            case "invite":
                openInvite(context);
                break;
            case "meeting":
                // The id is passed as the url, with a null title, a null id and type 1.
                openMeeting(context, id, null, null, 1);
                break;
            case "page":
                try {
                    // This case and those below need a numeric id; a non-numeric or missing id is
                    // silently skipped.
                    value = Integer.parseInt(id);
                    openPage(value, context);
                } catch (Exception e) {
                }
                break;
            case "page_szln":
                try {
                    value = Integer.parseInt(id);
                    // page_szln logs through logStart(), and page_szln_gg below logs through
                    // logResume().
                    reportStart(value, context);
                } catch (Exception e) {
                }
                break;
            case "page_szln_gg":
                try {
                    value = Integer.parseInt(id);
                    reportResume(value, context);
                } catch (Exception e) {
                }
                break;
            case "channel":
                try {
                    value = Integer.parseInt(id);
                    openChannel(value, context);
                } catch (Exception e) {
                }
                break;
            case "album":
                try {
                    value = Integer.parseInt(id);
                    // album and subject links go to the statistics callback's logId() and
                    // logEnd().
                    reportPageId(value, context);
                } catch (Exception e) {
                }
                break;
            case "subject":
                try {
                    value = Integer.parseInt(id);
                    openSubject(value, context);
                } catch (Exception e) {
                }
                break;
        }
    }

    public static void openInvite(Context context) {
        if (updateListener != null) updateListener.showUpdate(context);
    }

    public static void openLiveStudio(Context context) {
        if (actionHandler != null) actionHandler.openHome(context);
    }

    public static void openPage(int id, Context context) {
        if (payListener != null) payListener.openPayPage(id, context);
    }

    public static void openRegion(Context context, String title) {
        // circleRegionMain links pass their id here as the title of onLoginRequest().
        if (regionListener != null) regionListener.onLoginRequest(context, title);
    }

    public static void openSubject(int id, Context context) {
        if (mainListener != null) mainListener.logEnd(id, context);
    }

    public static void reportPage(Context context, int type, String url) {
        if (mainListener != null) mainListener.logPage(context, type, url);
    }

    public static void reportEvent(Context context, int id, String title, String url) {
        if (mainListener != null) mainListener.logEvent(context, id, title, url);
    }

    public static void reportTrace(Context context, String id, String data, String title, String type, Integer topic, Long span, Integer end) {
        if (reportListener != null) reportListener.reportFull(context, id, data, title, type, topic, span, end);
    }

    public static void reportBrief(Context context, String id, String data, String title, String type) {
        if (reportListener != null) reportListener.reportBrief(context, id, data, title, type);
    }

    public static void reportWithCount(Context context, String id, String data, String title, String type, Integer topic) {
        if (reportListener != null) reportListener.reportWithCount(context, id, data, title, type, topic);
    }

    public static void submitReport(Context context, String id, String type) {
        if (reportListener != null) reportListener.submitReport(context, id, type);
    }

    public static void refreshScreen() {
        if (scanListener != null) scanListener.onRefresh();
    }

    public static void logout(Context context) {
        if (webListener != null) webListener.logout(context);
    }

    public static void openScanner(Context context) {
        // openScanner() reaches the account callback's onLogout().
        if (circleListener != null) circleListener.onLogout(context);
    }

    public static void flushReport(Context context) {
        if (reportListener != null) reportListener.flushReport(context);
    }

    public static StringIntPair fetchReport(Context context) {
        // Without a report callback the result is a pair of an empty string and -1, never null.
        if (reportListener != null) return reportListener.fetchReport(context);
        return new StringIntPair("", -1);
    }

    public static void openNavigation(Context context, String title, String style) {
        if (navListener != null) navListener.navigateTo(context, title, style);
    }

    public static void openNavigationArticle(Context context, String url, String title, String id, String columnId) {
        if (navListener != null) navListener.navigateArticle(context, url, title, id, columnId);
    }

    public static void openMediaPage(Context context, int id) {
        if (cycleListener != null) cycleListener.openPageById(context, id);
    }

    public static void openNavigationPage(Context context, String url, int id) {
        if (navListener != null) navListener.navigateRoute(context, url, id);
    }

    public static void openCircleSubject(Context context, String url) {
        // circleSubject links land here, on openVideo() of the link callback.
        if (cycleListener != null) cycleListener.openVideo(context, url);
    }

    public static void openCircleVideo(Context context, String url, String inner) {
        if (cycleListener != null) cycleListener.openLinkPage(context, url, inner);
    }

    public static void openConference(Context context, String title) {
        // conference links arrive here and pass their id as the title of openScreen().
        if (screenListener != null) screenListener.openScreen(context, title);
    }

    public static void openMediaTab(Context context, String url) {
        if (mediaListener != null) mediaListener.shareText(context, url);
    }

    public static void openCircleLive(Context context, String url) {
        // circleLive links land here, and circleLivePre links in the method below, on the share
        // callback's shareImage() and shareLink().
        if (mediaListener != null) mediaListener.shareImage(context, url);
    }

    public static void openCirclePreLive(Context context, String url) {
        if (mediaListener != null) mediaListener.shareLink(context, url);
    }

    public static void openMainTab(Context context, int id, boolean flag, int type) {
        if (playerListener != null) playerListener.showMainTab(context, id, flag, type);
    }

    public static void openMeeting(Context context, String url, String title, String id, int type) {
        if (meetingListener != null)
            meetingListener.onPayResult(context, url, title, id, type);
    }

    public static void openLivePush(Context context, String url, int id, int type) {
        // livePush links land here with their parsed stream and rate as id and type.
        if (screenListener != null) screenListener.openScreenAt(context, url, id, type);
    }

    public static void openPlayerPage(Context context, String title) {
        if (playerListener != null) playerListener.showPlayer(context, title);
    }

    public static void openWeb(Context context, String url, String title) {
        if (webListener != null) {
            // One fixed portal address goes to register(); every other url, including null, goes
            // to loginByPassword().
            if (url != null && url.equals("https://portal.example/pages/rms/front/#/")) {
                webListener.register(context, url, title);
            } else {
                webListener.loginByPassword(context, url, title);
            }
        }
    }

    public static void openMiniProgram(Context context, String title, String id) {
        if (webListener != null) webListener.loginByPhone(context, title, id);
    }

    public static void openActivityTab(Activity activity, int index) {
        if (fragmentListener != null) fragmentListener.showActivityTab(activity);
    }

    public static void openFragmentTab(Context context) {
        if (fragmentListener != null) fragmentListener.showFragmentHome(context);
    }

    public static void openFragmentView(Fragment fragment) {
        if (fragmentListener != null) fragmentListener.showFragmentView(fragment);
    }

    public static void openFragmentHome(Context context) {
        if (fragmentListener != null) fragmentListener.showFragmentSingle(context);
    }

    public static void reportPageId(Integer id, Context context) {
        if (mainListener != null) mainListener.logId(id, context);
    }

    /**
     * Reads text aloud through the text callback, which receives only the text; nothing happens
     * while none is registered.
     */
    public static void openVoice(Context context, String title, String text) {
        // Looked up on every call, unlike the static fields, so a text callback set after
        // AppRouter is initialized is still used.
        TextHolder.TextCallback textListener = TextHolder.getInstance().getCallback();
        if (textListener != null) textListener.onOpen(context, text);
    }

}
