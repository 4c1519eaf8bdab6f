/*
 * Shows the palm reading result passed in as a serialized HandResult, but only to VIP users or
 * users with a free chance left; others see a placeholder and a check prompt that opens the SVIP
 * page. onCreate may open that page at once and set needsGuide, which the next onRestart consumes
 * to offer a rewarded-ad dialog once, remembered in preferences. onResume decides again on every
 * return what is visible, including the ad button. Back navigation leads to the main launcher with
 * an interstitial, unless a rating dialog is shown first.
 */
package com.zalnevo.predictor.palmistry;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.ads.AdDialog;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.beans.palmistrybean.HandResult;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;

public class PrePalmistryScanResultA extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PalmistryResultAdapter adapter;
    private HandResult handResult;
    private ImageView backButton;
    private TextView titleText;
    private ImageView placeholder;
    private TextView checkHandText;
    private RelativeLayout adLayout;
    /**
     * Set once the rating dialog has been shown, so later back presses skip it and leave directly.
     */
    private boolean mDialogShow = false;
    /**
     * True only when onCreate opened the SVIP page; onRestart clears it, so the guide logic runs
     * on the first return alone.
     */
    private boolean needsGuide = false;
    private boolean frist = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SVIP page is started before the layout is set up; this activity is still built, and
        // returning from that page goes through onRestart and onResume.
        if(!PurchaseStore.isVip()){
            boolean reward = AdManager.getInstance().hasFreeChance();
            if(!reward){
                SvipNavigator.showSvipInsideActivity(this, 14);
                needsGuide = true;
            }
        }
        setContentView(R.layout.bo);
        // initData must come before initRecycler, which needs the adapter, and initViews must come
        // before initRecycler and setOnClickListener, which use the views it finds.
        initData();
        initViews();
        initRecycler();
        setOnClickListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (PurchaseStore.isVip()){
            adLayout.setVisibility(View.GONE);
        } else{
            if(!PurchaseStore.isVip() && needsGuide){
                EventTracker.track("dh_palmistry_enter_guide");
                needsGuide = false;
                // The flag is written only when the dialog is really shown, so the offer appears
                // at most once across launches; needsGuide is already cleared, so if no ad is
                // ready this instance does not try again.
                if (!PreferenceHelper.getBoolean("ad_first_enter_palmistry_scan", false)){
                    adLayout.setVisibility(View.GONE);
                    if(AdManager.getInstance().isAdReady() && !PurchaseStore.isVip()
                            && !AdManager.getInstance().hasFreeChance() ){
                        AppLogger.error("PrePalmistryScanResultA","有缓存视频，展示激励视频弹窗");
                        AdDialog.getInstance().show(PrePalmistryScanResultA.this, 14,adCallback);
                        PreferenceHelper.putBoolean("ad_first_enter_palmistry_scan", true);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only in onCreate, so a change of VIP status or free chance
        // made on another screen takes effect on return.
        if(!PurchaseStore.isVip() && ! AdManager.getInstance().hasFreeChance()){
            recyclerView.setVisibility(View.GONE);
            placeholder.setVisibility(View.VISIBLE);
            checkHandText.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
            checkHandText.setVisibility(View.GONE);
            EventTracker.track("dh_palmistry_enter_result");
        }

        // The ad button appears only when an ad is ready, the dialog offer has already been made
        // once and that dialog is not on screen now.
        if (AdManager.getInstance().isAdReady() ){
            if( PreferenceHelper.getBoolean("ad_first_enter_palmistry_scan", false)
                    && !AdDialog.getInstance().isShowing()){
                adLayout.setVisibility(View.VISIBLE);
                EventTracker.track("ad_result_show_btn", String.valueOf(14), "");
            }else{
                adLayout.setVisibility(View.GONE);
            }
        }else{
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // h1 is the back button, l3 the check prompt and kz the ad layout, as bound in initViews.
        switch (v.getId()){
            case R.id.h1:
                onBackPressed();
                break;
            case R.id.l3:
                EventTracker.track("dh_palmistry_click_check");
                SvipNavigator.showSvipInsideActivity(this, 14);
                break;
            case R.id.kz:
                AdManager.getInstance().showOrLoadAd(PrePalmistryScanResultA.this, false);
                EventTracker.track("ad_result_click_btn", String.valueOf(14), "");
                break;
        }
    }

    public void initViews(){
        recyclerView = (RecyclerView)findViewById(R.id.l8);
        backButton = (ImageView)findViewById(R.id.h1);
        titleText = (TextView)findViewById(R.id.h3);
        titleText.setText(getResources().getString(R.string.jh));
        placeholder = (ImageView)findViewById(R.id.l1);
        checkHandText = (TextView)findViewById(R.id.l3);
        adLayout = (RelativeLayout)findViewById(R.id.kz);
    }

    public void initData(){
        // The starting intent must carry a HandResult under hand_result; without it handResult is
        // null and the next line throws.
        handResult = (HandResult) getIntent().getSerializableExtra("hand_result");
        adapter = new PalmistryResultAdapter(this,handResult.getHand_infos());
    }

    public void initRecycler(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }

    public void setOnClickListener(){
        backButton.setOnClickListener(this);
        checkHandText.setOnClickListener(this);
        adLayout.setOnClickListener(this);
    }
    /**
     * Used by the one-time dialog from onRestart: watching asks AdManager to show or load an ad
     * with the application context, and skipping hides the ad button.
     */
    private AdDialog.AdDialogListener adCallback = new AdDialog.AdDialogListener() {
        @Override
        public void onWatch() {
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);
        }

        @Override
        public void onSkip() {
            adLayout.setVisibility(View.GONE);
        }
    };
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press never finishes this activity by
        // itself; it either opens the rating dialog or starts the main launcher and an
        // interstitial.
        if(!mDialogShow && TrialVoucherManager.shouldShowBaseRating()){
            showExitDialog();
        }else{
            PreMainLauncher.launchPreMain(this);
            InterstitialAdManager.getInstance().showAd("8387");
        }
    }

    public void showExitDialog(){
        // Repeats the check from onBackPressed so it also holds when called directly; if the
        // dialog may not be shown, the activity just finishes.
        if(!mDialogShow && TrialVoucherManager.shouldShowBaseRating()){
            mDialogShow = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object data) {

                }

                @Override
                public void onCancel(Object data) {
                    // Dismissing the rating dialog takes the same exit path as a back press
                    // without it.
                    PreMainLauncher.launchPreMain(PrePalmistryScanResultA.this);
                    InterstitialAdManager.getInstance().showAd("8387");
                }
            });
        }else{
            finish();
        }
    }

}
