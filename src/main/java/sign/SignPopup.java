/*
 * Builds a PopupWindow from a sign-in layout and wires its two buttons to a Callback that is set
 * after construction. The constructor inflates the layout, finds the name and countdown views, and
 * fills in the name from the SignItem. The countdown text is left to the caller, who updates it
 * through setCountdown. Subclasses pass their own layout id, which must contain the same four view
 * ids.
 */
package sign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.SignItem;

/**
 * Sign-in prompt of a conference: who started the sign-in, the time left, a sign-in button and a
 * close button.
 */
public class SignPopup extends PopupWindow {

    public TextView userNameText;
    public TextView countdownText;
    public Callback callback;

    public interface Callback {
        void onSignIn();

        void close();
    }

    public SignPopup(Context context, SignItem signItem, int width, int height) {
        this(context, signItem, width, height, R.layout.popup_conference_sign);
    }

    public SignPopup(Context context, SignItem signItem, int width, int height, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height);
        // The layout's own background shows through the transparent window background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        userNameText = view.findViewById(R.id.sign_user);
        countdownText = view.findViewById(R.id.sign_countdown);
        // Clicks before setCallback, or after the callback is set to null, do nothing.
        view.findViewById(R.id.sign_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSignIn();
                }
            }
        });
        view.findViewById(R.id.sign_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.close();
                }
            }
        });
        // setUserName needs userNameText, so it runs only after the views are looked up.
        setUserName(signItem.getUserName());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setUserName(String userName) {
        userNameText.setText(userName);
    }

    public void setCountdown(String countdown) {
        countdownText.setText(countdown);
    }
}
