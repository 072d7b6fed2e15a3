package sign;

import android.content.Context;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.SignItem;

/**
 * The sign-in prompt shown over the fullscreen player: the same content as SignPopup in a
 * centred box.
 */
public class FullscreenSignPopup extends SignPopup {

    public FullscreenSignPopup(Context context, SignItem signItem, int width, int height) {
        super(context, signItem, width, height, R.layout.popup_conference_sign_full);
    }
}
