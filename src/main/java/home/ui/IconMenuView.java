/*
 * Builds a paged grid of menu icons. Items from an Icon are split into pages of columnCount ×
 * lineCount entries; each page is a GridView backed by IconMenuAdapter, and a ViewPager shows the
 * pages above a row of dot indicators. createView drives everything, calling createPage once per
 * page, and createPointView once per page when there is more than one page. The field currentPage
 * is shared between the page-change listener and the dots and tracks which dot is enabled. The
 * field adapter ends up holding only the adapter of the last page created.
 */
package home.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.IconMenuAdapter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
import java.util.List;

import dimen.DimenUtil;

public class IconMenuView {
    public final Context context;
    public final Icon icon;
    public int currentPage = 0;
    public final boolean showTitle;

    public IconMenuAdapter adapter;

    public IconMenuView(Context context, Icon icon) {
        this.context = context;
        this.icon = icon;
        // Only the value 1 turns the title on; any other value hides it.
        showTitle = icon.getShowTitle() == 1;
    }

    public final View createPage(List<IconItem> iconItems) {
        View view = View.inflate(context, R.layout.element_icon_menu, null);
        GridView iconList = view.findViewById(R.id.icon_list);
        iconList.setNumColumns(icon.getColumnCount());
        ViewGroup.LayoutParams iconlistLayout = iconList.getLayoutParams();

        // Height in dp is 85 per row plus 15 between rows plus 10; for example, 2 lines give 85×2
        // + 15×1 + 10 = 195 dp.
        iconlistLayout.height = DimenUtil.dpToPx(context,
                (85 * icon.getLineCount() + 15 * (icon.getLineCount() - 1) + 10));
        iconList.setLayoutParams(iconlistLayout);

        adapter = new IconMenuAdapter(context, iconItems);
        iconList.setAdapter(adapter);
        return view;
    }

    public final View createPointView(int position) {
        BaseImageView iconPointView = new BaseImageView(context);
        iconPointView.setBackgroundResource(R.drawable.selector_point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(context, 4), DimenUtil.dpToPx(context, 4));

        // The first dot stays enabled to mark page 0 as selected; every later dot starts disabled
        // and sits 4 dp from its left neighbour.
        if (position != 0) {
            params.leftMargin = DimenUtil.dpToPx(context, 4);
            iconPointView.setEnabled(false);
        }

        iconPointView.setLayoutParams(params);

        return iconPointView;
    }

    public View createView() {
        List<IconItem> iconItems = icon.getItems();
        int pageSize = icon.getColumnCount() * icon.getLineCount();
        View view = View.inflate(context, R.layout.element_icon_menu_pager, null);
        FontTextView title = view.findViewById(R.id.title);
        if (!showTitle) {
            title.setVisibility(View.GONE);
        } else
            title.setText(this.icon.getTitle());
        // 图片下面的指示点
        final LinearLayout llPoint = view.findViewById(R.id.ll_banner_point);
        ViewPager pager = view.findViewById(R.id.icon_pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams iconPagerLayout = pager.getLayoutParams();
        // Uses the same formula as the grid height set in createPage, so pager and page share one
        // height.
        iconPagerLayout.height = DimenUtil.dpToPx(context,
                (85 * icon.getLineCount() + 15 * (icon.getLineCount() - 1) + 10));
        pager.setLayoutParams(iconPagerLayout);

        // Ceiling division: for example, 10 items with pageSize 8 give (10 + 7) / 8 = 2 pages, the
        // second holding items 8 and 9.
        int pageCount = (iconItems.size() + pageSize - 1) / pageSize;

        final List<View> pages = new ArrayList<>();

        for (int i = 0; i < pageCount; i++) {
            // Math.min caps the last page at the list end; each page gets a subList of the
            // original items.
            pages.add(createPage(iconItems.subList(i * pageSize,
                    Math.min((i + 1) * pageSize, iconItems.size()))));
            if (pageCount > 1) {
                View pointView = createPointView(i);
                llPoint.addView(pointView);
            }
        }

        // With zero or one page no dots were added, so the empty dot row is hidden.
        if (pageCount <= 1) {
            llPoint.setVisibility(View.GONE);
        }

        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages are built once and reused: destroyItem only detaches a page view, and
                // instantiateItem reattaches the same instance.
                container.removeView(pages.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check
                // matches them.
                return view == object;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the enabled state from the dot of currentPage to the new page's dot, then
                // records the new page; for example, going from 0 to 1 enables dot 1, disables dot
                // 0 and sets currentPage to 1.
                llPoint.getChildAt(position).setEnabled(true);
                llPoint.getChildAt(currentPage).setEnabled(false);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }


}
