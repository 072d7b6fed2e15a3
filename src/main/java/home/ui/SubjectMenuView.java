/*
 * Builds a vertical list with one block per SubjectMenu, in list order. Each block is a title line
 * followed by a subtitle, and the whole block is tappable. The title line holds the title and, to
 * its right, one createTag label for each non-blank tag. The tags come from a single string split
 * on ASCII or full-width commas.
 */
package home.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.SubjectMenu;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import dimen.DimenUtil;

/**
 * A menu of subjects (special topics), one row each: the title with its tags beside it and the
 * subtitle below; tapping a row opens its link.
 */
public class SubjectMenuView {

    public final Activity activity;
    public final List<SubjectMenu> menus;

    public SubjectMenuView(Activity activity, List<SubjectMenu> menus) {
        this.activity = activity;
        this.menus = menus;
    }

    public View createView() {
        int pad = DimenUtil.dpToPx(activity, 12);
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        // An empty list gives an empty container.
        for (final SubjectMenu menu : menus) {
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(pad, pad / 2, pad, pad / 2);

            LinearLayout titleLine = new LinearLayout(activity);
            titleLine.setOrientation(LinearLayout.HORIZONTAL);
            FontTextView title = new FontTextView(activity);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(ContextCompat.getColor(activity, R.color.gray_3));
            title.setMaxLines(1);
            // The title is cut to one line with an ellipsis. Because of its weight, it takes only
            // the width the tags leave, so the title is cut before any tag is.
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setText(menu.getTitle());
            titleLine.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (!TextUtils.isEmpty(menu.getTags())) {
                // The pattern splits on both "," and the full-width "，". For example, "hot，new,
                // ,top" gives hot, new and top, and the blank piece is skipped below.
                for (String tag : menu.getTags().split("[,，]")) {
                    if (tag.trim().isEmpty()) {
                        continue;
                    }
                    titleLine.addView(createTag(tag.trim()));
                }
            }
            item.addView(titleLine);

            FontTextView subtitle = new FontTextView(activity);
            subtitle.setTextSize(13);
            subtitle.setTextColor(ContextCompat.getColor(activity, R.color.gray_9));
            // The subtitle is limited to two lines, with the rest ellipsized.
            subtitle.setMaxLines(2);
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            subtitle.setText(menu.getSubtitle());
            item.addView(subtitle);

            // The listener is on the whole block, so a tap on a tag or the subtitle also opens the
            // link.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(menu.getLink(), activity);
                }
            });
            view.addView(item);
        }
        return view;
    }

    /**
     * A small label in the theme colour.
     */
    public final View createTag(String text) {
        // The label has 4 dp of side padding and no background, so only its theme-coloured text
        // sets it apart.
        int padH = DimenUtil.dpToPx(activity, 4);
        FontTextView tag = new FontTextView(activity);
        tag.setTextSize(11);
        tag.setTextColor(ContextCompat.getColor(activity, R.color.theme));
        tag.setPadding(padH, 0, padH, 0);
        tag.setText(text);
        return tag;
    }
}
