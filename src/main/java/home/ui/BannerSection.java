/*
 * Builds an auto-scrolling banner view from a list of Banner entries, at full parent width and a
 * fixed pixel height. The constructor captures the activity, data and title flag and reads the
 * vertical and horizontal spacing dimensions once. createBanner then applies these spacings as
 * margins, hands over the banners, starts scrolling and keeps the result in bannerView.
 */
package home.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.view.BannerUtil;

import java.util.List;

public class BannerSection {
    public final Activity activity;
    public final boolean showTitle;
    public final List<Banner> banners;
    public final int height;
    public BannerUtil bannerView;
    public int verticalSpace;
    public int horizontalSpace;
    public View container;

    public BannerSection(Activity activity, boolean showTitle, int height,
                         List<Banner> banners, View container) {
        this.activity = activity;
        this.showTitle = showTitle;
        this.banners = banners;
        this.height = height;
        this.container = container;
        verticalSpace = activity.getResources().getDimensionPixelSize(R.dimen.element_vertical_space);
        horizontalSpace = activity.getResources().getDimensionPixelSize(R.dimen.global_horizontal_space);
    }

    public BannerUtil createBanner() {
        // A null or empty list yields null, so callers must check before adding the result to a
        // layout; bannerView then keeps whatever it held before.
        if ((banners != null) && (banners.size() != 0)) {
            bannerView = new BannerUtil(activity);
            bannerView.setTitleShow(this.showTitle);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            // Vertical spacing goes above and below the banner, horizontal spacing on both sides.
            layout.topMargin = verticalSpace;
            layout.bottomMargin = verticalSpace;
            layout.leftMargin = horizontalSpace;
            layout.rightMargin = horizontalSpace;
            bannerView.setLayoutParams(layout);

            bannerView.setBanners(banners);
            // Scrolling is started here, before the caller attaches the view to any parent.
            bannerView.startAutoScroll();

            return bannerView;
        } else {
            return null;
        }
    }

}
