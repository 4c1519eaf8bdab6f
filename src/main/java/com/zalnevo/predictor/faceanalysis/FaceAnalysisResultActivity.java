/*
 * Shows the face-analysis result for a photo handed over by intent. onCreate reads the image path
 * and the serialized request body, then binds views and click handlers; onResume sends the
 * analysis request again on each resume until one succeeds. The request goes through HttpManager
 * with resultCallback. A SUCCESS status fills the score list through refreshLayout and the
 * headline texts through setScoreTexts. Any other status, a thrown error or a missing network
 * opens ErrorDialog wired to retryCallback, which either repeats requestResult or returns to the
 * pre-main screen. Share and save both render the header drawable plus the report and summary
 * layouts into one bitmap via captureLayout and mergeBitmaps.
 */
package com.zalnevo.predictor.faceanalysis;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.beans.faceanalysisbean.AppearanceAnalyseReportDTO;
import com.zalnevo.predictor.beans.faceanalysisbean.FaceanalysisPost;
import com.zalnevo.predictor.beans.faceanalysisbean.FaceanalysisResult;
import com.zalnevo.predictor.faceanalysis.report.FaceAnalysisRequest;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.svip.SvipNavigator;
import com.zalnevo.predictor.old.LoadingDialogHelper;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.util.FileDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FaceAnalysisResultActivity extends BaseActivity implements View.OnClickListener{
    private String imagePath;
    private CircleImageView photoView;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private LinearLayout reportLayout;
    private LinearLayout summaryLayout;
    private ImageView saveButton;
    private ImageView shareButton;
    private TextView getResultButton;
    private FaceAnalysisResultAdapter scoreAdapter;
    /**
     * Request body handed over by the launching screen; the same object is sent again unchanged on
     * every retry of the analysis call.
     */
    private FaceanalysisPost requestPost;
    //是否请求结果
    private boolean resultLoaded;
    /**
     * Stays hidden until a successful response; onNext makes it visible only after the list and
     * score texts are filled.
     */
    private RelativeLayout resultContainer;
    private TextView scoreText;
    private TextView percentageText;
    /**
     * Path of the single temporary share image. It is null until the first share, and each later
     * share deletes the old file before writing a new one.
     */
    private String savedImagePath;
    private ScrollView scrollView;
    /**
     * Set when the rating dialog is shown, so a second back press leaves instead of prompting
     * again.
     */
    private boolean exitDialogShown = false;
    /**
     * Set after the first successful save; later taps on save only repeat the success toast and
     * write nothing.
     */
    private boolean imageSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        // Must run before initViews, because initViews hands imagePath to Glide;
        // bindClickListeners must follow initViews so the buttons are already found.
        readIntentExtras();
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a SUCCESS response sets resultLoaded, so every resume before that, including the
        // first one right after onCreate, starts a new request. No request is sent while the error
        // dialog from a failed attempt is still showing; retrying is then left to that dialog's
        // buttons.
        if (!resultLoaded) {
            if (!ErrorDialog.getInstance().isShowing()) {
                //获取结果按钮隐藏
                getResultButton.setVisibility(View.GONE);
                requestResult();
                EventTracker.track("pre_face_analysis_enter_result");
            }
        }
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("original_path");
        // The extra is cast from Serializable, so a value of another type under this key fails
        // here with a ClassCastException.
        requestPost = (FaceanalysisPost) intent.getSerializableExtra("post_entity");
    }

    public void initViews() {
        summaryLayout = findViewById(R.id.hw);
        reportLayout = findViewById(R.id.hm);
        photoView = findViewById(R.id.hl);
        getResultButton = findViewById(R.id.hf);
        backButton = findViewById(R.id.hy);
        shareButton = findViewById(R.id.i0);
        saveButton = findViewById(R.id.hz);
        scrollView = findViewById(R.id.hn);

        recyclerView = findViewById(R.id.hu);
        // Nested scrolling is turned off below so the list moves with the outer ScrollView instead
        // of scrolling on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with an empty list; refreshLayout replaces the items through setItems once data
        // arrives.
        scoreAdapter = new FaceAnalysisResultAdapter(this, new ArrayList<FaceAnalysisResultItem>());

        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(scoreAdapter);

        Glide.with(this).load(imagePath).into(photoView);
        resultContainer = findViewById(R.id.i2);
        scoreText = findViewById(R.id.hj);
        percentageText = findViewById(R.id.hh);
    }


    public void requestResult() {

        // The network check comes first so nothing is queued while offline. The dialog's retry
        // button comes back into this method through retryCallback, which checks the network
        // again.
        if (!ContextUtils.isNetworkConnected()) { // 网络不可用

            EventTracker.track("pre_face_analysis_net_error");
            ErrorDialog.getInstance().show(this,retryCallback, getResources().getString(R.string.a9));

            return;
        }

        // The request carries resultCallback, whose onStart, onNext and onError drive the loading
        // dialog and either the result or the error display.
        FaceAnalysisRequest request = new FaceAnalysisRequest(resultCallback, this);
        request.setPost(requestPost);
        HttpManager.getInstance(this).request(request);

    }
    @Override
    public void onBackPressed() {
        // On the first back press, when TrialVoucherManager allows a rating prompt, the prompt is
        // shown instead of leaving. Once exitDialogShown is set, or when no prompt is due, back
        // opens pre-main and closes this screen.
        if (!exitDialogShown && TrialVoucherManager.shouldShowBaseRating()) {
            showExitDialog();
        } else {
            PreMainLauncher.launchPreMain(this);
            finish();
        }
    }

    public void showExitDialog() {

        // Repeats the guard from onBackPressed for other callers. On this path the activity only
        // finishes and does not launch pre-main.
        if (exitDialogShown || !TrialVoucherManager.shouldShowBaseRating()) {
            finish();
            return;
        }

        exitDialogShown = true;
        // Confirm does nothing and keeps the user here. Cancel opens pre-main without finishing
        // this activity.
        PromptDialogs.getInstance().showRatingDialog(this, new ActionCallback() {
            @Override
            public void onConfirm(Object obj) {}

            @Override
            public void onCancel(Object obj) {
                PreMainLauncher.launchPreMain(FaceAnalysisResultActivity.this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //开通会员获取解读
            case R.id.hf :
                EventTracker.track("pre_face_analysis_click_get_result");
                SvipNavigator.showSvipActivity(this, 19);
                break;
            // The back arrow acts like the second back press: straight to pre-main, with no rating
            // prompt.
            case R.id.hy:
                PreMainLauncher.launchPreMain(this);
                finish();
                break;
            //分享
            case R.id.i0 :
                shareReport();
                EventTracker.track("pre_face_analysis_click_share");
                break;
            //保存
            case R.id.hz :
                EventTracker.track("pre_face_analysis_click_save");
                saveReport();
                break;
        }
    }

    /**
     * Each of the four views is routed to onClick, which tells them apart by view id.
     */
    public void bindClickListeners() {
        backButton.setOnClickListener(this);
        getResultButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Callback for FaceAnalysisRequest. onStart shows a loading dialog, and every branch of onNext
     * and onError dismisses it. onCompleted does nothing, so all cleanup lives in those two
     * methods.
     */
    HttpCallback<FaceanalysisResult> resultCallback = new HttpCallback<FaceanalysisResult>() {
        @Override
        public void onStart() {

            LoadingDialogHelper.getInstance().show(FaceAnalysisResultActivity.this, getResources().getString(R.string.bu));
            AppLogger.debug("FaceAnalysisResultActivity", "开始颜值分析");
            EventTracker.track("pre_face_analysis_get_data");

        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LoadingDialogHelper.getInstance().dismiss();
            AppLogger.error("FaceAnalysisResultActivity", "颜值分析失败：" + e.toString());
            EventTracker.track("pre_face_analysis_get_data_fail", e.toString());

            EventTracker.track("pre_face_analysis_net_error");
            ErrorDialog.getInstance().show(FaceAnalysisResultActivity.this,retryCallback, getResources().getString(R.string.a9));
        }

        @Override
        public void onNext(FaceanalysisResult faceanalysisBean) {

            // Only SUCCESS marks the result as loaded. FACE_NOT_FOUND, TIME_LIMIT and any other
            // code are logged and tracked under their own label, but all of them end in the same
            // network-error dialog, so retry and the next onResume can try again.
            if (faceanalysisBean.getStatus_result().status_code.equals("SUCCESS")) {
                resultLoaded = true;
                AppLogger.debug("FaceAnalysisResultActivity", "颜值分析成功");
                EventTracker.track("pre_face_analysis_get_data_success");

                // The list is filled before the texts, and the container is made visible last, so
                // it only appears with its content in place.
                refreshLayout(faceanalysisBean);

                setScoreTexts(faceanalysisBean);

                LoadingDialogHelper.getInstance().dismiss();
                resultContainer.setVisibility(View.VISIBLE);

            } else if (faceanalysisBean.getStatus_result().status_code.equals("FACE_NOT_FOUND")) {
                AppLogger.error("FaceAnalysisResultActivity", "未识别到人面");

                LoadingDialogHelper.getInstance().dismiss();
                EventTracker.track("pre_face_analysis_get_data_fail", "FACE_NOT_FOUND");

                //网络错误
                EventTracker.track("pre_face_analysis_net_error");
                ErrorDialog.getInstance().show(FaceAnalysisResultActivity.this,retryCallback, getResources().getString(R.string.a9));

            } else if (faceanalysisBean.getStatus_result().status_code.equals("TIME_LIMIT")) {
                AppLogger.error("FaceAnalysisResultActivity", "调用次数限制");

                LoadingDialogHelper.getInstance().dismiss();
                EventTracker.track("pre_face_analysis_get_data_fail", "TIME_LIMIT");

                //网络错误
                EventTracker.track("pre_face_analysis_net_error");
                ErrorDialog.getInstance().show(FaceAnalysisResultActivity.this,retryCallback, getResources().getString(R.string.a9));

            } else {
                LoadingDialogHelper.getInstance().dismiss();
                AppLogger.error("FaceAnalysisResultActivity", "颜值分析失败：" + faceanalysisBean.getStatus_result().status_code);
                EventTracker.track("pre_face_analysis_get_data_fail", faceanalysisBean.getStatus_result().status_code);

                //网络错误
                EventTracker.track("pre_face_analysis_net_error");
                ErrorDialog.getInstance().show(FaceAnalysisResultActivity.this,retryCallback, getResources().getString(R.string.a9));

            }
        }

    };

    /**
     * Shared by the offline check, onError and every failed onNext branch. Retry goes back through
     * requestResult; cancel returns to pre-main and closes this screen.
     */
    private ErrorDialog.DialogListener retryCallback = new ErrorDialog.DialogListener() {
        @Override
        public void onRetry() {
            requestResult();
        }

        @Override
        public void onCancel2() {
            //返回首页
            PreMainLauncher.launchPreMain(FaceAnalysisResultActivity.this);
            FaceAnalysisResultActivity.this.finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the share chooser started in shareReport. The temporary share image is
        // kept here, since the target app may still be reading it, and is deleted on the next
        // share or in onDestroy.
        if (requestCode == 1) {
            AppLogger.error("FaceAnalysisResultActivity", "resultCode=========" + resultCode);
            AppLogger.error("FaceAnalysisResultActivity", "onActivityResult");
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the temporary share image, which is kept until now because a share target may
        // still be reading it. Images written by saveReport are not tracked in this field.
        if (savedImagePath != null) {
            FileDownloader.deleteFile(savedImagePath);
        }
        super.onDestroy();
    }

    public void shareReport() {
        // Builds the image in the same order as saveReport: header drawable, then report layout,
        // then summary layout. mergeBitmaps depends on exactly this order.
        ArrayList<Bitmap> imageList = new ArrayList<>();
        imageList.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.ot));
        Bitmap reportImage = captureLayout(reportLayout);
        imageList.add(reportImage);
        Bitmap summaryImage = captureLayout(summaryLayout);
        imageList.add(summaryImage);
        Bitmap imageBitmap = mergeBitmaps(imageList);
        // Only one temporary share file exists at a time: the previous one is removed before the
        // new one is written.
        if (savedImagePath != null) {
            FileDownloader.deleteFile(savedImagePath);
        }
        savedImagePath = FileDownloader.saveBitmap(this, imageBitmap);
        Uri imageUri = FileDownloader.getUriForFile(this, savedImagePath);
        // A null URI skips the chooser and shows the share-failed toast instead.
        if (imageUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(Intent.createChooser(shareIntent,
                    this.getResources().getString(R.string.ck)), 1);
        } else {
            EventTracker.track("pre_face_analysis_click_share_fail");
            Toast.makeText(this,
                    this.getResources().getString(R.string.cj),
                    Toast.LENGTH_SHORT).show();
        }
    }


    public void saveReport() {
        // Saving happens at most once per activity instance. Repeated taps get the success toast
        // again without writing another file.
        if (imageSaved) {
            Toast.makeText(this,
                    this.getResources().getString(R.string.ch),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Bitmap> imageList = new ArrayList<>();
        imageList.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.ot));
        Bitmap reportImage = captureLayout(reportLayout);
        imageList.add(reportImage);
        Bitmap summaryImage = captureLayout(summaryLayout);
        imageList.add(summaryImage);
        Bitmap imageBitmap = mergeBitmaps(imageList);
        // imageSaved is set only on success, so after a failed save the user can tap again to
        // retry.
        if (FileDownloader.saveBitmapAndScan(this, imageBitmap)) {
            imageSaved = true;
            EventTracker.track("pre_face_analysis_click_save_success");
            Toast.makeText(this,
                    this.getResources().getString(R.string.ch),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,
                    this.getResources().getString(R.string.cd),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public Bitmap captureLayout(LinearLayout layout) {
        // Paints the layout's background a fixed dark colour so the captured bitmap has no
        // transparent areas. The on-screen background stays changed afterwards.
        layout.setBackgroundColor(Color.parseColor("#1e202c"));
        layout.buildDrawingCache();
        return Bitmap.createBitmap(layout.getDrawingCache());
    }

    /**
     * 把一系列图片合并成一张图片
     * @param imageList
     */
    private Bitmap mergeBitmaps(ArrayList<Bitmap> imageList) {
        // Expects at least three bitmaps: index 0 is the header, 1 the report and 2 the summary.
        // Only these three are drawn, though the sizes of every entry are measured.
        int width = imageList.get(1).getWidth();
        width = imageList.get(0).getWidth();
        //设置生成的bitmap的宽度为分享报告中的宽度
        int mergeWidth = imageList.get(1).getWidth();
        //生成的bitmap的长度是多张图片长度的累加
        int mergeHeight = imageList.get(0).getHeight();
        // The width is the widest of entries 1 onward, so the header never widens the canvas. The
        // height is the sum of all heights plus paddingTop. Example: header 600x200, report
        // 1080x1500 and summary 1080x400 with paddingTop 40 give a 1080x2140 canvas.
        for (int i = 1; i < imageList.size(); i++) {
            if (mergeWidth < imageList.get(i).getWidth()) {
                mergeWidth = imageList.get(i).getWidth();
            }
            mergeHeight += imageList.get(i).getHeight();
        }
        int paddingLeftAndRight = (int) this.getResources().getDimension(R.dimen.e6);
        int paddingTop = (int) this.getResources().getDimension(R.dimen.dv);
        mergeHeight += paddingTop;
        Bitmap mergeBitmap = Bitmap.createBitmap(mergeWidth, mergeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergeBitmap);
        canvas.drawColor(this.getResources().getColor(R.color.fo));
        Rect src = new Rect(0, 0, imageList.get(0).getWidth(), imageList.get(0).getHeight());
        // The header is scaled into the canvas width minus the side padding on both sides,
        // starting paddingTop down; in the example it fills y 40 to 240.
        Rect dst = new Rect(paddingLeftAndRight, paddingTop, canvas.getWidth() - paddingLeftAndRight, imageList.get(0).getHeight() + paddingTop);
        canvas.drawBitmap(imageList.get(0), src, dst, null);
        src = new Rect(0, 0, imageList.get(1).getWidth(), imageList.get(1).getHeight());
        // The report and summary are stretched to the full canvas width and stacked directly
        // below: in the example, y 240 to 1740, then 1740 to 2140.
        dst = new Rect(0, imageList.get(0).getHeight() + paddingTop, canvas.getWidth(), imageList.get(0).getHeight() + imageList.get(1).getHeight() + paddingTop);
        canvas.drawBitmap(imageList.get(1), src, dst, null);
        src = new Rect(0, 0, imageList.get(2).getWidth(), imageList.get(2).getHeight());
        dst = new Rect(0, imageList.get(0).getHeight() + paddingTop + imageList.get(1).getHeight(), canvas.getWidth(), imageList.get(0).getHeight() + imageList.get(1).getHeight() + paddingTop + imageList.get(2).getHeight());
        canvas.drawBitmap(imageList.get(2), src, dst, null);
        return mergeBitmap;
    }

    /**
     * Builds "label score" with the rounded score enlarged to 23sp, coloured and bold. The span
     * starts one past the label length to skip the space. Example: with a 4-character label and
     * final_score 87.6, the text ends in " 88", and the spans cover indices 5 to 7.
     */
    public void setScoreTexts(FaceanalysisResult faceanalysisBean) {
        int scoreTag = this.getResources().getString(R.string.ci).length();
        int scoreStart = scoreTag + 1;
        int scoreLength = String.valueOf(Math.round(faceanalysisBean.getReport().getFinal_score())).length();

        String scoreContentA = this.getResources().getString(R.string.ci);
        String scoreContent = String.valueOf(Math.round(faceanalysisBean.getReport().getFinal_score()));
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(23, true);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(this.getResources().getColor(R.color.fh));
        //分成两部分，后面的数字放大、着色、加粗
        SpannableString styleSpan = new SpannableString(scoreContentA + " " + scoreContent);
        styleSpan.setSpan(spanSize, scoreStart, scoreStart + scoreLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styleSpan.setSpan(spanColor, scoreStart, scoreStart + scoreLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        styleSpan.setSpan(boldStyle, scoreStart, scoreStart + scoreLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreText.setText(styleSpan);

        int percentageTag = this.getResources().getString(R.string.cb).length();
        int percentageStart = percentageTag + 1;
        // The +1 extends the span over the "%" sign. Example: percentage_beyond 92.4 gives "92%",
        // so three characters are styled just after the label and space, and the trailing text
        // stays plain.
        int percentageLength = String.valueOf(Math.round(faceanalysisBean.getReport().getPercentage_beyond())).length() + 1;
        String percentageContentA = this.getResources().getString(R.string.cb);
        String percentageContent = String.valueOf(Math.round(faceanalysisBean.getReport().getPercentage_beyond()));
        String percentageContentB = this.getResources().getString(R.string.cc);
        SpannableString styleSpan2 = new SpannableString(percentageContentA + " " + percentageContent + "% " + percentageContentB);
        styleSpan2.setSpan(spanSize, percentageStart, percentageStart + percentageLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styleSpan2.setSpan(spanColor, percentageStart, percentageStart + percentageLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styleSpan2.setSpan(new StyleSpan(Typeface.BOLD), percentageStart, percentageStart + percentageLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentageText.setText(styleSpan2);
    }


    /**
     * Builds six list rows, each with its own icon, label and start, end and text colours, and
     * hands them to the adapter. Save and share are revealed afterwards, so they appear only with
     * a result. The rows take, in order, the eyes, nose, mouth, shape, skin and expression scores.
     * An exception before setItems is only printed and leaves the list and buttons unchanged,
     * while onNext still shows the container.
     */
    public void refreshLayout(FaceanalysisResult faceanalysisBean) {
        try {
            AppLogger.debug("FaceAnalysisResultActivity", "refreshLayout " + faceanalysisBean);
            if (faceanalysisBean == null)
                return;

            AppearanceAnalyseReportDTO report = faceanalysisBean.getReport();
            ArrayList<FaceAnalysisResultItem> items = new ArrayList<>();
            Resources res = getResources();

            FaceAnalysisResultItem eyesItem = new FaceAnalysisResultItem();
            eyesItem.setIconResId(R.drawable.nm);
            eyesItem.setLabelResId(R.string.c8);
            eyesItem.setScore(report.getEyes_score());
            eyesItem.setStartColor(res.getColor(R.color.fa));
            eyesItem.setEndColor(res.getColor(R.color.f9));
            eyesItem.setTextColor(res.getColor(R.color.f_));
            items.add(eyesItem);

            FaceAnalysisResultItem mouthItem = new FaceAnalysisResultItem();
            mouthItem.setIconResId(R.drawable.nq);
            mouthItem.setLabelResId(R.string.c_);
            mouthItem.setScore(report.getNose_score());
            mouthItem.setStartColor(res.getColor(R.color.fg));
            mouthItem.setEndColor(res.getColor(R.color.fe));
            mouthItem.setTextColor(res.getColor(R.color.ff));
            items.add(mouthItem);

            FaceAnalysisResultItem eyebrowItem = new FaceAnalysisResultItem();
            eyebrowItem.setIconResId(R.drawable.np);
            eyebrowItem.setLabelResId(R.string.c9);
            eyebrowItem.setScore(report.getMouth_score());
            eyebrowItem.setStartColor(res.getColor(R.color.fd));
            eyebrowItem.setEndColor(res.getColor(R.color.fb));
            eyebrowItem.setTextColor(res.getColor(R.color.fc));
            items.add(eyebrowItem);

            FaceAnalysisResultItem noseItem = new FaceAnalysisResultItem();
            noseItem.setIconResId(R.drawable.nk);
            noseItem.setLabelResId(R.string.c5);
            noseItem.setScore(report.getShape_score());
            noseItem.setStartColor(res.getColor(R.color.fk));
            noseItem.setEndColor(res.getColor(R.color.fi));
            noseItem.setTextColor(res.getColor(R.color.fj));
            items.add(noseItem);

            FaceAnalysisResultItem skinItem = new FaceAnalysisResultItem();
            skinItem.setIconResId(R.drawable.ns);
            skinItem.setLabelResId(R.string.cl);
            skinItem.setScore(report.getSkin_score());
            skinItem.setStartColor(res.getColor(R.color.fn));
            skinItem.setEndColor(res.getColor(R.color.fl));
            skinItem.setTextColor(res.getColor(R.color.fm));
            items.add(skinItem);

            FaceAnalysisResultItem emotionItem = new FaceAnalysisResultItem();
            emotionItem.setIconResId(R.drawable.nl);
            emotionItem.setLabelResId(R.string.c7);
            emotionItem.setScore(report.getExpression_score());
            emotionItem.setStartColor(res.getColor(R.color.f8));
            emotionItem.setEndColor(res.getColor(R.color.f6));
            emotionItem.setTextColor(res.getColor(R.color.f7));
            items.add(emotionItem);
            AppLogger.debug("FaceAnalysisResultActivity", scoreAdapter + " >  " + items);
            scoreAdapter.setItems(items);

            saveButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
