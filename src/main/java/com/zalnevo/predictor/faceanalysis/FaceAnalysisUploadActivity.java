/*
 * Runs the upload-and-detect step of face analysis. The activity takes an image path from the
 * launching intent and shows the decoded image under a scanning animation. It uploads the file to
 * S3 under a key built once in onCreate, then sends that key, the file's MD5 and the bitmap size
 * to a face detection request. When detection succeeds with at most one face, an analysis post is
 * built from the first face rectangle and the result page opens. Several faces or no face lead to
 * a dialog back to the face analysis main screen, while network, upload and other failures lead to
 * a retry dialog that restarts the scan and upload. The uploading and uploaded flags, checked in
 * onResume, keep a second upload from starting.
 */
package com.zalnevo.predictor.faceanalysis;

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
import com.zalnevo.predictor.beans.faceanalysisbean.FaceanalysisPost;
import com.zalnevo.predictor.beans.httpcontrolbean.FaceRectangle;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog.DialogListener;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.report.FaceDetectionRequest;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.view.UploadScanView;

/**
 * 颜值分析上传检测页
 */
public class FaceAnalysisUploadActivity extends BaseActivity {

    private UploadScanView scanView;
    private String originalFilePath;// 原图文件路径
    private String effectPath;
    private Bitmap originalBitmap;
    /**
     * Holds the same path as effectPath; it is used for the upload, the MD5 sent to the server and
     * the result page extra.
     */
    private String effectFilePath;// 效果图文件路径
    /**
     * Built once and reused for every retry and for both the detection and the analysis post, so
     * all of them name the same uploaded object.
     */
    private String objectKey;
    /**
     * Only its width and height are read, for the request bodies.
     */
    private Bitmap effectBitmap;

    /**
     * Set on upload completion and never reset, so onResume will not upload again once the file is
     * on the server.
     */
    private boolean uploaded = false;//防止在后台的时候又触发一次上传
    /**
     * Set just before a transfer starts and cleared on failure or error. It stays true after
     * completion, where uploaded also blocks onResume.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come before it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.aw);
        EventTracker.trackEvent("pre_face_analysis_enter_animation");
        scanView = (UploadScanView) findViewById(R.id.vw);
        originalFilePath = getIntent().getStringExtra("aged_original_file_path");
        effectPath = getIntent().getStringExtra("aged_effect_file_path");
        originalBitmap = BitmapFactory.decodeFile(effectPath);
        //这里是用效果图的路径，原图没有。
        AppLogger.error("FaceAnalysisUploadActivity", effectPath);
        effectFilePath = effectPath;
        effectBitmap = BitmapFactory.decodeFile(effectFilePath);
        // The key is fixed here, before any upload, so retries overwrite or reuse the same object
        // instead of creating new keys.
        objectKey = getObjectKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The upload starts from onResume, not onCreate. It is skipped while a transfer is running,
        // once it has completed, or while the shared error dialog is up. So coming back from the
        // background neither uploads twice nor starts behind a pending retry choice.
        if (!uploaded && !uploading && !ErrorDialog.getInstance().isShowing()) {
            showOriginalBitmap();
            uploadImage();
        }
    }

    public void uploadImage() {
        // With no network, nothing is uploaded and the flags stay unchanged. The error dialog that
        // is shown then blocks onResume until the user picks retry or cancel.
        if (!ContextUtils.isNetworkConnected()) {
            stopScanAnimation();
            EventTracker.trackEvent("pre_face_analysis_net_error");
            ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, retryCallback,
                    getResources().getString(R.string.a9));
            return;
        }
        // Raised before the transfer begins so that an onResume during the transfer does not start
        // a second one.
        uploading = true;
        S3Uploader.getInstance(this).uploadFile(effectFilePath, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED and FAILED are handled. Other transfer states are ignored here
                // and leave the scan running.
                if (TransferState.COMPLETED == state) {
                    AppLogger.debug("FaceAnalysisUploadActivity", "上传亚马逊服务器成功");
                    AppLogger.debug("FaceAnalysisUploadActivity", "进行人脸检测");
                    uploaded = true;
                    EventTracker.trackEvent("pre_face_analysis_upload_success");
                    detectFace();
                } else if (TransferState.FAILED == state) {
                    // Cleared so that the retry dialog, or a later onResume, can start the upload
                    // again.
                    uploading = false;
                    AppLogger.debug("FaceAnalysisUploadActivity", "上传亚马逊服务器失败");
                    EventTracker.trackEvent("pre_face_analysis_net_error");
                    EventTracker.trackEvent("pre_face_analysis_upload_fail", TransferState.FAILED.toString());
                    stopScanAnimation();
                    ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, retryCallback,
                            getResources().getString(R.string.a9));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                AppLogger.debug("FaceAnalysisUploadActivity", "上传中------bytesCurrent======" + bytesCurrent + "bytesTotal======" + bytesTotal);
            }

            @Override
            public void onError(int id, Exception error) {
                // Handled like a FAILED state: flag cleared, animation stopped, retry dialog
                // shown.
                uploading = false;
                stopScanAnimation();
                AppLogger.error("FaceAnalysisUploadActivity", "上传失败：" + error.toString());
                EventTracker.trackEvent("pre_face_analysis_net_error");
                EventTracker.trackEvent("pre_face_analysis_upload_fail", error.toString());
                ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, retryCallback,
                        getResources().getString(R.string.a9));
            }
        }, objectKey);
    }

    public String getObjectKey() {
        return S3Uploader.getInstance(this).buildObjectKey();
    }

    public void showOriginalBitmap() {
        scanView.setOriginalBitmap(originalBitmap);
        scanView.startScan();
    }

    /**
     * 开始人脸检测
     */
    public void detectFace() {
        // Detection checks the network again. A retry from here calls uploadImage directly, not
        // through onResume, so the uploaded flag does not block it and the whole file is uploaded
        // again.
        if (!ContextUtils.isNetworkConnected()) {
            stopScanAnimation();
            EventTracker.trackEvent("pre_face_analysis_net_error");
            ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, retryCallback,
                    getResources().getString(R.string.a9));
            return;
        }
        try {
            FaceDetectionRequest request = new FaceDetectionRequest(faceDetectionCallback, this);
            FaceDetectionPost post = new FaceDetectionPost();
            S3ImageInfo imageInfo = new S3ImageInfo();
            imageInfo.setKey(objectKey);
            // The MD5 is computed by S3Uploader from the local file, not taken from the transfer
            // result.
            imageInfo.setEtag(S3Uploader.getInstance(this).md5ForPath(effectFilePath));
            // If BitmapFactory could not decode the file, effectBitmap is null and this throws.
            // The catch below logs the error and opens the pre-main screen.
            imageInfo.setImage_width(effectBitmap.getWidth());
            imageInfo.setImage_height(effectBitmap.getHeight());
            post.setImage(imageInfo);
            request.setPost(post);
            HttpManager.getInstance(this).request(request);
        } catch (Throwable e) {
            AppLogger.error("FaceAnalysisUploadActivity", e.toString());
            PreMainLauncher.launchPreMain(this);
        }
    }

    private HttpCallback<FaceDetectionResult> faceDetectionCallback = new HttpCallback<FaceDetectionResult>() {
        @Override
        public void onStart() {
            AppLogger.debug("FaceAnalysisUploadActivity", "开始人脸检测");
            EventTracker.trackEvent("pre_face_analysis_get_info");
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            AppLogger.error("FaceAnalysisUploadActivity", "人脸检测error:" + e.toString());
            stopScanAnimation();
            EventTracker.trackEvent("pre_face_analysis_get_info_fail", e.toString());
            EventTracker.trackEvent("pre_face_analysis_net_error");
            ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, retryCallback,
                    getResources().getString(R.string.a9));
        }

        @Override
        public void onNext(FaceDetectionResult result) {
            if (result.getStatus_result().status_code.equals("SUCCESS")) {
                // More than one face ends the flow with the return-to-main dialog. Any other count
                // goes on to prepareAnalysis.
                if (result.getFace_info().size() > 1) {
                    AppLogger.error("FaceAnalysisUploadActivity", "检测到多个人脸");
                    stopScanAnimation();
                    EventTracker.trackEvent("pre_face_analysis_much_dialog");
                    ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, returnToMainCallback,
                            getResources().getString(R.string.a8));
                } else {
                    AppLogger.debug("FaceAnalysisUploadActivity", "人脸检测成功");
                    AppLogger.debug("FaceAnalysisUploadActivity", "进入颜值分析结果页");
                    EventTracker.trackEvent("pre_face_analysis_get_info_success");
                    prepareAnalysis(result);
                }
            } else if (result.getStatus_result().status_code.equals("FACE_NOT_FOUND")) {
                AppLogger.error("FaceAnalysisUploadActivity", "未识别到人脸");
                stopScanAnimation();
                EventTracker.trackEvent("pre_face_analysis_get_info_fail", "FACE_NOT_FOUND");
                EventTracker.trackEvent("pre_face_analysis_get_fail_dialog");
                ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, returnToMainCallback,
                        getResources().getString(R.string.a_));
            } else {
                stopScanAnimation();
                AppLogger.error("FaceAnalysisUploadActivity", "人脸检测失败:status_code" + result.getStatus_result().status_code);
                EventTracker.trackEvent("pre_face_analysis_get_info_fail", result.getStatus_result().status_code);
                EventTracker.trackEvent("pre_face_analysis_net_error");
                ErrorDialog.getInstance().show(FaceAnalysisUploadActivity.this, retryCallback,
                        getResources().getString(R.string.a9));
            }
        }
    };

    /**
     * 出发请求参数准备
     */
    public void prepareAnalysis(FaceDetectionResult result) {
        // The analysis post repeats the key, MD5 and size sent for detection and adds the face
        // rectangle. The result page therefore refers to the same uploaded image.
        FaceanalysisPost post = new FaceanalysisPost();
        S3ImageInfo img = new S3ImageInfo();
        img.setKey(objectKey);
        img.setEtag(S3Uploader.getInstance(this).md5ForPath(effectFilePath));
        img.setImage_width(effectBitmap.getWidth());
        img.setImage_height(effectBitmap.getHeight());
        FaceRectangle rectangle = new FaceRectangle();
        // Reads the first face; the multi-face case was already turned away in onNext.
        rectangle.setTop(result.getFace_info().get(0).getTop());
        rectangle.setHeight(result.getFace_info().get(0).getHeight());
        rectangle.setLeft(result.getFace_info().get(0).getLeft());
        rectangle.setWidth(result.getFace_info().get(0).getWidth());
        post.setImg(img);
        post.setFace_rectangle(rectangle);
        post.setTime_limit(false);
        openResultPage(post);
    }

    /**
     * 打开结果页面
     */

    public void openResultPage(FaceanalysisPost post) {
        // This activity is not finished here. If the user comes back to it, onResume finds
        // uploaded set and does not upload again.
        Intent intent = new Intent(FaceAnalysisUploadActivity.this, FaceAnalysisResultActivity.class);
        intent.putExtra("original_path", effectFilePath);
        intent.putExtra("post_entity", post);
        startActivity(intent);
    }


    /**
     * Retry restarts the animation and the upload from scratch. Cancel goes to the pre-main screen
     * and closes this activity.
     */
    private DialogListener retryCallback = new DialogListener() {
        @Override
        public void onRetry() {
            showOriginalBitmap();
            uploadImage();
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(FaceAnalysisUploadActivity.this);
            finish();
        }
    };
    /**
     * Used when the image itself was rejected. Its first choice opens the face analysis main
     * screen instead of retrying, and both choices finish this activity.
     */
    private DialogListener returnToMainCallback = new DialogListener() {
        @Override
        public void onRetry() {
            Intent intent = new Intent(FaceAnalysisUploadActivity.this, FaceAnalysisMainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(FaceAnalysisUploadActivity.this);
            finish();
        }
    };

    /**
     * 隐藏扫描动画
     */
    private void stopScanAnimation() {
        // scanView is null until onCreate has looked it up. The check lets failure paths and
        // onDestroy call this at any time.
        if (scanView != null) {
            scanView.stopScan();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared uploader's transfer and dismisses the shared dialog, so neither calls
        // back into or shows over a destroyed activity.
        S3Uploader.getInstance(this).cancelUpload();
        ErrorDialog.getInstance().dismiss();
        stopScanAnimation();
    }
}
