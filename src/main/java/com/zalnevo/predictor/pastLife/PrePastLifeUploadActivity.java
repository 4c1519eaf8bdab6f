/*
 * Shows a scanning animation over the image named by the intent extra "aged_effect_file_path",
 * uploads that same file to S3 under a freshly built key, and once the transfer reports COMPLETED
 * sends a face-detection request that references the key, the file's md5 etag and the bitmap's
 * size. A SUCCESS status without multiple faces opens the result screen with a PastLifeBean built
 * from the first face. Multiple faces, no face, other statuses, transfer failures, request errors
 * and offline checks stop the scan and show an error dialog instead. The two dialog listeners
 * decide what the dialog buttons do next. The upload starts from the first onResume, so onCreate
 * must already have set the path, bitmap and key.
 */
package com.zalnevo.predictor.pastLife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.activity.PreMainLauncher;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.beans.agedbean.FaceDetectionPost;
import com.zalnevo.predictor.beans.agedbean.FaceDetectionResult;
import com.zalnevo.predictor.beans.httpcontrolbean.FaceRectangle;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.beans.pastlifebean.PastLifeBean;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog.DialogListener;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.report.FaceDetectionRequest;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.view.UploadScanView;

public class PrePastLifeUploadActivity extends BaseActivity {
    private static final String TAG = "PrePastLifeUploadActivity";
    private UploadScanView scanView;
    /**
     * Drawn under the scan animation; decoded from the effect image path, so it is the same
     * picture that gets uploaded.
     */
    private Bitmap previewBitmap;
    /**
     * Only its width and height are used, in both the detection request and the result bean.
     */
    private Bitmap uploadBitmap;
    private String effectFilePath;
    private String uploadFilePath;
    /**
     * Built once per activity instance, so retries upload again under the same key, and detection
     * and the result bean refer to that same key.
     */
    private String uploadKey;
    private Activity activity;
    /**
     * Set only when detection returns a status other than SUCCESS or FACE_NOT_FOUND;
     * retryDialogListener reads it to finish the screen instead of uploading again.
     */
    private boolean networkFailed = false;
    /**
     * Makes onResume start the upload only once, so coming back from a dialog or another screen
     * does not start a second transfer.
     */
    private boolean uploadStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b3);
        activity = this;
        scanView = findViewById(R.id.vw);
        String originalFilePath = getIntent().getStringExtra("aged_original_file_path");
        effectFilePath=getIntent().getStringExtra("aged_effect_file_path");
        previewBitmap = BitmapFactory.decodeFile(effectFilePath);
        // Needs previewBitmap, so it has to follow the decode above.
        startScan();

        AppLogger.error(TAG, effectFilePath);
        uploadFilePath = effectFilePath;
        uploadBitmap = BitmapFactory.decodeFile(uploadFilePath);
        // The key is fixed here, before onResume triggers uploadToAws, which passes it to the
        // uploader.
        uploadKey = createUploadKey();

        EventTracker.track("dh_past_life_enter_animation");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!uploadStarted) {
            uploadStarted = true;
            uploadToAws();
        }
    }

    public void uploadToAws() {
        AppLogger.debug(TAG, "uploadAws()");
        // Offline is caught before any transfer starts; the scan is stopped and the retry dialog
        // is shown, whose retry button restarts the scan and calls this method again.
        if(!ContextUtils.isNetworkConnected()){
            stopScan();
            EventTracker.track("dh_past_life_no_network_show");
            ErrorDialog.getInstance().show(activity, retryDialogListener, getResources().getString(R.string.a9));
            return;
        }
        // COMPLETED chains straight into detectFace, while FAILED and onError both end in the same
        // retry dialog; all other transfer states are ignored here.
        S3Uploader.getInstance(this).uploadFile(uploadFilePath, new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    AppLogger.debug(TAG, "上传亚马逊服务器成功");
                    EventTracker.track("dh_past_life_upload_success");
                    AppLogger.debug(TAG, "进行人脸检测");
                    detectFace();
                } else if (TransferState.FAILED == state) {
                    AppLogger.debug(TAG, "上传亚马逊服务器失败");
                    stopScan();
                    EventTracker.track("dh_past_life_upload_fail", state.toString());
                    EventTracker.track("dh_past_life_no_network_show");
                    ErrorDialog.getInstance().show(activity, retryDialogListener, getResources().getString(R.string.a9));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Progress is only logged; the scan animation runs independently of the byte
                // counts.
                AppLogger.debug(TAG, "上传中------bytesCurrent======" + bytesCurrent + "bytesTotal======" + bytesTotal);
            }

            @Override
            public void onError(int id, Exception ex) {
                stopScan();
                AppLogger.error(TAG, "上传失败：" + ex.toString());
                EventTracker.track("dh_past_life_upload_fail", ex.toString());
                EventTracker.track("dh_past_life_no_network_show");
                ErrorDialog.getInstance().show(activity, retryDialogListener, getResources().getString(R.string.a9));
            }

        }, uploadKey);
    }

    /**
     * Connectivity is checked again because it can drop between the end of the upload and this
     * request; the failure handling matches uploadToAws.
     */
    public void detectFace() {
        if(!ContextUtils.isNetworkConnected()){
            stopScan();
            EventTracker.track("dh_past_life_no_network_show");
            ErrorDialog.getInstance().show(activity, retryDialogListener, getResources().getString(R.string.a9));
            return;
        }
        try {
            FaceDetectionRequest faceDetectionRequest = new FaceDetectionRequest(faceDetectionCallback, this);
            FaceDetectionPost post = new FaceDetectionPost();
            S3ImageInfo image = new S3ImageInfo();
            image.setKey(uploadKey);
            // The etag is the md5 of the local file, computed again here rather than taken from
            // the transfer.
            image.setEtag(S3Uploader.getInstance(this).md5ForPath(uploadFilePath));
            image.setImage_width(uploadBitmap.getWidth());
            image.setImage_height(uploadBitmap.getHeight());
            post.setImage(image);
            faceDetectionRequest.setPost(post);
            HttpManager.getInstance(this).request(faceDetectionRequest);
        } catch (Throwable e) {
            AppLogger.error(TAG, e.toString());
            PreMainLauncher.launchPreMain(this);
        }
    }

    /**
     * Routes each detection outcome: a SUCCESS status goes to the result screen or the
     * multiple-faces dialog, FACE_NOT_FOUND goes to the no-face dialog, and any other status or
     * error goes to the retry dialog.
     */
    private HttpCallback<FaceDetectionResult> faceDetectionCallback = new HttpCallback<FaceDetectionResult>() {
        @Override
        public void onStart() {
            AppLogger.debug(TAG, "开始人脸检测");
        }

        @Override
        public void onNext(FaceDetectionResult result) {
            if (result.getStatus_result().status_code.equals("SUCCESS")) {
                AppLogger.debug(TAG, "人脸检测成功");
                // More than one face entry, for example size 2, counts as a failure and uses
                // mainDialogListener, so retrying leads back to the main past-life screen rather
                // than uploading again.
                if (result.getFace_info().size() > 1) {
                    AppLogger.error(TAG, "检测到多个人脸");
                    stopScan();
                    EventTracker.track("dh_past_life_much_face");
                    ErrorDialog.getInstance().show(activity, mainDialogListener, getResources().getString(R.string.a8));
                } else {//成功
                    AppLogger.debug(TAG, "进入结果页");
                    showResult(result);
                    EventTracker.track("dh_past_life_get_face_info_success");

                }
            } else {
                // FACE_NOT_FOUND also uses mainDialogListener, since uploading the same image
                // again would give the same answer.
                if (result.getStatus_result().status_code.equals("FACE_NOT_FOUND")) {
                    AppLogger.error(TAG, "未识别到人脸");
                    stopScan();
                    EventTracker.track("dh_past_life_get_face_info_fail", result.getStatus_result().status_code);
                    EventTracker.track("dh_past_life_fail_dialog_show");

                    ErrorDialog.getInstance().show(activity, mainDialogListener, getResources().getString(R.string.a_));
                } else {
                    //非多人脸/无人脸
                    stopScan();
                    //改变networkFailed的状态
                    networkFailed = true;

                    // An unknown status code, for example anything besides SUCCESS and
                    // FACE_NOT_FOUND, has already set networkFailed, so pressing retry in the
                    // dialog below finishes the activity.
                    EventTracker.track("dh_past_life_get_face_info_fail", result.getStatus_result().status_code);
                    EventTracker.track("dh_past_life_no_network_show");

                    AppLogger.error(TAG, "人脸检测失败:status_code" + result.getStatus_result().status_code);
                    ErrorDialog.getInstance().show(activity, retryDialogListener, getResources().getString(R.string.a9));
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            AppLogger.error(TAG, "人脸检测error:" + e.toString());
            EventTracker.track("dh_past_life_get_face_info_fail", e.toString());
            EventTracker.track("dh_past_life_no_network_show");
            stopScan();

            ErrorDialog.getInstance().show(activity, retryDialogListener, getResources().getString(R.string.a9));
        }

        @Override
        public void onCompleted() {

        }
    };

    public String createUploadKey() {
        return S3Uploader.getInstance(this).buildObjectKey();
    }

    public void startScan() {
        scanView.setOriginalBitmap(previewBitmap);
        scanView.startScan();
    }

    /**
     * The null check covers calls made before onCreate has found the view.
     */
    private void stopScan() {
        if (scanView != null) scanView.stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the uploader's transfer when the screen is destroyed, so a pending upload does
        // not keep running for a screen that is gone.
        S3Uploader.getInstance(this).cancelUpload();
        stopScan();
    }

    /**
     * Uses the first entry of the face list for gender, ethnicity and the face rectangle. The
     * image info is rebuilt with the same key, etag and size that were sent for detection. This
     * activity is not finished here.
     */
    public void showResult(FaceDetectionResult result) {
        Intent intent = new Intent(this, PrePastLifeResultActivity.class);
        PastLifeBean bean = new PastLifeBean();
        bean.setGender(result.getFace_info().get(0).getGender());
        bean.setEthnicity(result.getFace_info().get(0).getEthnicity());
        S3ImageInfo image = new S3ImageInfo();
        image.setKey(uploadKey);
        image.setEtag(S3Uploader.getInstance(this).md5ForPath(uploadFilePath));
        image.setImage_width(uploadBitmap.getWidth());
        image.setImage_height(uploadBitmap.getHeight());
        bean.setImage(image);
        FaceRectangle faceRectangle = new FaceRectangle();
        faceRectangle.setTop(result.getFace_info().get(0).getTop());
        faceRectangle.setLeft(result.getFace_info().get(0).getLeft());
        faceRectangle.setWidth(result.getFace_info().get(0).getWidth());
        faceRectangle.setHeight(result.getFace_info().get(0).getHeight());
        bean.setFace_rectangle(faceRectangle);
        intent.putExtra("pre_life_bean", bean);
        startActivity(intent);
    }

    /**
     * Used for offline, upload and detection-error dialogs: cancel returns to the pre-main
     * launcher, retry either restarts the whole upload or, after an unknown detection status,
     * closes this screen.
     */
    private DialogListener retryDialogListener = new DialogListener() {
        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(PrePastLifeUploadActivity.this);
            PrePastLifeUploadActivity.this.finish();
        }

        @Override
        public void onRetry() {
            if(networkFailed){
                // a failed face detection closes the screen instead of uploading again
                PrePastLifeUploadActivity.this.finish();
                // Reset after finish so the flag does not affect a later retry on this instance.
                networkFailed = false;
            }else{
                // Every failure path stopped the scan, so it is restarted before the upload begins
                // again.
                startScan();
                uploadToAws();
            }
        }
    };
    /**
     * Used for the multiple-faces and no-face dialogs, where uploading the same image again would
     * not help: retry opens PrePastLifeMainActivity and closes this screen.
     */
    private DialogListener mainDialogListener = new DialogListener() {
        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(PrePastLifeUploadActivity.this);
            PrePastLifeUploadActivity.this.finish();
        }

        @Override
        public void onRetry() {
            Intent intent = new Intent(activity, PrePastLifeMainActivity.class);
            startActivity(intent);
            PrePastLifeUploadActivity.this.finish();
        }
    };

}
