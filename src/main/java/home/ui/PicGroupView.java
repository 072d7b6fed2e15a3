/*
 * Turns a PicGroup into a vertical stack of horizontal rows, using columnCount to decide how many
 * pictures share a row. A new row starts at every multiple of the column count, and each picture
 * takes an equal share of the row through layout weight. Five pictures with type "3" give a row of
 * three and then a row of two. Each picture loads through ImageLoader and opens its item's link
 * through AppRouter.
 */
package home.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.CommonItem;
import com.selveno.bdelements.entity.PicGroup;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import dimen.DimenUtil;
import image.ImageLoader;

/**
 * A group of linked pictures laid out in rows: the group's type is how many pictures share a
 * row (one when it is not a positive number). Each picture keeps its own proportions and opens
 * its link when tapped.
 */
public class PicGroupView {

    public final Activity activity;
    public final PicGroup picGroup;

    public PicGroupView(Activity activity, PicGroup picGroup) {
        this.activity = activity;
        this.picGroup = picGroup;
    }

    public View createView() {
        int columns = columnCount(picGroup.getType());
        int gap = DimenUtil.dpToPx(activity, 6);
        int margin = DimenUtil.dpToPx(activity, 12);
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setPadding(margin, gap, margin, gap);

        List<CommonItem> items = picGroup.getItems();
        // The first pass (i = 0) always creates a row, because columnCount never returns less than
        // 1. An empty item list gives only the padded group.
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top gap, so the gaps fall between rows alone.
                rowParams.topMargin = i == 0 ? 0 : gap;
                // A fixed weight sum keeps a short last row's pictures at one column's share,
                // leaving empty space instead of stretching them.
                row.setWeightSum(columns);
                group.addView(row, rowParams);
            }
            final CommonItem item = items.get(i);
            BaseImageView pic = new BaseImageView(activity);
            // With a width set by weight and a height of wrap_content, adjusting the bounds lets
            // the height follow the picture's aspect ratio.
            pic.setAdjustViewBounds(true);
            pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // Every picture except the first in its row gets a left gap.
            picParams.leftMargin = i % columns == 0 ? 0 : gap;
            row.addView(pic, picParams);
            // The gray background is shown both while the picture loads and when loading fails.
            ImageLoader.load(activity, item.getPic(), pic, R.drawable.bg_gray, R.drawable.bg_gray);
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(item.getLink(), activity);
                }
            });
        }
        return group;
    }

    /**
     * The type as a number of columns, e.g. "3" gives 3; anything else gives 1.
     */
    public static int columnCount(String type) {
        try {
            // Trimming lets " 3 " read as 3. A non-number throws NumberFormatException and a null
            // type throws NullPointerException on trim; both are caught below. "0" and "-2" also
            // give 1.
            int columns = Integer.parseInt(type.trim());
            return columns > 0 ? columns : 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }
}
