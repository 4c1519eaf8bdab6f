/*
 * Takes the user through the question pages of a palm reading, shows its result, then lets them
 * continue into the following readings. onCreate picks the starting hand from the Intent. nextPage
 * and handleBack move currentPage, and showCurrentPage or showPreviousPage redraw the grid, while
 * the adapter records taps on the shared PalmItem objects. On the result view the answers are
 * joined for PalmOptions. Non-VIP users past the first reading get a VIP overlay, ad offers and
 * voucher prompts. resultShown links onResume, handleBack and showPreviousPage.
 */
package com.zalnevo.predictor.palm;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.ads.AdDialog;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.trialvoucher.TrialVoucherResultCallback;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;

import java.util.ArrayList;

public class PrePalmContentA extends BaseActivity implements  View.OnClickListener {

    private static final String logTag = PrePalmContentA.class.getSimpleName();

    /**
     * 图片容器
     */
    private GridView gridView;
    private TextView pageCounterText;
    private ImageView blurBackground;
    /**
     * 适配器
     */
    private PalmContentAdapter adapter;
    private TextView continueButton;
    private TextView resultButton;
    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 大标题
     */
    private TextView handNameText;
    /**
     * 当前页标题
     */
    private TextView pageText;
    /**
     * 测试结果的容器
     */
    private NestedScrollView resultScroll;
    private ImageView resultImage;
    private TextView resultText;
    /**
     * 观看广告
     */
    private RelativeLayout adLayer;
    /**
     * This stays true until the first page has been drawn, so only that first page appears without
     * the slide animation.
     */
    private boolean firstPage = true;
    private RelativeLayout vipLayout;

    /**
     * Activity
     */
    private Activity activity;

    /**
     * 传递过来的postion
     */
    private int handIndex = 0;
    /**
     * 初始的位置
     */
    private int initialHandIndex = 0;
    /**
     * Holds all readings from the Intent. handIndex picks currentHand from this list, and
     * continuing past its last entry closes the activity.
     */
    private ArrayList<PalmHand> allHands;
    private PalmHand currentHand;
    /**
     * True while the result view is displayed. showCurrentPage sets it, and onResume, handleBack
     * and showPreviousPage read it.
     */
    private boolean resultShown = false;

    /**
     * 开启广告的回调
     */
    private AdDialog.AdDialogListener adListener = new AdDialog.AdDialogListener(){

        @Override
        public void onSkip() {
            // Skipping only hides the ad layer; the VIP overlay stays.
            adLayer.setVisibility(View.GONE);
        }

        @Override
        public void onWatch() {
            // This uses the application context, whereas the ad-layer click passes this activity.
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);
        }
    };
    /**
     * This is set by the back press that opens the rating dialog, so the prompt appears at most
     * once per activity instance.
     */
    private boolean exitRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b5);
        activity = this;

        // The default of 0 opens the first reading. initialHandIndex keeps this starting value.
        handIndex = getIntent().getIntExtra("all_selected_position", 0);
        initialHandIndex = handIndex;
        // The next line needs this extra to be present and handIndex to lie within it.
        allHands = (ArrayList<PalmHand>) getIntent().getSerializableExtra("all_hand_list");
        currentHand = allHands.get(handIndex);
        vipLayout = findViewById(R.id.pk);
        blurBackground = findViewById(R.id.pj);
        resultButton = findViewById(R.id.pl);
        gridView = findViewById(R.id.pm);
        continueButton = findViewById(R.id.pr);
        handNameText = findViewById(R.id.pq);
        pageCounterText = findViewById(R.id.ps);
        pageText = findViewById(R.id.px);
        resultScroll = findViewById(R.id.pv);
        resultImage = findViewById(R.id.pu);
        resultText = findViewById(R.id.pt);
        adLayer = findViewById(R.id.kz);
        adLayer.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        findViewById(R.id.pi).setOnClickListener(this);
        // The adapter starts empty; showCurrentPage loads the first page's items right after.
        adapter = new PalmContentAdapter(this, new ArrayList<>());
        gridView.setAdapter(adapter);

        // currentPage starts at 1, so this shows pages.get(0) of the chosen hand.
        showCurrentPage();
        trackContentEnter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pi) {
            handleBack();

        } else if (v.getId() == R.id.pr) {
            // This is tracked before handIndex changes, so the event names the reading just
            // finished.
            trackContinue();
            // currentPage is set to 0 because nextPage increments it before drawing, which lands
            // on page 1 of the next reading.
            currentPage = 0;
            handIndex++;
            // Past the last reading there is nothing to continue to, so the activity closes.
            if (handIndex >= allHands.size()) {
                finish();
                return;
            }
            currentHand = allHands.get(handIndex);
            nextPage();

        } else if (v.getId() == R.id.pl) {
            trackClickResult();
            // If a voucher count is left, confirming spends one and removes the overlay. Otherwise
            // the VIP screen opens with this reading's ad position.
            if (TrialVoucherManager.hasReceiveCount()) {
                PromptDialogs.getInstance().showConsumeDialog(this, new ActionCallback() {
                    @Override
                    public void onConfirm(Object param) {
                        TrialVoucherManager.decrementReceiveCount();
                        vipLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(Object param) {

                    }
                }, "hand_result");
            } else {
                SvipNavigator.showSvipActivity(this, getAdPosition());
            }

        } else if (v.getId() == R.id.kz) {
            // 开启广告
            AdManager.getInstance().showOrLoadAd(activity, false);
            // The ad position is sent as text, for example "11" for the third reading.
            EventTracker.trackEvent("ad_result_click_btn", getAdPosition() + "", "");
        }
    }

    /**
     * 广告位置
     *
     * @return the position that display for ad
     */
    private int getAdPosition() {
        // Readings 0 to 3 map to positions 9 to 12, and any other index keeps 9. Example:
        // handIndex 2 gives 11.
        int position = 9;
        if (handIndex == 0) {
            position = 9;

        } else if (handIndex == 1) {
            position = 10;

        } else if (handIndex == 2) {
            position = 11;

        } else if (handIndex == 3) {
            position = 12;
        }
        return position;
    }

    /**
     * Both the adapter after a tap and the continue button call this. Hiding the ad layer first
     * keeps it off question pages.
     */
    public void nextPage() {
        // 隐藏广告视图
        adLayer.setVisibility(View.GONE);
        currentPage++;
        showCurrentPage();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.debug(logTag, "onResume()");
        // The VIP layer and ad choices apply only on the result view of a hand after the first, for
        // a non-VIP user with no free chance left, as in showBlurOverlay.
        if (!PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance() && resultShown && handIndex != 0) {
            vipLayout.setVisibility(View.VISIBLE);
            // Once the one-time dialog has been offered (the flag is true), a ready ad is offered
            // through the ad layer instead, unless the dialog is still on screen.
            if (AdManager.getInstance().isAdReady()
                    && PreferenceHelper.getBoolean("ad_first_enter_palm_hand", false)
                    && !AdDialog.getInstance().isShowing()
                    && resultShown) {
                adLayer.setVisibility(View.VISIBLE);
                EventTracker.trackEvent("ad_result_show_btn", getAdPosition() + "", "");
            } else {
                adLayer.setVisibility(View.GONE);
            }

            // 首次进入时展示激励视频弹窗
            if (!PreferenceHelper.getBoolean("ad_first_enter_palm_hand", false) && resultShown) {
                adLayer.setVisibility(View.GONE);
                // The flag written below sends later resumes to the ad-layer branch. If no ad is
                // cached, the flag stays false and the dialog is tried again on the next resume.
                if (AdManager.getInstance().isAdReady() && !PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance()) {
                    AppLogger.error(logTag, "有缓存视频，展示激励视频弹窗");
                    AdDialog.getInstance().show(activity, getAdPosition(), adListener);
                    PreferenceHelper.putBoolean("ad_first_enter_palm_hand", true);
                }
            }
        } else {
            // The overlay is hidden for VIP users, for users with a free chance, on question pages
            // and on the first reading.
            vipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 查看结果页回退
     */
    public void handleBack() {
        // The rating prompt only interrupts a back press from the result view. Confirming requests
        // the comment voucher and keeps the activity open; cancelling closes it.
        if (!exitRequested && TrialVoucherManager.shouldShowBaseRating() && resultShown) {
            exitRequested = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object param) {
                    // A good rating earns the store-comment trial voucher.
                    vipListener.onConfirm("comment");
                }

                @Override
                public void onCancel(Object param) {
                    finish();
                }
            });
        } else {
            // The decrement comes first because showPreviousPage expects currentPage to already be
            // the page to return to.
            currentPage--;
            showPreviousPage();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            // Returning true skips the superclass handling of the back key, so only handleBack
            // acts on it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 展示当前页
     */
    private void showCurrentPage() {
        try {
            ArrayList<PalmPage> pages = currentHand.getPages();
            // The activity closes when the last reading goes one step past its result; with 4
            // pages that is currentPage 5.
            if (handIndex == allHands.size() - 1 && (currentPage - 1) == pages.size()) {
                finish();
                return;
            }
            // Pages 1 to size-1 are questions showing pages.get(currentPage - 1), and reaching
            // size switches to the result. Example with 4 pages: currentPage 1 to 3 show pages 0
            // to 2 as "(1/3)" to "(3/3)", and 4 shows the result with page 3's image.
            if (currentPage >= pages.size()) {
                resultScroll.setVisibility(View.VISIBLE);
                pageText.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                pageCounterText.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                resultImage.setImageResource(pages.get(pages.size() - 1).getImageRes());
                resultText.setText(buildResultText(currentHand));
                continueButton.setText(getResources().getString(R.string.f5));
                trackResult();
                resultShown = true;
                // 未购买时显示底部的购买视图
                showBlurOverlay();
                // This returns before the grid code, so the adapter keeps the last question page's
                // items.
                return;
            }

            // On a question page, clear the result flag and any overlay left from an earlier
            // result view.
            resultShown = false;
            vipLayout.setVisibility(View.GONE);
            pageCounterText.setText("(" + currentPage + "/" + (pages.size() - 1) + ")");
            pageCounterText.setVisibility(View.VISIBLE);
            resultScroll.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            pageText.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);

            handNameText.setText(currentHand.getName());
            PalmPage palmPage = pages.get(currentPage - 1);
            pageText.setText(palmPage.getTitle());

            ArrayList<PalmItem> items = palmPage.getItems();
            // This resets the adapter's remembered position before the new items arrive. The
            // items' own selection values stay, so earlier answers survive a revisit.
            adapter.clearSelection();
            adapter.setItems(items);

            // 列表刷新回调
            onListRefreshed();

            if (!firstPage) {
                // 加载动画
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.a2);
                gridView.startAnimation(animation);
            }
            firstPage = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示前页
     */
    private void showPreviousPage() {
        try {
            if (AppLogger.isEnabled()) {
                AppLogger.debug(
                        logTag,
                        "refreshBack" + " mCurrentPage = " + currentPage
                                + " ,,, mAllSelectedPosition = " + handIndex);
            }

            ArrayList<PalmPage> pages = currentHand.getPages();
            // Reaching page 0 closes the activity in every case, so backing out of a later
            // reading's first page does not return to the previous reading.
            if (handIndex == initialHandIndex && currentPage == 0) {
                finish();
                return;
            }
            if (currentPage == 0) {
                finish();
                return;
            }
            // A back press from the result view, where currentPage is already lowered to size-1,
            // closes the activity instead of reopening the last question.
            if (resultShown) {
                finish();
                return;
            }

            pageCounterText.setText("(" + currentPage + "/" + (pages.size() - 1) + ")");
            pageCounterText.setVisibility(View.VISIBLE);
            resultScroll.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            pageText.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);

            handNameText.setText(currentHand.getName());
            PalmPage palmPage = pages.get(currentPage - 1);
            pageText.setText(palmPage.getTitle());

            ArrayList<PalmItem> items = palmPage.getItems();
            adapter.clearSelection();
            adapter.setItems(items);

            // 回退后刷新回调
            onItemClicked();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the selections of all chosen items in page order into one string of grid positions,
     * then passes it to the PalmOptions builder for this reading. Example: choices at positions 1,
     * 0 and 2 give "102". A null hand, or an index outside 0 to 3, yields "".
     */
    private String buildResultText(PalmHand uiOption) {
        String text = "";
        String selection = "";
        if(uiOption == null){
            return text;
        }
        ArrayList<PalmPage> palmPages = uiOption.getPages();
        for (PalmPage page : palmPages) {
            ArrayList<PalmItem> palmItems = page.getItems();
            if(palmItems == null){
                continue;
            }
            for (PalmItem palmItem : palmItems) {
                // Only tapped items add to the string; each page holds at most one, since the
                // adapter resets the others on that page.
                if (palmItem.getSelection() != -1) {
                    selection += palmItem.getSelection();
                }
            }
        }

        if (handIndex == 0) {
            text = PalmOptions.buildThreeSectionText(selection);

        } else if (handIndex == 1) {
            text = PalmOptions.buildFourSectionText(selection);

        } else if (handIndex == 2) {
            text = PalmOptions.buildFourSectionTextSecond(selection);

        } else if (handIndex == 3) {
            text = PalmOptions.buildFourSectionTextThird(selection);

        }
        return text;
    }

    public void onListRefreshed() {
    }

    public void onItemClicked() {
    }

    /**
     * Readings 0 to 3 map to the labels life, wisdom, feeling and fate, and any other index sends
     * no event. The four track methods below use the same mapping with other event names.
     */
    private void trackContentEnter() {
        if (handIndex == 0) {
            EventTracker.trackEvent("dh_hand_content_page", "life");

        } else if (handIndex == 1) {
            EventTracker.trackEvent("dh_hand_content_page", "wisdom");

        } else if (handIndex == 2) {
            EventTracker.trackEvent("dh_hand_content_page", "feeling");

        } else if (handIndex == 3) {
            EventTracker.trackEvent("dh_hand_content_page", "fate");

        }
    }

    private void trackResult() {
        if (handIndex == 0) {
            EventTracker.trackEvent("dh_hand_content_result", "life");

        } else if (handIndex == 1) {
            EventTracker.trackEvent("dh_hand_content_result", "wisdom");

        } else if (handIndex == 2) {
            EventTracker.trackEvent("dh_hand_content_result", "feeling");

        } else if (handIndex == 3) {
            EventTracker.trackEvent("dh_hand_content_result", "fate");

        }
    }

    private void trackContinue() {
        if (handIndex == 0) {
            EventTracker.trackEvent("dh_hand_content_click_continue", "life");

        } else if (handIndex == 1) {
            EventTracker.trackEvent("dh_hand_content_click_continue", "wisdom");

        } else if (handIndex == 2) {
            EventTracker.trackEvent("dh_hand_content_click_continue", "feeling");

        } else if (handIndex == 3) {
            EventTracker.trackEvent("dh_hand_content_click_continue", "fate");

        }
    }

    /**
     * showBlurOverlay sends this only when it actually shows the overlay.
     */
    private void trackBlur() {
        if (handIndex == 0) {
            EventTracker.trackEvent("dh_hand_content_show_blur", "life");

        } else if (handIndex == 1) {
            EventTracker.trackEvent("dh_hand_content_show_blur", "wisdom");

        } else if (handIndex == 2) {
            EventTracker.trackEvent("dh_hand_content_show_blur", "feeling");

        } else if (handIndex == 3) {
            EventTracker.trackEvent("dh_hand_content_show_blur", "fate");

        }
    }

    private void trackClickResult() {
        if (handIndex == 0) {
            EventTracker.trackEvent("dh_hand_content_click_result", "life");

        } else if (handIndex == 1) {
            EventTracker.trackEvent("dh_hand_content_click_result", "wisdom");

        } else if (handIndex == 2) {
            EventTracker.trackEvent("dh_hand_content_click_result", "feeling");

        } else if (handIndex == 3) {
            EventTracker.trackEvent("dh_hand_content_click_result", "fate");

        }
    }

    /**
     * 未购买时展示结果蒙层
     */
    private void showBlurOverlay(){
        // The first reading is never covered. Later readings are covered for users who are neither
        // VIP nor hold a free ad chance.
        if (!PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance()) {
            if(handIndex != 0){
                trackBlur();
                // 显示
                vipLayout.setVisibility(View.VISIBLE);

                // 展示蒙层背景图
                blurBackground.setImageResource(R.drawable.h3);
            }
        }
    }

    /**
     * 领取试用券的回调
     */
    private ActionCallback vipListener = new ActionCallback() {
        @Override
        public void onConfirm(Object param) {
            // param is the voucher type, which is "comment" when the call comes from the rating
            // dialog.
            final String type = (String) param;
            // This activity must be an RxAppCompatActivity, or the cast throws.
            com.trello.rxlifecycle.components.support.RxAppCompatActivity lifecycleActivity = (com.trello.rxlifecycle.components.support.RxAppCompatActivity) activity;
            TrialVoucherResultCallback callback = new TrialVoucherResultCallback(lifecycleActivity);
            callback.setCouponsType(type);
            // The same type goes to both the callback and the request.
            TrialVoucherManager.requestTrialVoucher(lifecycleActivity, callback, 1, type);
        }

        @Override
        public void onCancel(Object param) {

        }
    };
}
