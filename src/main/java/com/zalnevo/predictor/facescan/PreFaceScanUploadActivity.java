/*
 * Runs one face scan. It shows the image with a scanning animation, uploads the image file to S3,
 * then asks the server to scan it. onCreate must set the upload path, the bitmap and the S3 key
 * before onResume starts the upload, because the later steps read them. A completed upload calls
 * startFaceScan, and a SUCCESS reply opens the result page. Every failure stops the animation and
 * shows ErrorDialog with one of two listeners: retryCallback restarts the upload, and
 * mainPageCallback leaves this page. uploadStarted and detectFailed are the only state that
 * changes what the lifecycle and the retry button do.
 */
package com.zalnevo.predictor.facescan;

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
import com.zalnevo.predictor.beans.agedbean.FaceDetectionResult;
import com.zalnevo.predictor.beans.facescan.FaceScanPost;
import com.zalnevo.predictor.beans.facescan.FaceScanResult;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.facescan.explain.FaceScanExplainRequest;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog.DialogListener;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.view.UploadScanView;

public class PreFaceScanUploadActivity extends BaseActivity {

    private UploadScanView scanView;
    private String uploadFilePath;
    /**
     * Made once in onCreate. Each retry uploads under this same key, and the scan request names
     * it.
     */
    private String s3Key;
    private String effectFilePath;
    private Bitmap uploadBitmap;
    private Bitmap originalBitmap;
    private Activity activity;
    private static final String TAG = PreFaceScanUploadActivity.class.getSimpleName();
    /**
     * Set only by a DECTECT_FAIL scan reply and reset by retryCallback; while it is true, retry
     * closes the page instead of uploading again.
     */
    private boolean detectFailed = false;
    private boolean uploadStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b3);
        activity = this;
        scanView = findViewById(R.id.vw);

        effectFilePath = getIntent().getStringExtra("aged_original_file_path");
        effectFilePath = getIntent().getStringExtra("aged_effect_file_path");
        // BitmapFactory.decodeFile returns null if the file cannot be decoded. The same file is
        // decoded again below into uploadBitmap, whose size goes into the scan request.
        originalBitmap = BitmapFactory.decodeFile(effectFilePath);
        showOriginalImage();
        AppLogger.error(TAG, effectFilePath);

        uploadFilePath = effectFilePath;
        uploadBitmap = BitmapFactory.decodeFile(uploadFilePath);
        // Must be set before onResume runs uploadAws2, since both the upload and the later request
        // use this key.
        s3Key = this.getUploadKey();
        EventTracker.track("dh_face_scan_enter_animation");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume only, so coming back from the background or the result page,
        // which is started without finishing this one, does not upload and scan again.
        if (!uploadStarted) {
            uploadStarted = true;
            uploadAws2();
        }
    }

    /**
     * Checks the network first; when offline it shows the retry dialog without trying to upload.
     * COMPLETED goes straight on to the scan request. FAILED and onError both stop the animation
     * and show the same retry dialog. Progress is only logged.
     */
    public void uploadAws2() {
        AppLogger.debug(TAG, "uploadAws()");
        if(ContextUtils.isNetworkConnected()) {
            S3Uploader.getInstance(this).uploadFile(uploadFilePath, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (TransferState.COMPLETED == state) {
                        AppLogger.debug(TAG,"上传亚马逊服务器成功");
                        EventTracker.track("dh_face_scan_upload_success");
                        startFaceScan();
                    } else if (TransferState.FAILED == state) {
                        AppLogger.debug(TAG, "上传亚马逊服务器失败");
                        hideLoading();
                        EventTracker.track("dh_face_scan_no_network_show");
                        EventTracker.track("dh_face_scan_upload_fail");
                        ErrorDialog.getInstance().show(activity, retryCallback, getResources().getString(R.string.a9));
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    AppLogger.debug(TAG, "上传中------" + "bytesCurrent======" + bytesCurrent + "bytesTotal======" + bytesTotal);
                }

                @Override
                public void onError(int id, Exception ex) {
                    hideLoading();
                    AppLogger.error(TAG, "上传失败：" + ex.toString());
                    EventTracker.track("dh_face_scan_upload_fail");
                    EventTracker.track("dh_face_scan_no_network_show");
                    ErrorDialog.getInstance().show(activity, retryCallback, getResources().getString(R.string.a9));
                }
            }, s3Key);
        }else{
            hideLoading();
            EventTracker.track("dh_face_scan_no_network_show");
            ErrorDialog.getInstance().show(activity, retryCallback,  getResources().getString(R.string.a9));
        }
    }

    public String getUploadKey(){
        return S3Uploader.getInstance(this).buildObjectKey();
    }

    /**
     * Also called from retry, so that the animation restarts before a new upload.
     */
    public void showOriginalImage(){
        scanView.setOriginalBitmap(originalBitmap);
        scanView.startScan();
    }

    /**
     * Called from onDestroy and from every failure path, so it checks that the view exists before
     * stopping the scan.
     */
    private void hideLoading() {
        if(scanView!=null) {
            scanView.stopScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any transfer still running when the page is destroyed.
        S3Uploader.getInstance(this).cancelUpload();
        hideLoading();
    }

    /**
     * The request carries the S3 key, an MD5 of the file as the etag, and the bitmap's size. The
     * reply goes to faceScanCallback. Anything thrown while building or sending the request sends
     * the user to the pre-main launcher instead of showing a dialog. For example, if uploadBitmap
     * is null, getWidth throws and the launcher opens.
     */
    public void startFaceScan(){
        if(ContextUtils.isNetworkConnected()) {
            try {
                S3ImageInfo img = new S3ImageInfo();
                img.setKey(s3Key);
                img.setEtag(S3Uploader.getInstance(this).md5ForPath(uploadFilePath));
                img.setImage_width(uploadBitmap.getWidth());
                img.setImage_height(uploadBitmap.getHeight());
                FaceScanPost faceScanPost = new FaceScanPost();
                faceScanPost.setFace_img(img);
                faceScanPost.setTime_limit(false);
                FaceScanExplainRequest faceScanExplainRequest = new FaceScanExplainRequest(faceScanCallback, this);
                faceScanExplainRequest.setBody(faceScanPost);
                HttpManager.getInstance(this).request(faceScanExplainRequest);
            } catch (Throwable e) {
                AppLogger.error(TAG, e.toString());
                PreMainLauncher.launchPreMain(this);
            }
        }else {
            hideLoading();
            EventTracker.track("dh_face_scan_no_network_show");
            ErrorDialog.getInstance().show(this, retryCallback, getResources().getString(R.string.a9));
        }
    }

    /**
     * A SUCCESS reply with more than one face shows a dialog that leaves the page. Otherwise it
     * logs the first face's gender and ethnicity and calls startFaceScan.
     */
    private HttpCallback<FaceDetectionResult> faceDetectCallback = new HttpCallback<FaceDetectionResult>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onStart() {
            AppLogger.debug(TAG,"开始人脸检测");
            EventTracker.track("dh_face_scan_get_face_info");
        }

        @Override
        public void onError(Throwable e) {
            AppLogger.error(TAG, "人脸检测error:" + e.toString());
            EventTracker.track("dh_face_scan_get_face_info_fail", e.toString());
            EventTracker.track("dh_face_scan_no_network_show");
            hideLoading();
            ErrorDialog.getInstance().show(activity, retryCallback,  getResources().getString(R.string.a9));
        }

        @Override
        public void onNext(FaceDetectionResult faceDetectionResult) {
            if(faceDetectionResult.getStatus_result().status_code.equals("SUCCESS")){
                AppLogger.debug(TAG,"人脸检测成功");
                if(faceDetectionResult.getFace_info().size() > 1){
                    AppLogger.error(TAG,"检测到多个人脸");
                    hideLoading();
                    ErrorDialog.getInstance().show(activity, mainPageCallback, getResources().getString(R.string.a8));
                    EventTracker.track("dh_face_scan_much_face");

                }else {
                    AppLogger.debug(TAG,"开始面部扫描");
                    EventTracker.track("dh_face_scan_get_face_info_success", faceDetectionResult.getFace_info().get(0).getGender(),
                            String.valueOf(faceDetectionResult.getFace_info().get(0).getEthnicity()));
                    startFaceScan();
                }
            }else if(faceDetectionResult.getStatus_result().status_code.equals("FACE_NOT_FOUND")){
                AppLogger.error(TAG,"未识别到人脸");
                hideLoading();
                EventTracker.track("dh_face_scan_get_face_info_fail", faceDetectionResult.getStatus_result().status_code);
                EventTracker.track("dh_face_scan_fail_dialog_show");
                ErrorDialog.getInstance().show(activity, mainPageCallback, getResources().getString(R.string.a_));
            }else {
                hideLoading();
                AppLogger.error(TAG, "人脸检测失败:" + "status_code" + faceDetectionResult.getStatus_result().status_code);
                EventTracker.track("dh_face_scan_get_face_info_fail", faceDetectionResult.getStatus_result().status_code);
                EventTracker.track("dh_face_scan_no_network_show");
                ErrorDialog.getInstance().show(activity, retryCallback,  getResources().getString(R.string.a9));
            }
        }
    };

    /**
     * Receives the scan request's reply. Its onNext checks each status code in a separate if, with
     * exact string matches, so a code matching none leaves the animation running and shows
     * nothing.
     */
    private HttpCallback<FaceScanResult> faceScanCallback = new HttpCallback<FaceScanResult>() {

        @Override
        public void onCompleted() {
            // Also stops the animation and shows the retry dialog, just as the error paths do.
            hideLoading();
            EventTracker.track("dh_face_scan_no_network_show");
            ErrorDialog.getInstance().show(PreFaceScanUploadActivity.this, retryCallback,  getResources().getString(R.string.a9));
        }

        @Override
        public void onStart() {
            AppLogger.debug(TAG,"开始面相扫描识别");
        }

        @Override
        public void onError(Throwable e) {
            AppLogger.error(TAG, "错误  错误原因："+e.toString());
            EventTracker.track("dh_face_scan_no_network_show");
            EventTracker.track("dh_face_scan_result_fail", e.toString());
            hideLoading();
            ErrorDialog.getInstance().show(PreFaceScanUploadActivity.this, retryCallback,  getResources().getString(R.string.a9));
        }

        @Override
        public void onNext(FaceScanResult faceScanResult) {
            AppLogger.debug(TAG,"开始面相扫描识别");
            // The result page is opened without finishing this one, so returning here calls
            // onResume again. The uploadStarted flag keeps that from starting a second upload.
            if(faceScanResult.getStatus_result().status_code.equals("SUCCESS")) {
                AppLogger.debug(TAG,"面相扫描识别成功");
                hideLoading();
                openResultPage(faceScanResult);
                EventTracker.track("dh_face_scan_result_success");
            }
            if(faceScanResult.getStatus_result().status_code.equals("FAIL")) {
                AppLogger.error(TAG, "失败  状态详细信息："+faceScanResult.getStatus_result().getMessage());
                hideLoading();
                ErrorDialog.getInstance().show(PreFaceScanUploadActivity.this, retryCallback,  getResources().getString(R.string.a9));
                EventTracker.track("dh_face_scan_result_fail", faceScanResult.getStatus_result().getMessage());
                EventTracker.track("dh_face_scan_no_network_show");
            }
            // This status sets detectFailed, so the dialog's retry closes the page. The dialog
            // also uses a different message string from the other failures.
            if(faceScanResult.getStatus_result().status_code.equals("DECTECT_FAIL")) {
                AppLogger.error(TAG,"面相扫描识别失败  状态详细信息："+faceScanResult.getStatus_result().getMessage());
                hideLoading();
                detectFailed = true;
                EventTracker.track("dh_face_scan_result_no_hand");
                ErrorDialog.getInstance().show(PreFaceScanUploadActivity.this, retryCallback,  getResources().getString(R.string.cs));
            }
            // Uses the same retry dialog as a general failure.
            if(faceScanResult.getStatus_result().status_code.equals("TIME_LIMIT")) {
                AppLogger.error(TAG,"超过了识别次数");
                hideLoading();
                EventTracker.track("dh_face_scan_no_network_show");
                ErrorDialog.getInstance().show(PreFaceScanUploadActivity.this, retryCallback,  getResources().getString(R.string.a9));
            }
        }
    };



    /**
     * putExtra only accepts this result because FaceScanResult is Serializable or Parcelable. The
     * result page reads it under the "face_scan_result" key.
     */
    public void openResultPage(FaceScanResult faceScanResult){
        Intent intent = new Intent(this,PreFaceScanResultActivity.class);
        intent.putExtra("face_scan_result", faceScanResult);
        startActivity(intent);

    }

    /**
     * Used when the photo itself is unusable. The retry button opens PreFaceScanMainActivity, and
     * cancel opens the pre-main launcher. Both buttons finish this page.
     */
    private DialogListener mainPageCallback = new DialogListener() {
        @Override
        public void onRetry() {
            Intent intent = new Intent(activity, PreFaceScanMainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onCancel2() {
            PreMainLauncher.launchPreMain(activity);
            finish();
        }
    };

    /**
     * retryCallback for retry
     */
    private DialogListener retryCallback = new DialogListener() {
        @Override
        public void onRetry() {
            // after a failed face detection, retrying just closes this page
            if(detectFailed){
                finish();
                detectFailed = false;
            }else {
                // Restarts the animation, then uploads the same file again under the same s3Key.
                showOriginalImage();
                uploadAws2();
            }
        }

        @Override
        public void onCancel2() {
            // Cancel leaves the scan flow for the pre-main launcher and closes this page.
            PreMainLauncher.launchPreMain(PreFaceScanUploadActivity.this);
            finish();
        }
    };
}
