/*
 * Shows a subscription screen with a monthly card and a yearly card over a looping background
 * video. onCreate binds the views, fills the price text from stored preference strings and draws
 * both cards from two selection flags, which onClick keeps mutually exclusive. The buy area then
 * starts a purchase for whichever card is selected. EventBus events either refresh the prices or
 * close the screen once a subscription is enabled. Video playback keeps its position across pause
 * and resume through savedPosition and seekPending, and back navigation and teardown both go
 * through SvipNavigator.
 */
package com.zalnevo.predictor.svip.svipE;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.SubscribeFlag;
import com.zalnevo.predictor.svip.subscription.SubscribeStub;
import com.zalnevo.predictor.svip.subscription.SubscriptionManager;
import com.zalnevo.predictor.svip.svipC.SvipNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 月度/年度两张卡片的订阅页面，背景播放视频
 */
public class svipActivityE extends AppActivity implements View.OnClickListener {
  private boolean isLoading = false;

  private VideoView videoView;
  /**
   * Index 0 is the background for an unselected card and index 1 the background for a selected
   * card; both update methods read the array this way.
   */
  private int[] coverDrawables = new int[] {
      R.drawable.l0,
      R.drawable.kz
  };

  private RelativeLayout monthlyLayout;
  private ImageView monthlyBackground;
  private TextView monthlyTitle;
  private ImageView monthlyIcon;
  private TextView monthlyDesc;
  private TextView monthlyPrice;
  private RelativeLayout yearlyLayout;
  private ImageView yearlyBackground;
  private TextView yearlyTitle;
  private ImageView yearlyIcon;
  private TextView yearlyPrice;
  private TextView yearDiscountText;
  private RelativeLayout buyLayout;
  private ImageView backButton;

  /**
   * After any card click exactly one of these flags is true; the page opens with the monthly card
   * selected.
   */
  private boolean monthlySelected = true;
  private boolean yearlySelected = false;

  private int entrance;
  /**
   * Set in onPause so that the seek-complete listener restarts playback only for the seek that
   * resumes after a pause.
   */
  private boolean seekPending = false;
  /**
   * Separates the first prepare, which plays from the start, from later prepares after resume,
   * which seek back to savedPosition.
   */
  private boolean videoStarted = false;
  /**
   * Playback position in milliseconds, captured in onPause and used by the next prepare.
   */
  private int savedPosition = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so price and subscription events reach this
    // screen for its whole lifetime.
    EventBus.getDefault().register(this);
    // requestWindowFeature must run before setContentView or Android throws, so this order has to
    // stay.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.ce);
    // The entrance is read before any purchase can log it, and the views are bound before
    // refreshPrices and the update methods write to them; the two update calls draw the initial
    // monthly-selected state.
    readEntrance();
    bindViews();
    refreshPrices();
    setClickListeners();
    updateMonthlyView();
    updateYearlyView();
    initVideo();
  }

  public void bindViews() {
    monthlyLayout = (RelativeLayout) findViewById(R.id.ml);
    monthlyBackground = (ImageView) findViewById(R.id.mn);
    monthlyTitle = (TextView) findViewById(R.id.mq);
    monthlyIcon = (ImageView) findViewById(R.id.mm);
    monthlyDesc = (TextView) findViewById(R.id.mo);
    monthlyPrice = (TextView) findViewById(R.id.mp);
    yearlyLayout = (RelativeLayout) findViewById(R.id.ms);
    yearlyBackground = (ImageView) findViewById(R.id.mu);
    yearlyTitle = (TextView) findViewById(R.id.my);
    yearlyIcon = (ImageView) findViewById(R.id.mt);
    yearlyPrice = (TextView) findViewById(R.id.mw);
    yearDiscountText = (TextView) findViewById(R.id.mx);

    buyLayout = (RelativeLayout) findViewById(R.id.mi);
    backButton = (ImageView) findViewById(R.id.mh);
    videoView = (VideoView) findViewById(R.id.mr);
  }

  public void setClickListeners() {
    monthlyLayout.setOnClickListener(this);
    yearlyLayout.setOnClickListener(this);
    buyLayout.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Tapping the monthly card toggles the selection: if monthly was selected, yearly becomes
      // selected instead. Both cards are redrawn because both flags change.
      case R.id.ml:
        if (monthlySelected) {
          monthlySelected = false;
          yearlySelected = true;
        } else {
          monthlySelected = true;
          yearlySelected = false;
        }
        updateMonthlyView();
        updateYearlyView();
        break;
      // The yearly card mirrors the monthly toggle, so tapping a selected yearly card hands the
      // selection back to monthly.
      case R.id.ms:
        if (yearlySelected) {
          monthlySelected = true;
          yearlySelected = false;
        } else {
          monthlySelected = false;
          yearlySelected = true;
        }
        updateMonthlyView();
        updateYearlyView();
        break;
      case R.id.mi:
        // The flags are exclusive, so only one of the two purchase calls runs per tap.
        if (monthlySelected) {
          buyMonthly();
        }
        if (yearlySelected) {
          buyYearly();
        }
        break;
      case R.id.mh:
        this.onBackPressed();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back does not finish the activity directly; SvipNavigator is asked
    // to show its screen for this entrance instead.
    SvipNavigator.getInstance().show(this, entrance);
  }

  public void readEntrance() {
    // Falls back to 0 when the launching intent carries no entrance extra.
    entrance = getIntent().getIntExtra("subscribe_entrance", 0);
  }

  //购买
  public void buyMonthly() {
    // The statistic and the event both carry the entrance so a click can be attributed to the
    // screen that opened this page; the success event name and tag are handed to startPurchase for
    // its own reporting.
    EventTracker.uploadStatistic("com.ghost.sibyl.svip.monthly.a", "j005", 0, entrance,
        null,"2");
    EventTracker.logEvent("subscribe_page_click_buy", String.valueOf(entrance), "subscribe_month");

    SubscriptionManager.getInstance().startPurchase(this, "com.ghost.sibyl.svip.monthly.a",
        "subscribe_page_buy_success", String.valueOf(entrance), "subscribe_month");

  }

  public void buyYearly() {
    EventTracker.uploadStatistic("com.ghost.sibyl.svip.yearly.b", "j005", 0, entrance,
        null,"2");
    EventTracker.logEvent("subscribe_page_click_buy", String.valueOf(entrance),"subscribe_year");

    SubscriptionManager.getInstance().startPurchase(this, "com.ghost.sibyl.svip.yearly.b",
        "subscribe_page_buy_success", String.valueOf(entrance),"subscribe_year");
  }

  @Override
  protected void onDestroy() {
    // The isRegistered guard keeps unregister from running for a subscriber EventBus does not
    // hold; the navigator and the video player are then released before the base teardown.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    SvipNavigator.getInstance().dismiss();
    stopVideo();
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(SubscribeStub event) {
    // A SubscribeStub event means new prices may be stored, so the card text and the navigator's
    // price are both refreshed on the main thread.
    refreshPrices();
    SvipNavigator.getInstance().updatePrice(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageSubscribeEvent(SubscribeFlag event) {
    // Only an enabled flag closes the page; a disabled one leaves it open.
    if (event.getEnabled()) {
      finish();
      AppLogger.error("Subscribe", "finish");
    }
  }

  public void refreshPrices() {
    // When the stored string is null or empty, a placeholder resource string stands in for the
    // price. For a stored monthly price P, the price view shows p1, a space, P, a space, p2, then
    // a newline and p3.
    if (!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_month_price_a"))) {
      String price = PreferenceHelper.getString("subscribe_month_price_a");
      String monthlyPriceStr = getResources().getString(R.string.oq) + " " + price + getResources().getString(R.string.or);
      String monthlyDetails = getResources().getString(R.string.p1) + " " + price + " " + getResources().getString(R.string.p2) + "\n" + getResources().getString(R.string.p3);
      monthlyPrice.setText(monthlyDetails);
    } else {
      String monthlyPriceStr = getResources().getString(R.string.oq) + " " + getResources().getString(R.string.oh) + getResources().getString(R.string.or);
      String monthlyDetails = getResources().getString(R.string.p1) + " " + getResources().getString(R.string.oh) + " " + getResources().getString(R.string.p2) + "\n" + getResources().getString(R.string.p3);
      monthlyPrice.setText(monthlyDetails);
    }
    // The yearly total is written into both the title and the price view, and the discount line
    // places the same total between pn and po.
    if (!TextUtils.isEmpty(PreferenceHelper.getString("subscribe_year_total_price"))) {
      String price = PreferenceHelper.getString("subscribe_year_total_price");
      String yearlyPriceStr = getResources().getString(R.string.ot) + " " + price + " " + getResources().getString(R.string.ou);
      String yearlyDiscountStr = getResources().getString(R.string.pn) + " " + price + " " + getResources().getString(R.string.po);
      yearlyTitle.setText(yearlyPriceStr);
      yearlyPrice.setText(yearlyPriceStr);
      yearDiscountText.setText(yearlyDiscountStr);
    } else {
      String yearlyPriceStr = getResources().getString(R.string.ot) + " " + getResources().getString(R.string.ok) + " " + getResources().getString(R.string.ou);
      yearlyTitle.setText(yearlyPriceStr);
      String yearlyDiscountStr = getResources().getString(R.string.pn) + " " + getResources().getString(R.string.ok) + " " + getResources().getString(R.string.po);
      yearlyTitle.setText(yearlyPriceStr);
      yearlyPrice.setText(yearlyPriceStr);
      yearDiscountText.setText(yearlyDiscountStr);
    }
  }

  //更新卡片样式
  public void updateMonthlyView() {
    // A selected card shows its icon, description and price on the highlighted background; an
    // unselected card shows only its title on the plain background.
    if (!monthlySelected) {
      monthlyBackground.setBackground(getResources().getDrawable(coverDrawables[0]));

      monthlyIcon.setVisibility(View.GONE);
      monthlyTitle.setVisibility(View.VISIBLE);
      monthlyDesc.setVisibility(View.GONE);
      monthlyPrice.setVisibility(View.GONE);
    } else {
      monthlyBackground.setBackground(getResources().getDrawable(coverDrawables[1]));

      monthlyIcon.setVisibility(View.VISIBLE);
      monthlyTitle.setVisibility(View.GONE);
      monthlyDesc.setVisibility(View.VISIBLE);
      monthlyPrice.setVisibility(View.VISIBLE);
    }
  }

  public void updateYearlyView() {
    // Follows the monthly pattern, with the discount text shown only while the yearly card is
    // selected.
    if (!yearlySelected) {
      yearlyBackground.setBackground(getResources().getDrawable(coverDrawables[0]));

      yearlyIcon.setVisibility(View.GONE);
      yearlyTitle.setVisibility(View.VISIBLE);
      yearlyPrice.setVisibility(View.GONE);
      yearDiscountText.setVisibility(View.GONE);
    } else {
      yearlyBackground.setBackground(getResources().getDrawable(coverDrawables[1]));

      yearlyIcon.setVisibility(View.VISIBLE);
      yearlyTitle.setVisibility(View.GONE);
      yearlyPrice.setVisibility(View.VISIBLE);
      yearDiscountText.setVisibility(View.VISIBLE);
    }
  }

  private void initVideo() {
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        // The seek-complete listener is attached on every prepare, because each prepare hands over
        // a MediaPlayer.
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
          @Override
          public void onSeekComplete(MediaPlayer mp) {
            if (seekPending) {
              videoView.start();
              seekPending = false;
              AppLogger.debug("Subscribe", "onSeekComplete");
            }
          }
        });
        // 首次准备好时直接播放，之后恢复到暂停时的位置
        if (!videoStarted) {
          videoView.start();
          AppLogger.debug("Subscribe", "onPrepared");
          videoStarted = true;
        } else {
          // After a pause the prepared player seeks to savedPosition; playback restarts in
          // onSeekComplete because seekPending is still true at that point.
          AppLogger.debug("Subscribe", "mVideo.seekTo");
          videoView.seekTo(savedPosition);
        }
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes the background video loop.
        videoView.start();
        AppLogger.debug("Subscribe", "onCompletion");
      }
    });
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        stopVideo();
        AppLogger.error("Subscribe", "onError");
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not go on to the completion callback.
        return true;
      }
    });
    try {
      // The video is addressed as a raw resource of this package through an android.resource URI;
      // setting it starts preparation, which ends in onPrepared above.
      String uri = "android.resource://" + getPackageName() + "/raw/2131689472";
      Uri videoUri = Uri.parse(uri);
      videoView.setVideoURI(videoUri);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 停止播放并释放资源
  private void stopVideo() {
    try {
      // Called from onError and onDestroy; any exception is caught and printed so that teardown
      // carries on.
      videoView.stopPlayback();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // VideoView.resume reopens the video, which fires onPrepared again and so takes the seek-back
    // path once videoStarted is true.
    if (!videoView.isPlaying()) {
      videoView.resume();
      AppLogger.debug("Subscribe", "mVideo.resume()");
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The position is saved before pausing, and seekPending flags the next seek completion to
    // restart playback.
    if (videoView.canPause()) {
      savedPosition = videoView.getCurrentPosition();
      videoView.pause();
      seekPending = true;
      AppLogger.debug("Subscribe", "mVideo.pause()");
    }
  }
}
