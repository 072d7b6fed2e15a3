/*
 * Shows the result of a successful certification, using the name, card number and base64 photo
 * passed in by CheckActivity. Tapping the card opens the application detail page and the info
 * button opens the supplement page; both are web pages on the configured cloud host, opened
 * through AppRouter. The close button finishes the screen.
 */
package com.selveno.xsd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bridge.AppRouter;
import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.xsd.R;

import image.ImageLoader;

public class CertedActivity extends BaseActivity implements
    View.OnClickListener {
  
  public BaseImageView closeButton;
  public RelativeLayout cardContainer;
  public TextView nameView;
  public TextView cardNumView;
  public CircleImageView photoView;
  public TextView infoButton;
  
  /**
   * Both URLs are built once, when the activity object is created, from the host CloudConfig holds
   * at that moment. A later host change is not picked up by this instance.
   */
  public final String supplyUrl =
      "https://" + CloudConfig.getInstance().getHost() + "/pages/xsdfront/#/pages/pageU/supply";
  public final String applyDetailUrl =
      "https://" + CloudConfig.getInstance().getHost() + "/pages/xsdfront/#/pages/apply/applydetail";
  
  /**
   * Runs after initData has assigned the views. Without an intent, the text views keep their
   * layout content and no photo is loaded, but the click listeners are still attached.
   */
  @Override
  public void initViews() {
    Intent intent = getIntent();
    if (intent != null) {
      String name = intent.getStringExtra("name");
      String cardNum = intent.getStringExtra("cardNum");
      String photo = intent.getStringExtra("photo");
      // A missing extra becomes empty text. The photo is CheckActivity's base64 JPEG, loaded as a data URL.
      nameView.setText(name == null ? "" : name);
      cardNumView.setText(cardNum == null ? "" : cardNum);
      ImageLoader.load(this, "data:image/jpeg;base64," + photo, photoView);
    }
    closeButton.setOnClickListener(this);
    cardContainer.setOnClickListener(this);
    infoButton.setOnClickListener(this);
  }
  
  @Override
  public void initData() {
    setContentView(R.layout.activity_certed);
    StatusBarUtil.setLightMode(this);
    StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);
    closeButton = findViewById(R.id.close_btn);
    cardContainer = findViewById(R.id.card_container);
    nameView = findViewById(R.id.name);
    cardNumView = findViewById(R.id.card_num);
    photoView = findViewById(R.id.photo);
    infoButton = findViewById(R.id.info_btn);
  }

  @Override
  public void checkLogin() {
  }
  
  @Override
  public void onClick(View v) {
    // Each view is matched by its id, and any other id is ignored.
    int id = v.getId();
    if (id == R.id.close_btn) {
      finish();
    } else if (id == R.id.info_btn) {
      AppRouter.openUrl(supplyUrl, this);
    } else if (id == R.id.card_container) {
      AppRouter.openUrl(applyDetailUrl, this);
    }
  }
}
