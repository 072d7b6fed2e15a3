/*
 * Shows one image in a popup window. The constructor inflates a layout and styles its corner image
 * view with the given background colour and radius. It then hands the URL to ImageLoader to fill
 * that view, and sizes the window to the given width and height. Finally it makes the window
 * focusable and gives it a transparent background and the dialog animation style.
 */
package app.imagepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.selveno.bdpdf.R;
import com.selveno.bdviews.image.CornerImageView;

import image.ImageLoader;

public class ImagePopup extends PopupWindow {
    public ImagePopup(Context context, String imageUrl, int cornerRadius, int backgroundColor, int width, int height) {
        super(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_image_view, null);
        CornerImageView imageView = view.findViewById(R.id.image);

        imageView.setBackgroundColor(backgroundColor);
        // A radius of zero or less leaves the view's own corner setting untouched.
        if (cornerRadius > 0) {
            imageView.setCornerRadius(cornerRadius);
        }

        ImageLoader.load(context, imageUrl, imageView);

        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout shows around the image.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.dialogStyle);
    }
}
