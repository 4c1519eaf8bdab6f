/*
 * Shows the chosen photo in a circular preview with a loading animation, uploads it to S3, asks
 * the server to detect faces in it, and then opens the ethnicity result page. Control runs as a
 * chain of callbacks: the first onResume calls uploadImage, a COMPLETED transfer calls detectFace,
 * and faceCallback.onNext checks the status before startEthnicityPrediction builds the request
 * body and starts EthnicityAnalyzerResultActivity. Each failure stops the animation and shows the
 * shared ErrorDialog, either with retryCallback to upload again or with doneCallback to go back to
 * picking a photo. uploadKey, effectPath and effectBitmap are set in onCreate and shared by the
 * upload and both request bodies, and a FacePointEvent from EventBus fills in gender and age and
 * schedules a second prediction call.
 */
package com.zalnevo.predictor.ethnicityanalyzer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.beans.agedbean.FaceDetectionPost;
import com.zalnevo.predictor.beans.agedbean.FaceDetectionResult;
import com.zalnevo.predictor.beans.ethnicitybean.EthnicityPost;
import com.zalnevo.predictor.beans.facebean.FacePointEvent;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.clip.CircleMaskView;
import com.zalnevo.predictor.old.image.ScreenMetrics;
import com.zalnevo.predictor.old.report.FaceDetectionRequest;
import com.zalnevo.predictor.util.ContextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type Ethnicity analyzer upload activity.
 */
public class EthnicityAnalyzerUploadActivity extends BaseActivity {
    private static final String TAG = "EthnicityAnalyzerUploadActivity";

    /**
     * S3 object key made once in onCreate; a retry reuses it, so the upload, the detection body
     * and the prediction body always name the same key.
     */
    private String uploadKey;
    /**
     * Decoded from the same file as previewBitmap; its width and height are sent as the image size
     * in both request bodies.
     */
    private Bitmap effectBitmap;
    /**
     * onCreate finishes the activity when this cannot be decoded, so later calls to layoutPreview
     * can rely on it being set.
     */
    private Bitmap previewBitmap;
    private String effectPath;
    private String originalPath;
    private ImageView imageView;
    private CardView cardView;
    private CircleMaskView maskView;
    private TextView hintView, genderView, ageView;

    /**
     * Set only after a SUCCESS response with at most one face; read by onMessageEvent and by the
     * delayed handler message.
     */
    private FaceDetectionResult faceResult;
    private String effectFilePath;
    private EthnicityPost ethnicityPost;
    private RelativeLayout rootLayout;
    private boolean uploadStarted = false;

    /**
     * A SUCCESS with at most one face moves on to prediction; more than one face, or
     * FACE_NOT_FOUND, only offers going back to pick another photo; any other status or a thrown
     * error offers a retry of the upload.
     */
    private HttpCallback<FaceDetectionResult> faceCallback = new HttpCallback<FaceDetectionResult>() {
        @Override
        public void onStart() {
            AppLogger.debug(TAG, "开始人脸检测");
            EventTracker.logEvent("dh_ea_get_face");
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            AppLogger.error(TAG, "人脸检测error:" + e.toString());
            hideLoading();
            EventTracker.logEventWithValue("dh_ea_get_face_fail", e.toString());
            EventTracker.logEvent("dh_ea_no_net_dialog");
            ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, retryCallback,
                getResources().getString(R.string.bs));
        }

        @Override
        public void onNext(FaceDetectionResult result) {
            if (result.getStatus_result().status_code.equals("SUCCESS")) {
                if (result.getFace_info().size() > 1) {
                    AppLogger.error(TAG, "检测到多个人脸");
                    hideLoading();
                    EventTracker.logEvent("dh_ea_get_face_much_dialog");
                    ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, doneCallback,
                        getResources().getString(R.string.bq));
                } else {
                    EventTracker.logEvent("dh_ea_get_face_success");
                    AppLogger.debug(TAG, "人脸检测成功");
                    AppLogger.debug(TAG, "开始种族预测");
                    // The fresh result is passed in directly; the field is stored only afterwards,
                    // for onMessageEvent and the delayed handler message.
                    startEthnicityPrediction(result);
                    faceResult = result;
                }
            } else if (result.getStatus_result().status_code.equals("FACE_NOT_FOUND")) {
                EventTracker.logEventWithValue("dh_ea_get_face_fail", "FACE_NOT_FOUND");
                EventTracker.logEvent("dh_ea_get_face_fail_dialog");

                AppLogger.error(TAG, "未识别到人脸");
                hideLoading();
                ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, doneCallback,
                    getResources().getString(R.string.br));
            } else {
                hideLoading();
                EventTracker.logEventWithValue("dh_ea_get_face_fail", result.getStatus_result().status_code);
                EventTracker.logEvent("dh_ea_no_net_dialog");
                AppLogger.error(TAG, "人脸检测失败:status_code" + result.getStatus_result().status_code);
                ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, retryCallback,
                    getResources().getString(R.string.bs));
            }
        }
    };

    /**
     * Retry restarts the chain from the upload and calls layoutPreview so the mask animation that
     * hideLoading stopped runs again; cancel goes to the pre-main screen and closes this one.
     */
    private ErrorDialog.DialogListener retryCallback = new ErrorDialog.DialogListener() {
        @Override
        public void onRetry() {
            uploadImage();
            layoutPreview();
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(EthnicityAnalyzerUploadActivity.this);
            finish();
        }
    };

    /**
     * Used when the same photo cannot succeed (several faces or none), so its retry button returns
     * to EthnicityAnalyzerMainActivity to choose another image instead of uploading again.
     */
    private ErrorDialog.DialogListener doneCallback = new ErrorDialog.DialogListener() {
        @Override
        public void onRetry() {
            Intent intent = new Intent(EthnicityAnalyzerUploadActivity.this, EthnicityAnalyzerMainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(EthnicityAnalyzerUploadActivity.this);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.as);
        // Registration lets onMessageEvent receive FacePointEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);

        rootLayout = findViewById(R.id.bm);
        hintView = findViewById(R.id.bn);
        genderView = findViewById(R.id.bk);
        ageView = findViewById(R.id.bl);

        imageView = findViewById(R.id.bi);
        cardView = findViewById(R.id.bf);
        // Only the effect file is shown and uploaded; the original path is just stored.
        String originalFilePath = getIntent().getStringExtra("aged_original_file_path");
        effectFilePath = getIntent().getStringExtra("aged_effect_file_path");
        maskView = findViewById(R.id.bg);

        previewBitmap = BitmapFactory.decodeFile(effectFilePath);

        if (previewBitmap == null) {
            // Finishing inside onCreate makes Android skip onStart and onResume, so no upload
            // starts with the fields below left unset.
            finish();
            return;
        }
        layoutPreview();
        this.originalPath = originalFilePath;
        AppLogger.error(TAG, effectFilePath);
        this.effectPath = effectFilePath;
        this.effectBitmap = BitmapFactory.decodeFile(effectPath);
        // generateUploadKey also assigns uploadKey itself; the assignment here writes the same
        // value.
        this.uploadKey = generateUploadKey();

        EventTracker.logEvent("dh_ea_enter_transition");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts upload and detection on the first resume only, so coming back from the
        // background or the result page does not run them again; skipped while an error dialog is
        // waiting for the user.
        if (!uploadStarted && !ErrorDialog.getInstance().isShowing()) {
            uploadStarted = true;
            uploadImage();
        }
    }

    /**
     * Upload image.
     */
    public void uploadImage() {
        // Without a connection the retry dialog appears at once and no transfer is started.
        if (!ContextUtils.isNetworkConnected()) {
            hideLoading();
            EventTracker.logEvent("dh_ea_no_net_dialog");
            ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, retryCallback,
                getResources().getString(R.string.bs));
        } else {
            // Only COMPLETED and FAILED are acted on; other states are ignored, and because
            // detection starts from COMPLETED the server is never asked about a key before its
            // object exists.
            S3Uploader.getInstance(this).uploadFile(effectPath, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (TransferState.COMPLETED == state) {
                        AppLogger.debug(TAG, "上传亚马逊服务器成功");
                        detectFace();
                        EventTracker.logEvent("dh_ea_upload_success");
                    } else if (TransferState.FAILED == state) {
                        AppLogger.debug(TAG, "上传亚马逊服务器失败");
                        hideLoading();
                        EventTracker.logEvent("dh_ea_no_net_dialog");
                        EventTracker.logEventWithValue("dh_ea_upload_fail", state.toString());
                        ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, retryCallback,
                            getResources().getString(R.string.bs));
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    AppLogger.debug(TAG, "上传中------bytesCurrent======" + bytesCurrent + "bytesTotal======" + bytesTotal);
                }

                // Handled like FAILED: stop the animation, log, and offer a retry.
                @Override
                public void onError(int id, Exception ex) {
                    AppLogger.error(TAG, "上传失败：" + ex.toString());
                    hideLoading();
                    EventTracker.logEvent("dh_ea_no_net_dialog");
                    EventTracker.logEventWithValue("dh_ea_upload_fail", ex.toString());
                    ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, retryCallback,
                        getResources().getString(R.string.bs));
                }
            }, uploadKey);
        }
    }

    /**
     * Generate upload key string.
     *
     * @return the string
     */
    public String generateUploadKey() {
        // The key has the form image/daily_face/<yyyyMMdd>/did/<millis><n>.jpg, where n comes from
        // nextInt(99), so it lies in 0..98 and the % 100 and + 0 leave it unchanged; for example
        // millis 1000 and n 7 give image/daily_face/<date>/did/10007.jpg. Locale.US keeps the date
        // digits ASCII whatever the device locale.
        long currentTimeMillis = System.currentTimeMillis();
        String yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(currentTimeMillis));
        AppLogger.error(TAG, yyyyMMdd);
        StringBuilder uploadPath = new StringBuilder();
        uploadPath.append("image").append("/").append("daily_face").append("/").append(yyyyMMdd)
            .append("/did/").append(String.valueOf(currentTimeMillis))
            .append(String.valueOf(new Random().nextInt(99) % (99 - 0 + 1) + 0)).append(".jpg");
        AppLogger.error(TAG, uploadPath.toString());
        uploadKey = uploadPath.toString();

        return uploadPath.toString();
    }

    /**
     * Layout preview.
     */
    public void layoutPreview() {
        int previewWidth = previewBitmap.getWidth();
        int previewHeight = previewBitmap.getHeight();
        int padding = (int) getResources().getDimension(R.dimen.dr);
        imageView.setImageBitmap(previewBitmap);
        // The card is a square whose side is the screen width minus padding on both sides; for
        // example a 1080 px screen with 60 px padding gives a 960 px side and a 480 px corner
        // radius, which makes the card a circle.
        int radius = ScreenMetrics.getScreenWidth() - padding * 2;
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(radius, radius);

        cardLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.dc);
        cardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardView.setLayoutParams(cardLayoutParams);
        cardView.setRadius(radius / 2);
        // The mask animation sized to the same circle is the loading indicator until hideLoading
        // stops it.
        maskView.startAnimation(radius);
    }

    /**
     * Every failure path calls this before showing a dialog, so the animation does not keep
     * running behind it.
     */
    private void hideLoading() {
        if (maskView != null) {
            maskView.stopAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the transfer and removing pending message 1 keeps upload callbacks and the
        // delayed prediction from running after the activity is gone.
        S3Uploader.getInstance(this).cancelUpload();
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeMessages(1);
    }

    /**
     * Detect face.
     */
    public void detectFace() {
        if (!ContextUtils.isNetworkConnected()) {
            hideLoading();
            EventTracker.logEvent("dh_ea_no_net_dialog");
            ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, retryCallback,
                getResources().getString(R.string.bs));
        } else {
            // The body describes the uploaded object: its key, the MD5 of the local file as etag,
            // and the decoded pixel size, so the server can locate the image stored under
            // uploadKey.
            FaceDetectionRequest request = new FaceDetectionRequest(
                faceCallback, this);
            FaceDetectionPost faceDetectionPost = new FaceDetectionPost();
            S3ImageInfo imageInfo = new S3ImageInfo();
            imageInfo.setKey(uploadKey);
            imageInfo.setEtag(S3Uploader.getInstance(this).md5ForPath(effectPath));
            imageInfo.setImage_width(effectBitmap.getWidth());
            imageInfo.setImage_height(effectBitmap.getHeight());
            faceDetectionPost.setImage(imageInfo);
            request.setPost(faceDetectionPost);
            HttpManager.getInstance(this).request(request);
        }
    }

    /**
     * Start ethnicity prediction.
     *
     * @param result the result
     */
    public void startEthnicityPrediction(FaceDetectionResult result) {
        try {
            // Only the body is built here; it carries the same image info plus the first face's
            // gender and time_limit false, and is handed to the result page.
            ethnicityPost = new EthnicityPost();
            S3ImageInfo imageInfo = new S3ImageInfo();
            imageInfo.setKey(uploadKey);
            imageInfo.setEtag(S3Uploader.getInstance(this).md5ForPath(effectPath));
            imageInfo.setImage_width(effectBitmap.getWidth());
            imageInfo.setImage_height(effectBitmap.getHeight());
            ethnicityPost.setImage(imageInfo);
            ethnicityPost.setGender(result.getFace_info().get(0).getGender());
            ethnicityPost.setTime_limit(false);
            // Skips opening the result page once the activity is closing, for example after a
            // dialog button called finish.
            if (isFinishing()) {
                return;
            }
            openResultPage();
        } catch (Exception e) {
            // Any exception while building the body, such as missing face info, ends in the retry
            // dialog.
            e.printStackTrace();
            ErrorDialog.getInstance().show(EthnicityAnalyzerUploadActivity.this, retryCallback,
                getResources().getString(R.string.bs));
        }
    }

    /**
     * Open result page.
     */
    public void openResultPage() {
        // This activity is not finished, so it stays on the back stack; uploadStarted keeps
        // onResume from rerunning the chain when the user returns.
        Intent ethnicityAnalyzerResultIntent = new Intent(this, EthnicityAnalyzerResultActivity.class);
        ethnicityAnalyzerResultIntent.putExtra("ethnicity_post", ethnicityPost);
        ethnicityAnalyzerResultIntent.putExtra("ethnicity_path", effectPath);
        startActivity(ethnicityAnalyzerResultIntent);
    }

    /**
     * On message event.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FacePointEvent event) {
        try {
            // Message 1 calls startEthnicityPrediction with the stored faceResult after 2500 ms;
            // it is queued before the labels are filled, so it is sent even if filling them
            // throws.
            handler.sendEmptyMessageDelayed(1, 2500);
            // Gender "M" maps to one string; any other value maps to the other.
            if (faceResult.getFace_info().get(0).getGender().equals("M")) {
                genderView.setText(getResources().getString(R.string.cv));
            } else {
                genderView.setText(getResources().getString(R.string.cu));
            }
            ageView.setText("" + faceResult.getFace_info().get(0).getAge());
            hintView.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Created without a Looper argument while the activity is built on the main thread, so
     * handleMessage runs there; only what == 1 triggers prediction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                startEthnicityPrediction(faceResult);
            }
        }
    };

}
