/*
 * Builds a horizontal card holding the city's name, a weather icon, the weather text and the
 * temperatures, then fills in the last three from a WeatherPresenter answer. createView must run
 * before load, because the success callback writes into the views that createView stores in the
 * fields.
 */
package home.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.api.WeatherPresenter;

import com.selveno.bdbase.entity.weather.Weather;
import com.selveno.bdbase.entity.weather.WeatherDay;
import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import dimen.DimenUtil;

/**
 * A card with a city and its weather today: the weather's icon and kind and the low/high
 * temperature. createView builds the card showing the city; load asks for the weather and fills
 * it in when it comes.
 */
public class CityCardView {

    public final Activity activity;
    public final String city;
    /**
     * weatherIcon, weatherText and tempText are set by createView and stay null until it runs;
     * onSuccess writes into them.
     */
    public BaseImageView weatherIcon;
    public FontTextView weatherText;
    public FontTextView tempText;
    /**
     * Set by load before the request is made, so by the time onSuccess runs, the callback can ask
     * this presenter for the icon.
     */
    public WeatherPresenter presenter;

    public CityCardView(Activity activity, String city) {
        this.activity = activity;
        this.city = city;
    }

    public View createView() {
        // 12 dp in pixels serves as the padding and side margins, and half of it as the vertical
        // margins and text padding; at density 2 that gives 24 px and 12 px.
        int pad = DimenUtil.dpToPx(activity, 12);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackgroundResource(R.drawable.bg_gray);
        card.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(pad, pad / 2, pad, pad / 2);
        card.setLayoutParams(cardParams);

        FontTextView cityText = new FontTextView(activity);
        cityText.setTextSize(18);
        cityText.setTypeface(Typeface.DEFAULT_BOLD);
        cityText.setTextColor(ContextCompat.getColor(activity, R.color.gray_3));
        cityText.setText(city);
        // Width 0 with weight 1 gives the city text all the width the other three views leave,
        // which pushes them to the card's right end.
        card.addView(cityText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        weatherIcon = new BaseImageView(activity);
        weatherIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = DimenUtil.dpToPx(activity, 28);
        card.addView(weatherIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

        weatherText = new FontTextView(activity);
        weatherText.setTextSize(14);
        weatherText.setTextColor(ContextCompat.getColor(activity, R.color.gray_3));
        weatherText.setPadding(pad / 2, 0, pad / 2, 0);
        card.addView(weatherText);

        tempText = new FontTextView(activity);
        tempText.setTextSize(14);
        tempText.setTextColor(ContextCompat.getColor(activity, R.color.gray_9));
        card.addView(tempText);
        return card;
    }

    /**
     * Asks for the city's weather; a day in the answer fills the card, an error leaves it
     * showing the city alone.
     */
    public void load() {
        presenter = new WeatherPresenter(activity, new WeatherPresenter.WeatherCallback() {
            @Override
            public void onSuccess(Weather weather) {
                WeatherDay day = weather.getWeather();
                // With no day in the answer the card keeps showing only the city.
                if (day == null) {
                    return;
                }
                // One type string picks the icon through the presenter and is also shown as the
                // weather text.
                weatherIcon.setImageResource(presenter.iconForWeather(day.getType()));
                weatherText.setText(day.getType());
                // Low and high are joined with a slash and no unit, e.g. 3 and 12 give "3/12".
                tempText.setText(day.getLow() + "/" + day.getHigh());
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // The call comes after the presenter field is assigned, so the callback never sees that
        // field unset.
        presenter.loadWeather(city, 2);
    }
}
