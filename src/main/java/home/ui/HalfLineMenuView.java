/*
 * Inflates a two-cell menu row from a HalfLineMenu. Each half gets a title, an optional icon and a
 * description, and opens its own link through AppRouter when tapped. createView returns null when
 * the menu or either title is missing, so a caller adding the result to a layout has to skip null.
 * Icons load through ImageLoader, with the same gray drawable used as both placeholder and error
 * image.
 */
package home.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.HalfLineMenu;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import image.ImageLoader;

public class HalfLineMenuView {

    public final HalfLineMenu menu;
    public final Context context;

    public HalfLineMenuView(Context context, HalfLineMenu menu) {
        this.menu = menu;
        this.context = context;
    }

    public View createView() {
        // Only the two titles are required; descriptions and links are passed on unchecked.
        if (this.menu == null || this.menu.getTitle1() == null || this.menu.getTitle2() == null)
            return null;

        View view = View.inflate(context, R.layout.element_half_line_menu, null);
        FontTextView title1 = view.findViewById(R.id.title1);
        BaseImageView icon1 = view.findViewById(R.id.icon1);
        FontTextView describe1 = view.findViewById(R.id.describe1);

        title1.setText(menu.getTitle1());
        // Without an icon, icon1 is left as inflated from the layout.
        if (menu.getIcon1() != null)
            ImageLoader.load(context, menu.getIcon1(), icon1,
                    R.drawable.bg_gray, R.drawable.bg_gray);

        RelativeLayout container1 = view.findViewById(R.id.container1);
        // The listener reads menu.getLink1() at tap time, so it uses the link the menu holds then,
        // not when the view was built.
        container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openUrl(menu.getLink1(), context);
            }
        });

        describe1.setText(menu.getDescribe1());

        FontTextView title2 = view.findViewById(R.id.title2);
        BaseImageView icon2 = view.findViewById(R.id.icon2);
        FontTextView describe2 = view.findViewById(R.id.describe2);

        title2.setText(menu.getTitle2());
        // The second half repeats the first: the icon is optional and the link is read on tap.
        if (menu.getIcon2() != null)
            ImageLoader.load(context, menu.getIcon2(), icon2,
                    R.drawable.bg_gray, R.drawable.bg_gray);
        describe2.setText(menu.getDescribe2());

        RelativeLayout container2 = view.findViewById(R.id.container2);
        container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openUrl(menu.getLink2(), context);
            }
        });

        return view;

    }

}
