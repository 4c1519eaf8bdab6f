/*
 * Builds the home screen of feature cards. The layout is inflated from the Activity given to
 * setActivity, and every card click goes to one onClick that logs an analytics event and opens
 * that feature's Activity; eight of the ten feature cards first request an interstitial ad. At
 * setup a banner ad loads into its container, and the VIP flag from PurchaseStore picks
 * showVipContent or hideVipContent, which swap the VIP icon image and toggle eight lock icons
 * together. A popup looked up in the window after the first layout is shown from the VIP icon and
 * closed by tapping it or through hidePopup.
 */
package com.zalnevo.predictor.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.ads.AdManager;
import com.zalnevo.predictor.ads.mopub.MoPubAdLoader;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.ethnicityanalyzer.EthnicityAnalyzerMainActivity;
import com.zalnevo.predictor.faceanalysis.FaceAnalysisMainActivity;
import com.zalnevo.predictor.facereader.FaceReaderMainActivity;
import com.zalnevo.predictor.facescan.PreFaceScanMainActivity;
import com.zalnevo.predictor.love.LoveMainActivity;
import com.zalnevo.predictor.old.PreOldMainA;
import com.zalnevo.predictor.palm.PrePalmHandA;
import com.zalnevo.predictor.palmistry.PrePalmistryScanMainA;
import com.zalnevo.predictor.pastLife.PrePastLifeMainActivity;
import com.zalnevo.predictor.psychtest.PsychtestMainActivity;
import com.zalnevo.predictor.setting.SetUpA;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.view.RoundImageView;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "d";

    private View rootView;
    /**
     * Host set through setActivity; it serves as the inflation context and as the source of every
     * Intent, so it must be set before onCreateView runs.
     */
    private Activity activity;

    private ImageView vipIcon;
    /**
     * Found in the whole window only after the first layout pass, so it stays null until then;
     * isPopupVisible and hidePopup check for that.
     */
    private RelativeLayout popupLayout;
    /**
     * Dim layer behind the popup, always hidden together with it.
     */
    private RelativeLayout vipOverlay;
    private RelativeLayout bannerLayout;
    private MoPubAdLoader bannerHelper;

    // Lock
    private ImageView lockIcon1;
    /**
     * Lock badges switched all at once by showVipContent and hideVipContent, never one by one.
     */
    private ImageView lockIcon2;
    private ImageView lockIcon3;
    private ImageView lockIcon4;
    private ImageView lockIcon5;
    private ImageView lockIcon6;
    private ImageView lockIcon7;
    private ImageView lockIcon8;

    /**
     * Each card gets its background drawable once in initViews; clicks are registered on other
     * ids, not on these images.
     */
    private RoundImageView cardImage1;
    private RoundImageView cardImage2;
    private RoundImageView cardImage3;
    private RoundImageView cardImage4;
    private RoundImageView cardImage5;
    private RoundImageView cardImage6;
    private RoundImageView cardImage7;
    private RoundImageView cardImage8;
    private RoundImageView cardImage9;
    private RoundImageView cardImage10;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means container's layout params are not applied to the root; a null
        // activity here makes LayoutInflater.from fail.
        rootView = LayoutInflater.from(activity).inflate(R.layout.bi, null);
        initViews();

        return rootView;
    }

    /**
     * Runs once per onCreateView, so every recreated view wires new listeners and starts a new
     * banner loader.
     */
    private void initViews() {
        // These eleven ids plus the VIP icon below are exactly the twelve ids that onClick
        // branches on.
        rootView.findViewById(R.id.kh).setOnClickListener(this);
        rootView.findViewById(R.id.jj).setOnClickListener(this);
        rootView.findViewById(R.id.kl).setOnClickListener(this);
        rootView.findViewById(R.id.jq).setOnClickListener(this);
        rootView.findViewById(R.id.jt).setOnClickListener(this);

        rootView.findViewById(R.id.ud).setOnClickListener(this);
        rootView.findViewById(R.id.kd).setOnClickListener(this);

        rootView.findViewById(R.id.ko).setOnClickListener(this);
        rootView.findViewById(R.id.jn).setOnClickListener(this);
        rootView.findViewById(R.id.kr).setOnClickListener(this);
        rootView.findViewById(R.id.jw).setOnClickListener(this);

        cardImage1 = rootView.findViewById(R.id.kq);
        cardImage1.setBackgroundImage(R.drawable.j3);

        cardImage2 = rootView.findViewById(R.id.jp);
        cardImage2.setBackgroundImage(R.drawable.ij);

        vipIcon = (ImageView) rootView.findViewById(R.id.ue);
        vipIcon.setOnClickListener(this);

        lockIcon1 = (ImageView) rootView.findViewById(R.id.jl);
        cardImage3 = rootView.findViewById(R.id.ji);
        cardImage3.setBackgroundImage(2131230967);

        lockIcon2 = (ImageView) rootView.findViewById(R.id.kf);
        cardImage4 = rootView.findViewById(R.id.kc);
        cardImage4.setBackgroundImage(R.drawable.iz);
        vipOverlay = rootView.findViewById(R.id.uf);

        lockIcon3 = (ImageView) rootView.findViewById(R.id.jv);
        cardImage5 = rootView.findViewById(R.id.js);
        cardImage5.setBackgroundImage(R.drawable.ik);

        lockIcon5 = (ImageView) rootView.findViewById(R.id.km);
        cardImage7 = rootView.findViewById(R.id.kk);
        cardImage7.setBackgroundImage(R.drawable.j1);

        lockIcon4 = (ImageView) rootView.findViewById(R.id.kj);
        cardImage6 = rootView.findViewById(R.id.kg);
        cardImage6.setBackgroundImage(R.drawable.j0);

        lockIcon7 = (ImageView) rootView.findViewById(R.id.kp);
        cardImage9 = rootView.findViewById(R.id.kn);
        cardImage9.setBackgroundImage(R.drawable.ps);

        lockIcon8 = (ImageView) rootView.findViewById(R.id.jo);
        cardImage10 = rootView.findViewById(R.id.jm);
        cardImage10.setBackgroundImage(R.drawable.pe);

        lockIcon6 = (ImageView) rootView.findViewById(R.id.um);
        cardImage8 = rootView.findViewById(R.id.uk);
        cardImage8.setBackgroundImage(R.drawable.ph);

        bannerLayout = rootView.findViewById(R.id.s7);
        // The loader is bound to this container; hideBanner later only hides the container and
        // leaves bannerHelper alone.
        bannerHelper = new MoPubAdLoader(bannerLayout);
        bannerHelper.loadAd();

        // The VIP flag is read once when the view is built; later changes show up only if a caller
        // invokes showVipContent or hideVipContent.
        if(!PurchaseStore.isVip()) {
            hideVipContent();
        } else {
            showVipContent();
        }

        // The popup is not part of this fragment's layout, so it is searched from getRootView once
        // the hierarchy is attached and laid out.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                popupLayout = rootView.getRootView().findViewById(R.id.uj);

                // Set up the click listener for the popup layout
                popupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupLayout.setVisibility(View.GONE); // Hide popup on click
                        // Closing the popup also hides its overlay, the same pair that hidePopup
                        // clears.
                        vipOverlay.setVisibility(View.GONE);
                    }
                });

                // Remove the listener to prevent multiple executions
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Only changes container visibility; the banner loader is not stopped.
     */
    public void hideBanner() {
        bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Settings and the VIP icon open without an ad request, and among feature cards only face
        // analysis (jq) and psychtest (kr) skip loadInterstitialAd. Each branch logs its event
        // before starting its Activity.
        if(v.getId() == R.id.ud) {
            EventTracker.trackEvent("dh_click_main_setting");
            startActivity(new Intent(activity, SetUpA.class));
        } else if(v.getId() == R.id.ue) {
            EventTracker.trackEvent("dh_click_main_vip_icon");
            // 先判断是否为VIP
            if(PurchaseStore.isVip()) {
                // 弹出VIP弹框
                vipOverlay.setVisibility(View.VISIBLE);
                popupLayout.setVisibility(View.VISIBLE);
            } else {
                // Non-VIP users are sent to the subscription screen with argument 2, while VIP
                // users get the in-place popup and overlay.
                SvipNavigator.showSvipActivity(activity, 2);
            }

        } else if(v.getId() == R.id.jj) {
            // The ad request is made before the feature Activity starts, so both happen from the
            // same click.
            loadInterstitialAd();
            EventTracker.trackEvent("dh_click_main_aging");
            startActivity(new Intent(activity, PreOldMainA.class));
        } else if(v.getId() == R.id.kl) {
            loadInterstitialAd();
            EventTracker.trackEvent("dh_click_main_palmistry");
            startActivity(new Intent(activity, PrePalmistryScanMainA.class));
        }  else if(v.getId() == R.id.ko) {
            loadInterstitialAd();
            EventTracker.trackEvent("dh_click_main_past_life");
            startActivity(new Intent(activity, PrePastLifeMainActivity.class));
        } else if(v.getId() == R.id.jn) {
            loadInterstitialAd();
            EventTracker.trackEvent("dh_click_main_ethnicity_analyzer");
            startActivity(new Intent(activity, EthnicityAnalyzerMainActivity.class));
        } else if(v.getId() == R.id.jw) {
            loadInterstitialAd();
            EventTracker.trackEvent("dh_click_main_face_scan");
            startActivity(new Intent(activity, PreFaceScanMainActivity.class));
        } else if(v.getId() == R.id.kd) {
            loadInterstitialAd();
            EventTracker.trackEvent("dh_click_main_love_match");
            startActivity(new Intent(activity, LoveMainActivity.class));
        } else if(v.getId() == R.id.kh) {
            loadInterstitialAd();
            EventTracker.trackEvent("dh_click_main_palm_line");
            startActivity(new Intent(activity, PrePalmHandA.class));
        } else if(v.getId() == R.id.jq) {
             EventTracker.trackEvent("dh_click_main_face_analysis");
            startActivity(new Intent(activity, FaceAnalysisMainActivity.class));
        } else if(v.getId() == R.id.jt) {
            loadInterstitialAd();
            // 人脸识别
            EventTracker.trackEvent("dh_click_main_face_reader");
            startActivity(new Intent(activity, FaceReaderMainActivity.class));
        } else if(v.getId() == R.id.kr) {
            // 测试
            EventTracker.trackEvent("dh_click_main_psychtest");
            startActivity(new Intent(activity, PsychtestMainActivity.class));
        }
    }

    /**
     * Called from initViews when PurchaseStore reports VIP. If it runs before initViews, vipIcon
     * is still null, so the first call throws, the exception is printed and swallowed, and nothing
     * changes.
     */
    public void showVipContent() {
        try {
            vipIcon.setImageResource(R.drawable.ow);
            lockIcon1.setVisibility(View.VISIBLE);
            lockIcon2.setVisibility(View.VISIBLE);
            lockIcon3.setVisibility(View.VISIBLE);
            lockIcon4.setVisibility(View.VISIBLE);
            lockIcon5.setVisibility(View.VISIBLE);
            lockIcon6.setVisibility(View.VISIBLE);
            lockIcon7.setVisibility(View.VISIBLE);
            lockIcon8.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showVipContent: GONE removes the eight lock icons from layout entirely instead of
     * just making them transparent, and the same catch swallows failures when the views are not
     * yet set.
     */
    public void hideVipContent() {
        try {
            vipIcon.setImageResource(R.drawable.ou);
            lockIcon1.setVisibility(View.GONE);
            lockIcon2.setVisibility(View.GONE);
            lockIcon3.setVisibility(View.GONE);
            lockIcon4.setVisibility(View.GONE);
            lockIcon5.setVisibility(View.GONE);
            lockIcon6.setVisibility(View.GONE);
            lockIcon7.setVisibility(View.GONE);
            lockIcon8.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False until the deferred lookup in initViews has found the popup, so it can be called at any
     * point in the fragment's life.
     */
    public boolean isPopupVisible() {
        return popupLayout != null && popupLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing before the popup lookup has run; otherwise hides the popup and overlay just as
     * tapping the popup does.
     */
    public void hidePopup() {
        if (popupLayout != null) {
            popupLayout.setVisibility(View.GONE);
            vipOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the application context rather than this fragment's Activity, together with the two
     * false flags as they stand.
     */
    public void loadInterstitialAd() {
        // 主流程加载广告
        AdManager.getInstance().requestAd(PreApp.getAppContext(), false,false);
    }
}
