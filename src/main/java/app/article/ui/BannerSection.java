/*
 * Builds an auto-scrolling banner view for an activity from one comma-separated string of picture
 * URLs. The constructor creates one blank Banner per entry in that string. createBannerView sizes
 * a BannerUtil to the given height and margins, hands it the list, has it load pictures from the
 * raw string into container, then starts auto-scroll. Margins and container are read only inside
 * createBannerView, so set them before calling it.
 */
package app.article.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdarticles.utils.BannerUtil;
import com.selveno.bdbase.entity.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerSection {

    public BannerUtil bannerUtil;
    public View container;

    public final Activity activity;
    public final List<Banner> banners;

    public int verticalMargin;
    public int horizontalMargin;
    public final boolean showTitle;
    public final int height;
    public String picUrls;

    public BannerSection(
            Activity activity,
            boolean isShowTitle,
            int height,
            String picUrls) {
        this.activity = activity;
        showTitle = isShowTitle;
        this.picUrls=picUrls;
        this.height = height;
        // Runs inside the constructor, so picUrls must already be assigned and non-null here.
        banners = createBanners();
    }

    public final List<Banner> createBanners(){
        // Java's split drops trailing empty entries: "a,b,c" gives 3 banners, "a,b," gives 2, and
        // "," gives 0.
        int count=picUrls.split(",").length;
        List<Banner> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Banner banner = new Banner();
            // Every banner carries blank fields; the pictures reach the view only through
            // loadBanners with the raw picUrls string.
            banner.setTitle("");
            banner.setPic("");
            banner.setLink("");
            result.add(banner);
        }

        return result;
    }

    public BannerUtil createBannerView() {
        // Returns null when there are no banners, for example when picUrls is only commas, so
        // callers must check the result.
        if (banners == null || banners.size() == 0) {
            return null;
        }

        bannerUtil = new BannerUtil(activity);
        bannerUtil.setTitleShow(showTitle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = verticalMargin;
        lp.bottomMargin = verticalMargin;
        lp.leftMargin = horizontalMargin;
        lp.rightMargin = horizontalMargin;
        bannerUtil.setLayoutParams(lp);

        bannerUtil.setBanners(banners);
        // Pictures are bound before auto-scroll starts.
        bindBanners();
        bannerUtil.startAutoScroll();

        return bannerUtil;
    }

    public void bindBanners() {
        bannerUtil.loadBanners(picUrls,container,null);
    }

}
