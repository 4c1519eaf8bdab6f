/*
 * Uploads the palm photo to Amazon S3 while a scan animation plays, then asks the server to read
 * the palm and opens the result page on success. onCreate reads the image path from the intent,
 * starts the animation, creates one object key and calls uploadImage; the upload listener calls
 * recognizeHand on completion, which posts the key, the file's MD5 and the image size through
 * HandIdentityRequest to resultCallback. Most failure paths stop the animation and show
 * ErrorDialog with retryCallback, which either restarts the whole upload or, after a no-hand
 * result, closes the screen. The key, the path and the decoded bitmap are shared across these
 * steps and retries.
 */
package com.zalnevo.predictor.palmistry;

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
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.beans.palmistrybean.HandPost;
import com.zalnevo.predictor.beans.palmistrybean.HandResult;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.palmistry.identify.HandIdentityRequest;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.view.RectUploadScanView;

public class PrePalmistryScanUploadA extends BaseActivity {
    private RectUploadScanView scanView;
    private String originalPath;
    private String effectPath;
    private String agedEffectPath;
    private String uploadKey;
    private Bitmap originalBitmap;
    private Bitmap effectBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean noHand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature must happen before setContentView, or the platform
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bq);
        scanView = (RectUploadScanView)findViewById(R.id.v5);
        String agedOriginalfilePath = getIntent().getStringExtra("aged_original_file_path");
        bitmapWidth = getIntent().getIntExtra("palmistry_bitmap_width",0);
        bitmapHeight = getIntent().getIntExtra("palmistry_bitmap_height",0);
        agedEffectPath = getIntent().getStringExtra("aged_effect_file_path");
        originalBitmap = BitmapFactory.decodeFile(agedEffectPath);
        showOriginalImage();
        originalPath = agedOriginalfilePath;
        AppLogger.error("PrePalmistryScanUploadA",agedEffectPath);
        effectPath = agedEffectPath;
        // decodeFile returns null when the file cannot be decoded; recognizeHand then fails on
        // getWidth and falls into its catch.
        effectBitmap = BitmapFactory.decodeFile(effectPath);
        // Created once per activity instance; retries call uploadImage again with this same key.
        uploadKey = generateUploadKey();
        uploadImage();
        EventTracker.track("dh_palmistry_transition");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void uploadImage(){
        // Without a network the upload is never started and the retry dialog appears at once.
        if(!ContextUtils.isNetworkConnected()){
            stopScanAnimation();
            EventTracker.track("dh_palmistry_no_net");
            ErrorDialog.getInstance().show(this,retryCallback, getResources().getString(R.string.a9));
        }else{
            S3Uploader.getInstance(PrePalmistryScanUploadA.this).uploadFile(effectPath, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED and FAILED are acted on; other states, such as a transfer
                    // still in progress, are ignored here, and errors also arrive through onError
                    // below.
                    if (TransferState.COMPLETED == state) {
                        AppLogger.debug("PrePalmistryScanUploadA","上传亚马逊服务器成功");
                        AppLogger.debug("PrePalmistryScanUploadA","进行手相识别");
                        EventTracker.track("dh_palmistry_upload_success");
                        recognizeHand();
                    } else if (TransferState.FAILED == state) {
                        AppLogger.debug("PrePalmistryScanUploadA","上传亚马逊服务器失败");
                        stopScanAnimation();
                        EventTracker.track("dh_palmistry_no_net");
                        EventTracker.track("dh_palmistry_upload_fail");
                        ErrorDialog.getInstance().show(PrePalmistryScanUploadA.this,retryCallback,getResources().getString(R.string.a9));
                    }
                }
                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    AppLogger.debug("PrePalmistryScanUploadA","上传中------"+"bytesCurrent======"+bytesCurrent+"     "+"bytesTotal======"+bytesTotal);
                }
                @Override
                public void onError(int id, Exception ex) {
                    stopScanAnimation();
                    AppLogger.error("PrePalmistryScanUploadA","上传失败："+ex.toString());
                    EventTracker.track("dh_palmistry_no_net");
                    EventTracker.track("dh_palmistry_upload_fail",ex.toString());
                    ErrorDialog.getInstance().show(PrePalmistryScanUploadA.this,retryCallback,getResources().getString(R.string.a9));
                }
            },uploadKey);
        }
    }

    public String generateUploadKey(){
        return S3Uploader.getInstance(PrePalmistryScanUploadA.this).buildObjectKey();
    }

    public void showOriginalImage(){
        scanView.setOriginalBitmap(originalBitmap);
        scanView.start();
    }

    /**
     * The null check lets the callbacks and onDestroy stop the animation without checking scanView
     * themselves.
     */
    private void stopScanAnimation(){
        if(scanView != null){
            scanView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending upload is cancelled on destroy, before the animation is stopped.
        S3Uploader.getInstance(PrePalmistryScanUploadA.this).cancelUpload();
        stopScanAnimation();
    }

    /**
     * status_code is compared against four values in separate checks, and a value matching none of
     * them does nothing in onNext. getStatus_result and its status_code must be non-null, since
     * equals is called on the code.
     */
    private HttpCallback<HandResult> resultCallback = new HttpCallback<HandResult>() {
        @Override
        public void onStart() {
            AppLogger.debug("PrePalmistryScanUploadA", "开始手相识别");
        }
        @Override
        public void onNext(HandResult results) {
            AppLogger.debug("PrePalmistryScanUploadA", "开始手相识别");
            // Success stops the animation and starts the result page; this activity is left on the
            // stack.
            if(results.getStatus_result().status_code.equals("SUCCESS")){
                AppLogger.debug("PrePalmistryScanUploadA", "手相识别成功");
                stopScanAnimation();
                openResultPage(results);
                EventTracker.track("dh_palmistry_result_success");
            }
            if(results.getStatus_result().status_code.equals("FAIL")){
                AppLogger.error("PrePalmistryScanUploadA", "失败  状态详细信息：" + results.getStatus_result().getMessage());
                stopScanAnimation();
                ErrorDialog.getInstance().show(PrePalmistryScanUploadA.this,retryCallback,getResources().getString(R.string.a9));
                EventTracker.track("dh_palmistry_result_fail", results.getStatus_result().getMessage());
                EventTracker.track("dh_palmistry_no_net");
            }

            // DECTECT_FAIL is the only status with its own message, and it sets noHand, which
            // turns the next retry into finishing this screen.
            if(results.getStatus_result().status_code.equals("DECTECT_FAIL")){
                AppLogger.error("PrePalmistryScanUploadA", "手相识别失败  状态详细信息：" + results.getStatus_result().getMessage());
                stopScanAnimation();
                noHand = true;
                EventTracker.track("dh_palmistry_result_no_hand");
                ErrorDialog.getInstance().show(PrePalmistryScanUploadA.this,retryCallback,getResources().getString(R.string.jb));
            }
            // The time limit case shows the same generic message as a network failure.
            if(results.getStatus_result().status_code.equals("TIME_LIMIT")){
                AppLogger.error("PrePalmistryScanUploadA", "超过了识别次数");
                stopScanAnimation();
                EventTracker.track("dh_palmistry_no_net");
                ErrorDialog.getInstance().show(PrePalmistryScanUploadA.this,retryCallback,getResources().getString(R.string.a9));
            }

        }

        @Override
        public void onError(Throwable e) {
            // 错误
            AppLogger.error("PrePalmistryScanUploadA", "错误  错误原因：" + e.toString());
            EventTracker.track("dh_palmistry_no_net");
            EventTracker.track("dh_palmistry_result_fail", e.toString());
            stopScanAnimation();
            ErrorDialog.getInstance().show(PrePalmistryScanUploadA.this,retryCallback,getResources().getString(R.string.a9));
        }

        @Override
        public void onCompleted() {
            // 完成
            stopScanAnimation();
            EventTracker.track("dh_palmistry_no_net");
            ErrorDialog.getInstance().show(PrePalmistryScanUploadA.this,retryCallback,getResources().getString(R.string.a9));
        }
    };
    /**
     * Retry replays the animation and uploads again from the start, even when the upload had
     * already succeeded and only recognition failed.
     */
    private ErrorDialog.DialogListener retryCallback = new ErrorDialog.DialogListener() {
        @Override
        public void onRetry() {
            if (noHand){
                finish();
                noHand = false;
                return;
            }
            showOriginalImage();
            uploadImage();
        }
        @Override
        public void onCancel2() {
            // Cancelling goes back to the main launcher and closes this screen.
            PreMainLauncher.launchPreMain(PrePalmistryScanUploadA.this);
            finish();
        }
    };

    public void recognizeHand(){
        // Checked again because this runs from the upload callback, which comes later than the
        // check in uploadImage.
        if(!ContextUtils.isNetworkConnected()){
            stopScanAnimation();
            EventTracker.track("dh_palmistry_no_net");
            ErrorDialog.getInstance().show(this,retryCallback,getResources().getString(R.string.a9));
        }else{
            try{
                S3ImageInfo imageInfo = new S3ImageInfo();
                imageInfo.setKey(uploadKey);
                // The etag is the MD5 of the same file that was uploaded, and the size comes from
                // the bitmap decoded in onCreate, not from the intent extras.
                imageInfo.setEtag(S3Uploader.getInstance(PrePalmistryScanUploadA.this).md5ForPath(effectPath));
                imageInfo.setImage_width(effectBitmap.getWidth());
                imageInfo.setImage_height(effectBitmap.getHeight());
                HandPost post = new HandPost();
                post.setHand_img(imageInfo);
                post.setTime_limit(false);
                HandIdentityRequest request = new HandIdentityRequest(resultCallback,PrePalmistryScanUploadA.this);
                request.setPost(post);
                HttpManager.getInstance(this).request(request);
            } catch( Throwable e ){
                AppLogger.error("PrePalmistryScanUploadA", e.toString());
                PreMainLauncher.launchPreMain(PrePalmistryScanUploadA.this);
            }
        }

    }

    /**
     *  手相识别成功后打开结果页
     */
    public void openResultPage(HandResult handResult){
        // The HandResult goes in as a Serializable extra under hand_result, the key
        // PrePalmistryScanResultA reads in initData.
        Intent intent = new Intent(PrePalmistryScanUploadA.this,PrePalmistryScanResultA.class);
        intent.putExtra("hand_result",handResult);
        startActivity(intent);
    }

}
