/*
 * Inflates a single picture element whose width spans the screen less 24 dp and whose height
 * follows the LinePic ratio. It loads the image with a gray placeholder and, when a link exists,
 * opens that link through AppRouter on tap. A null LinePic or a missing picture yields null
 * instead of a view.
 */
package home.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdviews.image.BaseImageView;

import dimen.DimenUtil;
import image.ImageLoader;

public class LinePicView2 {
    public final Activity activity;
    public final LinePic linePic;

    public LinePicView2(Activity activity, LinePic linePic) {
        this.linePic = linePic;
        this.activity = activity;
    }

    public View createView() {
        if (this.linePic == null || this.linePic.getPic() == null)
            return null;

        View view = View.inflate(activity, R.layout.element_line_pic, null);
        BaseImageView pic = view.findViewById(R.id.pic);
        ViewGroup.LayoutParams params = pic.getLayoutParams();
        params.width = DimenUtil.getScreenWidth(activity) - DimenUtil.dpToPx(activity, 24);
        // Height is the width in dp times the ratio, converted back to pixels; for example, a 336
        // dp wide picture with ratio 0.5 gets 168 dp.
        params.height = DimenUtil.dpToPx(activity,
                (float) ((DimenUtil.pxToDp(activity, params.width * 1.0f) *
                        this.linePic.getRatio())));
        ImageLoader.load(activity, this.linePic.getPic(), pic,
                R.drawable.bg_gray, R.drawable.bg_gray);

        // Without a link, no click listener is set and the picture does not react to taps.
        if (this.linePic.getLink() != null)
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(linePic.getLink(), activity);
                }
            });
        return view;
    }

}
