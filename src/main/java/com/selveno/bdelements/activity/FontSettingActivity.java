/*
 * Font-size settings screen: a four-step slider picks small, middle, big or super text, resizes
 * three preview texts and persists the choice under preference group "textStyle", key "type".
 * initData binds the views, then initViews reads the saved type, applies it to the previews, sets
 * the slider's starting tick and wires the change listener and back button. Each apply*Style
 * method pairs one size with one stored type, so moving the slider both previews and saves at
 * once.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdviews.others.FontSliderBar;

import java.util.HashMap;
import java.util.Map;

import app.theme3.StatusBarUtil;
import storage.PrefUtil;

/**
 * 字体大小设置
 */
public class FontSettingActivity extends BaseActivity {
    public TextView previewText1;
    public TextView previewText2;
    public TextView previewText3;

    public ImageView backButton;

    /**
     * Ticks 0 to 3 map to sizes 12, 14, 16 and 18 through the apply*Style methods.
     */
    public FontSliderBar fontSliderBar;


    @Override
    public void checkLogin() {
        // 禁用登陆
    }

    @Override
    public void initViews() {
        // Expects the previews and slider already bound by initData; the saved type picks both the
        // preview size and the slider's starting tick.
        String styleType = PrefUtil.readValue(this, "textStyle", "type");
        int defaultPos;
        // With nothing saved, middle is assumed: only a theme is set and nothing is written, so
        // the preference stays empty until the slider moves.
        if (styleType == null) {
            setTheme(R.style.Default_TextSize_Middle);
            defaultPos = 1;
        } else {
            switch (styleType) {
                case "small":
                    // applySmallStyle also writes "small" back, the same value just read.
                    applySmallStyle();
                    defaultPos = 0;
                    break;
                case "big":
                    applyBigStyle();
                    defaultPos = 2;
                    break;
                case "super":
                    applySuperStyle();
                    defaultPos = 3;
                    break;
                // "middle" and any unknown value land here: tick 1, and the previews keep their
                // layout size instead of being set to 14.
                default:
                    defaultPos = 1;
                    break;
            }
        }
        // The thumb index comes from the saved type, so for "big" the thumb starts on tick 2.
        fontSliderBar.setTickCount(4)// 总点数
                .setTextPadding(30.0F)// 字标左右两边间距
                .setTextColor(Color.parseColor("#999999"))// 未完成的字体颜色
                .setSelectedTextColor(Color.parseColor("#101010"))// 已完成的字体颜色
                .setTextSize(30)// 未完成的文字大小
                .setSelectedTextSize(14)// 已完成的文字大小

                .setThumbIndex(defaultPos)// 默认所在的位置
                .setThumbRadius(36.0F)// 锚点圆的半径

                .setThumbColor(Color.WHITE)// 锚点的颜色
                .setThumbPressedColor(Color.WHITE)// 锚点按下的颜色
                .setOnValueChangeListener(new FontSliderBar.OnValueChangeListener() {
                    @Override
                    public void onValueChanged(FontSliderBar fontSliderBar, int value) {
                        // Values above the last tick are ignored; a negative value matches no case
                        // and also changes nothing.
                        if (value > 3) {
                            return;
                        }
                        switch (value) {
                            case 0:
                                applySmallStyle();
                                break;
                            case 1:
                                applyMiddleStyle();
                                break;
                            case 2:
                                applyBigStyle();
                                break;
                            case 3:
                                applySuperStyle();
                                break;
                        }
                    }
                })// Slidr滑动的监听
                .setTapToSlide(true)// 是否可以点击未滑动到的地方滚动
                .apply();// 开始构建

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_font_setting);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);


        previewText1 = findViewById(R.id.text1);
        previewText2 = findViewById(R.id.text2);
        previewText3 = findViewById(R.id.text3);

        backButton = findViewById(R.id.back_btn);

        fontSliderBar = findViewById(R.id.font_slide_bar);
    }

    /**
     * Static entry point so callers open this screen without building the intent themselves.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FontSettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * Each style method resizes the previews, then overwrites the stored "type" with a fresh
     * one-entry map; big gives 16.
     */
    public final void applyBigStyle() {
        applyTextSize(16);
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("type", "big");
        PrefUtil.saveValues(this, "textStyle", valueMap);
    }

    public final void applyMiddleStyle() {
        applyTextSize(14);
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("type", "middle");
        PrefUtil.saveValues(this, "textStyle", valueMap);
    }

    public void applySmallStyle() {
        applyTextSize(12);
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("type", "small");
        PrefUtil.saveValues(this, "textStyle", valueMap);
    }

    public final void applySuperStyle() {
        applyTextSize(18);
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("type", "super");
        PrefUtil.saveValues(this, "textStyle", valueMap);
    }

    /**
     * TextView.setTextSize with a plain number uses scaled pixels, so 14 means 14sp on all three
     * previews.
     */
    public final void applyTextSize(int size) {
        // 应用文字大小
        previewText1.setTextSize(size);
        previewText2.setTextSize(size);
        previewText3.setTextSize(size);
    }


}
