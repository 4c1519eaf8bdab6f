/*
 * Shows a single monthly subscription offer whose title, subtitle and cover image depend on the
 * entrance number passed in the intent. onCreate adapts the title bar for notch screens and
 * registers for EventBus. It then binds the views, wires the close and buy buttons, fills the
 * texts and picks the cover. The title position is adjusted once before the first draw, based on
 * its line count and the notch state. SubscriptionManager starts the purchase, SvipNavigator
 * handles back and dismissal, and EventBus events refresh the price or finish the page.
 */
package com.zalnevo.predictor.svip.svipInside;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.util.PhoneInfoUtil;
import com.zalnevo.predictor.svip.subscription.SubscribeFlag;
import com.zalnevo.predictor.svip.subscription.SubscribeStub;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;
import com.zalnevo.predictor.svip.subscription.SvipLayoutUtils;
import com.zalnevo.predictor.svip.svipC.SvipNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按入口展示文案和封面的月度订阅页面
 */
public class svipInsideActivity extends AppActivity implements View.OnClickListener {
  /**
   * Chooses the copy and the cover. Values other than 6, 14, 16 and 24 to 27 leave whatever the
   * layout already holds.
   */
  private int entrance;

  private TextView titleText;
  private TextView subtitleText;
  private TextView priceText;
  private ImageView closeButton;
  private RelativeLayout buyLayout;
  private ImageView coverImage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.e4);
    // On notch screens the title bar gets new layout params with zero margins. These keep only a
    // MATCH_PARENT width and the current height, and they drop any rules the layout file set.
    if (SvipLayoutUtils.isNotchScreen(this)) {
      SvipLayoutUtils.adaptNotchScreen(this);
      int buttonSize = (int) svipInsideActivity.this.getResources().getDimension(R.dimen.e2);
      RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.vl);
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleLayout.getLayoutParams().height);
      titleParams.setMargins(0, 0, 0, 0);
      titleLayout.setLayoutParams(titleParams);
    }
    // Registered here and unregistered in onDestroy, which ties event delivery to the activity's
    // lifetime.
    EventBus.getDefault().register(this);
    // The entrance is read before the texts and cover depend on it, and the views are bound before
    // listeners and text updates touch them.
    readEntrance();
    bindViews();
    setClickListeners();
    updateTexts();
    updateCoverImage();
  }

  public void readEntrance() {
    // Defaults to 0, which matches no case in updateTexts or updateCoverImage.
    entrance = getIntent().getIntExtra("subscribe_entrance", 0);
  }

  public void bindViews() {
    closeButton = (ImageView) findViewById(R.id.vo);
    coverImage = (ImageView) findViewById(R.id.vr);
    titleText = (TextView) findViewById(R.id.vt);
    subtitleText = (TextView) findViewById(R.id.vu);
    priceText = (TextView) findViewById(R.id.vv);
    buyLayout = (RelativeLayout) findViewById(R.id.vp);
  }

  //更新文案
  public void updateTexts() {
    // The price reads ko, a space and the stored price, or ko, a space and oi when the stored
    // string is null or empty.
    if (!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_month_price_c"))) {
      String price = PreferenceHelper.getString("subscribe_month_price_c");
      priceText.setText(getResources().getString(R.string.ko) + " " + price);
    } else {
      priceText.setText(getResources().getString(R.string.ko) + " " + getResources().getString(R.string.oi));
    }

    // Entrances 24 and 25 share the same title and subtitle.
    switch (entrance) {
      case 6:
        titleText.setText(getResources().getString(R.string.ke));
        subtitleText.setText(getResources().getString(R.string.kk));
        break;
      case 14:
        titleText.setText(getResources().getString(R.string.kf));
        subtitleText.setText(getResources().getString(R.string.kl));
        break;
      case 16:
        titleText.setText(getResources().getString(R.string.kh));
        subtitleText.setText(getResources().getString(R.string.kn));
        break;
      case 26:
        titleText.setText(getResources().getString(R.string.kc));
        subtitleText.setText(getResources().getString(R.string.ki));
        break;
      case 27:
        titleText.setText(getResources().getString(R.string.kg));
        subtitleText.setText(getResources().getString(R.string.km));
        break;
      case 24:
      case 25:
        titleText.setText(getResources().getString(R.string.kd));
        subtitleText.setText(getResources().getString(R.string.kj));
        break;
    }

    //确定标题位置
    titleText.getViewTreeObserver().addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            // The listener is removed first, so the adjustment runs once, before the first draw,
            // when the line count and height are already measured; each later updateTexts call
            // adds a new one-shot listener.
            titleText.getViewTreeObserver().removeOnPreDrawListener(this);
            // Only titles of more than one line are moved. Without a notch, vl gets a top margin
            // of e2 minus half the title height, e.g. e2 of 120px and a height of 80px give 80px.
            // With a notch, vm and vn get ds minus a quarter of the height, e.g. 60 minus 20 gives
            // 40px, and vn is placed below vl.
            if (titleText.getLineCount() > 1 && !SvipLayoutUtils.isNotchScreen(svipInsideActivity.this)) {
              int halfHeight = titleText.getHeight() / 2;
              int buttonSize = (int) svipInsideActivity.this.getResources().getDimension(R.dimen.e2);
              //顶部留出标题栏的位置
              RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.vl);
              RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleLayout.getLayoutParams().height);
              titleParams.setMargins(0, buttonSize - halfHeight, 0, 0);
              titleLayout.setLayoutParams(titleParams);
            } else if (titleText.getLineCount() > 1 && SvipLayoutUtils.isNotchScreen(svipInsideActivity.this)) {
              int quarterHeight = titleText.getHeight() / 4;
              int buttonSize = (int) svipInsideActivity.this.getResources().getDimension(R.dimen.ds);
              //顶部留出标题栏的位置
              RelativeLayout topQuarterLayout = (RelativeLayout) findViewById(R.id.vm);
              RelativeLayout.LayoutParams topQuarterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topQuarterLayout.getLayoutParams().height);
              topQuarterParams.setMargins(0, buttonSize - quarterHeight, 0, 0);
              topQuarterLayout.setLayoutParams(topQuarterParams);

              RelativeLayout bottomQuarterLayout = (RelativeLayout) findViewById(R.id.vn);
              RelativeLayout.LayoutParams bottomQuarterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomQuarterLayout.getLayoutParams().height);
              bottomQuarterParams.addRule(RelativeLayout.BELOW, R.id.vl);
              bottomQuarterParams.setMargins(0, buttonSize - quarterHeight, 0, 0);
              bottomQuarterLayout.setLayoutParams(bottomQuarterParams);
            }
            // Returning false cancels this draw pass, so the frame is drawn again with the new
            // layout params.
            return false;
          }
        });
  }

  public void updateCoverImage() {
    // Each handled entrance has a pair of drawables, and PhoneInfoUtil.isTaiwan() chooses between
    // them; 24 and 25 use the same pair.
    switch (entrance) {
      case 6:
        if (PhoneInfoUtil.isTaiwan()) {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p6));
        } else {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p5));
        }
        break;
      case 14:
        if (PhoneInfoUtil.isTaiwan()) {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p8));
        } else {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p7));
        }
        break;
      case 16:
        if (PhoneInfoUtil.isTaiwan()) {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p0));
        } else {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.oz));
        }
        break;
      case 24:
        if (PhoneInfoUtil.isTaiwan()) {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p4));
        } else {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p3));
        }
        break;
      case 25:
        if (PhoneInfoUtil.isTaiwan()) {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p4));
        } else {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p3));
        }
        break;
      case 26:
        if (PhoneInfoUtil.isTaiwan()) {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p2));
        } else {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p1));
        }
        break;
      case 27:
        if (PhoneInfoUtil.isTaiwan()) {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p_));
        } else {
          coverImage.setImageDrawable(getResources().getDrawable(R.drawable.p9));
        }
        break;
    }
  }

  public void setClickListeners() {
    closeButton.setOnClickListener(this);
    buyLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Close goes through onBackPressed, so it takes the same navigator path as the system back
    // key.
    switch (v.getId()) {
      case R.id.vo:
        this.onBackPressed();
        break;
      case R.id.vp:
        buySubscription();
        break;
    }
  }

  //购买
  public void buySubscription() {
    // The entrance is attached to the statistic, the event and the purchase call so a purchase can
    // be tied to the screen that opened this page.
    EventTracker.uploadStatistic("com.ghost.sibyl.svip.monthly.c", "j005", 0, entrance,
        null,"2");
    EventTracker.logEvent("subscribe_page_click_buy",  String.valueOf(entrance),"subscribe_month");

    SubscriptionManager.getInstance().startPurchase(this, "com.ghost.sibyl.svip.monthly.c",
        "subscribe_page_buy_success", String.valueOf(entrance),"subscribe_month");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(SubscribeStub event) {
    // Re-running updateTexts refreshes both the price and the copy before the navigator updates
    // its own price.
    updateTexts();
    SvipNavigator.getInstance().updatePrice(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageSubscribeEvent(SubscribeFlag event) {
    // Only an enabled subscription flag closes the page.
    if (event.getEnabled()) {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // super is not called; SvipNavigator decides what back shows for this entrance.
    SvipNavigator.getInstance().show(this, entrance);
  }

  @Override
  protected void onDestroy() {
    // The guard skips unregistering when EventBus no longer holds this subscriber; the navigator
    // is dismissed before the base teardown.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    SvipNavigator.getInstance().dismiss();
    super.onDestroy();
  }
}
