/*
 * Walks the user through the question steps of one face reading category after another and shows a
 * text result for each, with ads and a paid cover around the result. The page list and starting
 * category come from the launching intent, and every method reads currentStep, which is 1-based,
 * and selectedPosition, an index into pages. Picking a grid item makes the adapter store the
 * choice on the item and call nextStep. Once currentStep reaches the step count, the result view
 * replaces the grid, and Continue moves to the first step of the next category or closes the
 * screen after the last one. Back steps one question back, and it closes the screen from the first
 * step or from a result.
 */
package com.zalnevo.predictor.facereader;

import android.app.Activity;
import android.content.Intent;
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
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;

import java.util.ArrayList;

public class FaceReaderContentActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "FaceReaderContentActivity";

    private TextView titleText;
    private TextView pageIndexText;
    private TextView subtitleText;
    private GridView gridView;
    private ArrayList<FaceReadPage> pages;
    private FaceReadPage currentPage;
    private FaceReaderGridAdapter adapter;
    /**
     * Question number on screen: values from 1 to steps.size() - 1 show steps.get(currentStep -
     * 1), and steps.size() or more shows the result.
     */
    private int currentStep = 1;
    private TextView continueButton;
    /**
     * Suppresses the grid entry animation for the first step drawn on this screen only.
     */
    private boolean firstLoad = true;
    private ImageView resultImage;
    private TextView resultText;
    private NestedScrollView resultScroll;
    /**
     * Index of the current category in pages, which Continue advances. It also picks the ad
     * position, dialog id, event label and result builder, and all of these only know indexes 0 to
     * 3.
     */
    private int selectedPosition = 0;
    private int initialPosition = 0;
    /**
     * True while the result view is on screen; onResume, onRestart and showPreviousStep branch on
     * it.
     */
    private boolean showingResult = false;
    private ImageView imageView;
    private TextView resultButton;
    private RelativeLayout bannerLayout;
    private RelativeLayout adLayout;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        activity = this;
        Intent intent = getIntent();
        // Both extras must be present and valid: a missing list leaves pages null so pages.get
        // throws, and the position must be an index inside the list.
        selectedPosition = intent.getIntExtra("all_selected_position", 0);
        initialPosition = selectedPosition;
        pages = (ArrayList<FaceReadPage>) intent.getSerializableExtra("all_face_read_list");
        currentPage = pages.get(selectedPosition);

        bannerLayout = findViewById(R.id.o_);
        imageView = findViewById(R.id.o9);
        resultButton = findViewById(R.id.oa);
        gridView = (GridView) findViewById(R.id.ob);
        continueButton = (TextView) findViewById(R.id.oj);
        titleText = (TextView) findViewById(R.id.oi);
        pageIndexText = (TextView) findViewById(R.id.ok);
        subtitleText = (TextView) findViewById(R.id.op);
        resultScroll = (NestedScrollView) findViewById(R.id.oo);
        resultImage = (ImageView) findViewById(R.id.om);
        resultText = (TextView) findViewById(R.id.ol);
        adLayout = findViewById(R.id.kz);

        adLayout.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        findViewById(R.id.o8).setOnClickListener(this);

        // The grid starts empty; showCurrentStep loads the first step's items into it.
        adapter = new FaceReaderGridAdapter(this, new ArrayList<FaceReadItem>());
        gridView.setAdapter(adapter);

        // currentStep starts at 1, so this shows the first question, or the result at once for a
        // category with at most one step.
        showCurrentStep();
        trackPageEnter();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.o8){
            handleBack();
        }else if(v.getId() == R.id.oj) {
            trackContinue();
            // Reset to 0 because nextStep adds one before drawing, which lands on question 1 of
            // the next category; moving past the last category closes the screen instead.
            currentStep = 0;
            selectedPosition++;
            if(selectedPosition>=pages.size()){
                finish();
            }else{
                currentPage = pages.get(selectedPosition);
                nextStep();
            }

        }else if (v.getId() == R.id.oa){
            trackClickResult();
            SvipNavigator.showSvipActivity(this, getAdPosition());
        }else if (v.getId() == R.id.kz){
            // The ad button on the result passes this activity to the ad manager and reports the
            // click with the category's ad position.
            AdManager.getInstance().showOrLoadAd(activity, false);
            EventTracker.track("ad_result_click_btn",  String.valueOf(getAdPosition()), "");
        }
    }

    /**
     * Maps categories 0, 1, 2 and 3 to ad positions 20, 21, 22 and 23, and any other index falls
     * back to 20. For example, selectedPosition 2 gives 22 and 5 gives 20.
     */
    private int getAdPosition(){
        int adPosition = 20;
        if(selectedPosition == 0){
            adPosition = 20;
        }else if(selectedPosition == 1){
            adPosition = 21;
        }else if(selectedPosition == 2){
            adPosition = 22;
        }else if (selectedPosition == 3){
            adPosition = 23;
        }

        return adPosition;
    }

    /**
     * Hook with no body, called by the adapter before it advances and by showPreviousStep after a
     * redraw.
     */
    public void onPageRefresh(){

    }

    /**
     * Called by the adapter after an answer is picked and by Continue after the reset to 0. It
     * hides the ad button because a new question or result is about to be drawn.
     */
    public void nextStep() {
        adLayout.setVisibility(View.GONE);
        currentStep++;
        showCurrentStep();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Offers the reward ad dialog only with a result on screen while the stored flag is false,
        // and only to a user with an ad ready, no VIP status and no free chance. The flag is
        // written only when the dialog actually shows, so a return with no ad ready checks again
        // next time.
        if(!PreferenceHelper.getBoolean("ad_first_enter_face_reader", false) && showingResult){
            adLayout.setVisibility(View.GONE);
            if(AdManager.getInstance().isAdReady() && !PurchaseStore.isVip() && !AdManager.getInstance().hasFreeChance()){
                AppLogger.error(TAG, "有缓存视频，展示激励视频弹窗");
                // The dialog id follows the category like getAdPosition does: 0 to 3 give 9 to 12,
                // and other indexes give 9.
                int freeDialogId = 9;
                if(selectedPosition == 0){
                    freeDialogId  = 9;
                }else if(selectedPosition == 1){
                    freeDialogId = 10;
                }else if(selectedPosition == 2){
                    freeDialogId = 11;
                }else if (selectedPosition == 3){
                    freeDialogId = 12;
                }
                AdDialog.getInstance().show(activity, freeDialogId, adListener);
                // Once this flag is set, onResume can show the ad button in place of the dialog.
                PreferenceHelper.putBoolean("ad_first_enter_face_reader", true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.debug(TAG, "onResume()");

        // The banner is hidden for VIP users, for users with a free chance, on question steps and,
        // as in showResultBanner, on the first category.
        if(PurchaseStore.isVip() || AdManager.getInstance().hasFreeChance() || !showingResult || selectedPosition == 0){
            bannerLayout.setVisibility(View.GONE);
        }else{
            bannerLayout.setVisibility(View.VISIBLE);
            // The ad button on a result appears only after the one-time dialog has set the flag,
            // while an ad is ready and the dialog is closed, and each showing is reported with the
            // ad position.
            if(AdManager.getInstance().isAdReady() && PreferenceHelper.getBoolean("ad_first_enter_face_reader", false) && !AdDialog.getInstance().isShowing() && showingResult){
                adLayout.setVisibility(View.VISIBLE);
                EventTracker.track("ad_result_show_btn",  String.valueOf(getAdPosition()), "");
            }else{
                adLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Limits the rating prompt to one attempt per activity instance.
     */
    private boolean exitDialogShown = false;

    public void handleBack() {
        // The first back press may show a rating dialog instead of stepping back. Confirming
        // closes the screen, cancelling leaves it as it is, and later presses step back normally.
        if(!exitDialogShown && TrialVoucherManager.shouldShowBaseRating()) {
            exitDialogShown = true;
            PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
                @Override
                public void onConfirm(Object data) {
                    FaceReaderContentActivity.this.finish();
                }

                @Override
                public void onCancel(Object data) {

                }
            });
            return;
        }
        // Going back from question 3 gives currentStep 2, which redraws steps.get(1); reaching 0
        // closes the screen.
        currentStep--;
        showPreviousStep();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key takes the same path as the on-screen back button and is consumed, so the
        // default finish on back does not run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Empty hook called each time showCurrentStep loads a question's items.
     */
    public void onItemsUpdated() {

    }

    private void showCurrentStep() {
        try {
            ArrayList<FaceReadStep> steps = currentPage.getSteps();


            // Closes the screen on the last category once currentStep is one past the result
            // value, that is steps.size() + 1.
            if(selectedPosition == pages.size() - 1 && currentStep - 1 == steps.size()){
                this.finish();
                return;
            }

            // With 4 steps, currentStep 1 to 3 shows questions labelled (1/3) to (3/3) from steps
            // 0 to 2, and currentStep 4 reaches this branch. The last step only supplies the
            // result picture.
            if (currentStep >= steps.size()) {
                resultScroll.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.GONE);

                gridView.setVisibility(View.GONE);
                pageIndexText.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);

                int imageRes = steps.get(steps.size() - 1).getImageRes();
                resultImage.setImageResource(imageRes);
                resultText.setText(buildResultText(currentPage));
                continueButton.setText(getResources().getString(R.string.f5));

                trackResultShown();

                // Set before showResultBanner, and read later by onResume and onRestart.
                showingResult = true;
                showResultBanner();

                return;
            } else {
                showingResult = false;
                pageIndexText.setText("(" + currentStep + "/" + (steps.size() - 1) + ")");
                pageIndexText.setVisibility(View.VISIBLE);
                resultScroll.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.GONE);
            }

            titleText.setText(currentPage.getTitle());

            FaceReadStep faceReadStep = steps.get(currentStep - 1);
            subtitleText.setText(faceReadStep.getTitle());

            ArrayList<FaceReadItem> items = faceReadStep.getItems();
            // clearSelection resets only the adapter's index; the choices stored on the items
            // stay, so buildResultText still sees earlier answers.
            adapter.clearSelection();
            adapter.setItems(items);

            onItemsUpdated();
            // Later steps slide in with an animation, but the first step drawn on this screen does
            // not.
            if (!firstLoad) {
                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.a2);
                gridView.startAnimation(loadAnimation);
            }
            firstLoad = false;

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void showPreviousStep() {
        try {
            if(AppLogger.isEnabled()){
                AppLogger.debug(TAG, "refreshBack mCurrentPage = " + currentStep + " ,,, mAllSelectedPosition = " + selectedPosition);
            }
            ArrayList<FaceReadStep> steps = currentPage.getSteps();

            // Either check closes the screen once currentStep drops to 0, so back never returns to
            // an earlier category.
            if(selectedPosition == initialPosition && currentStep == 0){
                this.finish();
                return;
            }

            if(currentStep == 0){
                this.finish();
                return;
            }

            // Back from a result closes the screen rather than returning to the last question.
            if(showingResult){
                this.finish();
                return;
            }

            // Redraws the question without the entry animation that showCurrentStep plays.
            pageIndexText.setText("(" + currentStep + "/" + (steps.size() - 1) + ")");
            pageIndexText.setVisibility(View.VISIBLE);
            resultScroll.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);

            titleText.setText(currentPage.getTitle());

            FaceReadStep faceReadStep = steps.get(currentStep - 1);
            subtitleText.setText(faceReadStep.getTitle());

            ArrayList<FaceReadItem> items = faceReadStep.getItems();
            adapter.clearSelection();
            adapter.setItems(items);
            onPageRefresh();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Joins, in step order and then item order, the stored grid position of each chosen item, with
     * no separator. The adapter leaves one marked item per step, so answers at positions 0, 2 and
     * 1 give "021", and a position of 10 or more adds two digits. The string goes to the describer
     * for the current category, and indexes outside 0 to 3 give an empty result.
     */
    private String buildResultText(FaceReadPage page) {
        if (page == null) {
            return "";
        }

        String position = "";
        for (FaceReadStep step : page.getSteps()) {
            ArrayList<FaceReadItem> items = step.getItems();
            if (items == null) {
                continue;
            }
            for (FaceReadItem item : items) {
                if(item.getSelected() == -1){
                    continue;
                }
                position = position + item.getSelected();
            }

        }

        String resultText = "";
        if(selectedPosition == 0){
            resultText = FaceReadingContent.describeCategoryOne(position);
        }else if(selectedPosition == 1){
            resultText = FaceReadingContent.describeCategoryTwo(position);
        }else if(selectedPosition == 2){
            resultText = FaceReadingContent.describeCategoryThree(position);
        }else if (selectedPosition == 3){
            resultText = FaceReadingContent.describeCategoryFour(position);
        }
        return resultText;
    }

    private void trackPageEnter(){
        if(selectedPosition == 0){
            EventTracker.track("dh_face_reader_content_page", "eyes");
        }else if(selectedPosition == 1){
            EventTracker.track("dh_face_reader_content_page", "nose");
        }else if(selectedPosition == 2){
            EventTracker.track("dh_face_reader_content_page", "mouth");
        }else if(selectedPosition == 3){
            EventTracker.track("dh_face_reader_content_page", "face");
        }
    }

    private void trackResultShown(){
        // The result event is sent only for VIP users or for the first category.
        if(PurchaseStore.isVip() || selectedPosition == 0){
            if(selectedPosition == 0){
                EventTracker.track("dh_face_reader_content_result", "eyes");
            }else if(selectedPosition == 1){
                EventTracker.track("dh_face_reader_content_result", "nose");
            }else if(selectedPosition == 2){
                EventTracker.track("dh_face_reader_content_result", "mouth");
            }else if(selectedPosition == 3){
                EventTracker.track("dh_face_reader_content_result", "face");
            }
        }
    }

    private void trackContinue(){
        if(selectedPosition == 0){
            EventTracker.track("dh_face_reader_content_click_continue", "eyes");
        }else if(selectedPosition == 1){
            EventTracker.track("dh_face_reader_content_click_continue", "nose");
        }else if(selectedPosition == 2){
            EventTracker.track("dh_face_reader_content_click_continue", "mouth");
        }else if(selectedPosition == 3){
            EventTracker.track("dh_face_reader_content_click_continue", "face");
        }
    }

    private void trackBlurShown(){
        if(selectedPosition == 0){
            EventTracker.track("dh_face_reader_content_show_blur", "eyes");
        }else if(selectedPosition == 1){
            EventTracker.track("dh_face_reader_content_show_blur", "nose");
        }else if(selectedPosition == 2){
            EventTracker.track("dh_face_reader_content_show_blur", "mouth");
        }else if(selectedPosition == 3){
            EventTracker.track("dh_face_reader_content_show_blur", "face");
        }
    }

    private void trackClickResult(){
        if(selectedPosition == 0){
            EventTracker.track("dh_face_reader_content_click_result", "eyes");
        }else if(selectedPosition == 1){
            EventTracker.track("dh_face_reader_content_click_result", "nose");
        }else if(selectedPosition == 2){
            EventTracker.track("dh_face_reader_content_click_result", "mouth");
        }else if(selectedPosition == 3){
            EventTracker.track("dh_face_reader_content_click_result", "face");
        }
    }

    /**
     * There is no cover for VIP users, users with a free chance, or the first category. While a
     * result shows, onResume applies the same conditions to the banner when the activity comes
     * back.
     */
    private void showResultBanner(){
        if(PurchaseStore.isVip() || AdManager.getInstance().hasFreeChance() || selectedPosition == 0){
            return;
        }

        trackBlurShown();
        // non-VIP users get a blurred cover over the result
        bannerLayout.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ge);
    }

    /**
     * Listener for the dialog opened in onRestart. Skipping hides the ad button, and watching
     * shows or loads the ad with the application context instead of this activity.
     */
    private AdDialog.AdDialogListener adListener = new AdDialog.AdDialogListener() {

        @Override
        public void onSkip() {
            adLayout.setVisibility(View.GONE);
        }

        @Override
        public void onWatch() {
            AdManager.getInstance().showOrLoadAd(PreApp.getAppContext(), false);

        }
    };

}
