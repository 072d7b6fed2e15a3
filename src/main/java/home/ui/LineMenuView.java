/*
 * Stacks one inflated row per LineMenu in a vertical LinearLayout. Each row shows the title and an
 * optional rounded icon, and opens the item's link through AppRouter on tap. Entries that are null
 * or lack a title are skipped, so an empty or fully filtered list yields an empty container rather
 * than null.
 */
package home.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import image.ImageLoader;

public class LineMenuView {

    public final List<LineMenu> menus;
    public final Context context;

    public LineMenuView(Context context, List<LineMenu> menus) {
        this.menus = menus;
        this.context = context;
    }

    public View createView() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // menus itself must be non-null, because iterating a null list throws.
        for (final LineMenu menu : menus) {
            if (menu != null && menu.getTitle() != null) {
                View itemView = View.inflate(context, R.layout.element_line_menu, null);
                FontTextView title = itemView.findViewById(R.id.title);
                BaseImageView icon = itemView.findViewById(R.id.icon);
                title.setText(menu.getTitle());
                if (menu.getIcon() != null)
                    ImageLoader.loadRounded(context, menu.getIcon(), icon, R.drawable.bg_gray, 6);
                // The link is read from the row's own menu when tapped; each row captures its own
                // final loop variable.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppRouter.openUrl(menu.getLink(), context);
                    }
                });
                view.addView(itemView);
            }
        }
        return view;
    }

}
