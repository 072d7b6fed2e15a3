/*
 * Lets the user pick a city and returns the choice to the caller. The "area" extra is shown as the
 * current city, and CityLoader.loadCities(1) fetches the list. The children of the first returned
 * item feed a CityAdapter. Tapping a city calls finishWithResult, which sends back its name and
 * code.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CityAdapter;
import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import app.article.CityLoader;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

public class CityActivity extends BaseActivity {

    public BaseImageView backButton;
    public TextView currentCity;
    public RecyclerView cityList;

    public CityLoader cityLoader;
    public CityAdapter cityAdapter;

    /**
     * Reads views that initData looks up, so initData must run first.
     */
    @Override
    public void initViews() {
        // 从Intent中获取当前城市信息
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, null is passed to setText.
            String area = intent.getStringExtra("area");
            currentCity.setText(area);
        }

        // 初始化RecyclerView
        cityList.setLayoutManager(new LinearLayoutManager(this));
        // Puts a DividerLine, built with 12, between the rows.
        cityList.addItemDecoration(new DividerLine(this, 12));

        // 加载城市数据
        cityLoader = new CityLoader(new CityLoader.CityCallback() {
            @Override
            public void onSuccess(List<CityItem> cityList) {
                // 更新城市列表
                cityAdapter = new CityAdapter(cityList.get(0).getChildren(), CityActivity.this, new CityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(String cityName, String cityCode) {
                        finishWithResult(cityName, cityCode);
                    }
                });
                CityActivity.this.cityList.setAdapter(cityAdapter);

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // 处理错误
                ToastUtil.showToast(errorMessage);
            }
        }, this, this);
        cityLoader.loadCities(1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_city);

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        backButton = findViewById(R.id.back_btn);
        currentCity = findViewById(R.id.current_city);
        cityList = findViewById(R.id.city_list);
    }

    @Override
    public void checkLogin() {

    }

    /**
     * Sends the name back under "area", the same key used for input, and the code under "code",
     * with RESULT_OK.
     */
    public final void finishWithResult(String cityName, String cityCode) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("area", cityName);
        resultIntent.putExtra("code", cityCode);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}
