/*
 * Shows a notice popup with the title and content of an IntegralNoticeCarousel, plus a close
 * control that dismisses it. The view is inflated once in the constructor, and the texts are
 * copied from the carousel at that moment, so later changes to the carousel are not shown. The
 * caller sets the size, and the popup is focusable with a transparent background.
 */
package integral2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdintegral.entity.IntegralNoticeCarousel;
import com.selveno.bdviews.image.BaseImageView;

public class IntegralNoticePopup extends PopupWindow {
    public TextView titleView;
    public TextView contentView;
    public BaseImageView closeButton;

    public IntegralNoticePopup(Activity activity , IntegralNoticeCarousel carousel, int width, int height) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.selveno.bdintrgral.R.layout.broad_pop_view,null);

        titleView = view.findViewById(com.selveno.bdintrgral.R.id.title);
        contentView = view.findViewById(com.selveno.bdintrgral.R.id.content);
        closeButton = view.findViewById(com.selveno.bdintrgral.R.id.close);

        titleView.setText(carousel.getTitle());
        contentView.setText(carousel.getContent());

        // Closing only dismisses the popup; no callback tells the caller that the notice was
        // closed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntegralNoticePopup.this.dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
