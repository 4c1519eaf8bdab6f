/*
 * Runs the aging flow for one photo behind a scanning animation. onCreate decodes the image passed
 * in the intent, starts the animation and creates an upload key. The first onResume then picks a
 * path by the A/B user type. For "g" it uploads the file to S3, asks the server to detect faces,
 * builds a GrowOldPost from the single face and opens PreOldResultA. For "h" it runs
 * AgeTransformer locally and opens the same page. Each failure stops the animation and shows the
 * shared ErrorDialog: finishListener makes retry re-upload, while backToMainListener sends the
 * user to PreOldMainA. growOldCallback and downloadImage handle a grow-old response by fetching
 * the aged image and passing its bytes to the result page.
 */
package com.zalnevo.predictor.old;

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
import com.zalnevo.predictor.beans.agedbean.GrowOldPost;
import com.zalnevo.predictor.beans.agedbean.GrowOldResult;
import com.zalnevo.predictor.beans.httpcontrolbean.FaceRectangle;
import com.zalnevo.predictor.beans.httpcontrolbean.S3ImageInfo;
import com.zalnevo.predictor.bgtask.ABTestManager;
import com.zalnevo.predictor.httpcontrol.client.ErrorDialog;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.upload.S3Uploader;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.geometry.AgeTransformer;
import com.zalnevo.predictor.old.image.ScreenMetrics;
import com.zalnevo.predictor.old.report.FaceDetectionRequest;
import com.zalnevo.predictor.old.report.GrowOldTemplateRequest;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.view.UploadScanView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PreOldUploadA extends BaseActivity{

    private UploadScanView scanView;
    /**
     * The file that is uploaded, hashed and measured; onCreate sets it to the effect file path.
     */
    private String originalFilePath;
    /**
     * Decoded from originalFilePath; its width and height go into each S3ImageInfo sent to the
     * server.
     */
    private Bitmap originalBitmap;
    /**
     * Path taken from "aged_original_file_path" and forwarded unchanged to the result page as
     * "original_path".
     */
    private String originalPath;
    /**
     * Built by prepareGrowRequest and forwarded as "post_entity", so it must be set before either
     * result page launch that includes it.
     */
    private GrowOldPost growOldPost;
    private Bitmap effectBitmap;
    private String effectFilePath;
    /**
     * Created once in onCreate, so the upload, face detection, the grow-old post and any retry in
     * this instance all use the same object key.
     */
    private String uploadKey;
    /**
     * Downloaded aged image; it is assigned on the UI thread just before launchResultWithBytes
     * reads it.
     */
    private byte[] resultBytes;
    /**
     * Set only in onResume and never reset; retries go straight through startUpload instead.
     */
    private boolean flowStarted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

        setContentView(R.layout.aq);

        scanView = (UploadScanView) findViewById(R.id.vw);
        //接收参数
        String path = getIntent().getStringExtra("aged_original_file_path");
        effectFilePath = getIntent().getStringExtra("aged_effect_file_path");
        // The effect image drives the scan animation, so when it cannot be decoded the activity
        // finishes before any view or upload work starts.
        effectBitmap = BitmapFactory.decodeFile(effectFilePath);
        if (effectBitmap == null) {
            finish();
            return;
        }

        AppLogger.debug("PreOldUploadA",effectBitmap.getWidth() + "  图片>  "+ effectBitmap.getHeight()
                + " , " + ScreenMetrics.getScreenWidth()
                + " , " + ScreenMetrics.getScreenHeight()
                + ", " + ScreenMetrics.getDensityDpi()
                + ", " + ScreenMetrics.getDensity());
        // Started only after the decode check, because the scan view is given effectBitmap.
        showScanAnimation();
        originalPath = path;
        AppLogger.error("PreOldUploadA",effectFilePath);
        originalFilePath = effectFilePath;
        //获取原图
        originalBitmap = BitmapFactory.decodeFile(originalFilePath);

        uploadKey = createObjectKey();
        EventTracker.track("dh_aged_enter_animation");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from the result page or another activity, so
        // the flow is started only on the first resume of this instance.
        if(flowStarted){
            return;
        }
        flowStarted = true;
        // "g" selects the server path and "h" the local one; any other user type starts neither,
        // and the animation keeps running.
        if(ABTestManager.getInstance().getUserType().equals("g")){
            startUpload();
        }else if(ABTestManager.getInstance().getUserType().equals("h")){
            startLocalDetection();
        }
    }

    /**
     * Checks connectivity first, then uploads originalFilePath under uploadKey; face detection
     * starts only from the listener's COMPLETED state.
     */
    public void startUpload(){
        if(!ContextUtils.isNetworkConnected()){
            hideScanView();
            EventTracker.track("dh_aged_no_network_show");
            ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
            return;
        }
        S3Uploader.getInstance(PreOldUploadA.this).uploadFile(originalFilePath, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED and FAILED act; other transfer states pass through without
                // effect.
                if(TransferState.COMPLETED == state){
                    AppLogger.debug("PreOldUploadA","上传亚马逊服务器成功");
                    EventTracker.track("dh_aged_upload_success");
                    AppLogger.debug("PreOldUploadA","进行人脸检测");
                    detectFace();
                }else if (TransferState.FAILED ==state){
                    AppLogger.debug("PreOldUploadA","上传亚马逊服务器失败");
                    hideScanView();
                    EventTracker.track("dh_aged_no_network_show");
                    EventTracker.track("dh_aged_upload_fail");
                    ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                AppLogger.debug("PreOldUploadA","上传中------bytesCurrent======"+bytesCurrent+"bytesTotal======"+bytesTotal);
            }

            // Handled like the FAILED state, with the same tracking events and the same retryable
            // dialog.
            @Override
            public void onError(int id, Exception ex) {
                hideScanView();
                AppLogger.error("PreOldUploadA","上传失败："+ex.toString());
                EventTracker.track("dh_aged_upload_fail");
                EventTracker.track("dh_aged_no_network_show");
                ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
            }
        },uploadKey);


    }

    /**
     * Dispatches on the server's status_code. SUCCESS with exactly one face continues to
     * prepareGrowRequest; every other outcome stops the scan and shows an error.
     */
    private HttpCallback<FaceDetectionResult> faceDetectCallback = new HttpCallback<FaceDetectionResult>() {
        @Override
        public void onError(Throwable e) {
            AppLogger.error("PreOldUploadA","人脸检测error:"+e.toString());
            EventTracker.track("dh_aged_get_face_info_fail",e.toString());
            EventTracker.track("dh_aged_no_network_show");
            hideScanView();
            ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
        }

        @Override
        public void onStart() {
            AppLogger.debug("PreOldUploadA","开始人脸检测");
            EventTracker.track("dh_aged_get_face_info");
        }

        @Override
        public void onNext(FaceDetectionResult faceDetectionResult) {
            if(faceDetectionResult.getStatus_result().status_code.equals("SUCCESS")){
                AppLogger.debug("PreOldUploadA","人脸检测成功");
                // More than one face uses backToMainListener, so retry leads back to PreOldMainA
                // instead of re-uploading the same image.
                if(faceDetectionResult.getFace_info().size()>1){
                    AppLogger.error("PreOldUploadA","检测到多个人脸");
                    hideScanView();
                    ErrorDialog.getInstance().show(PreOldUploadA.this, backToMainListener, getResources().getString(R.string.a8));
                    EventTracker.track("dh_aged_much_face");
                    return;
                }
                AppLogger.debug("PreOldUploadA","进入变老结果页");
                // From here on only the first face in the list is used, both for tracking and for
                // the grow-old post.
                EventTracker.track("dh_aged_get_face_info_success",
                        faceDetectionResult.getFace_info().get(0).getGender(),
                        String.valueOf(faceDetectionResult.getFace_info().get(0).getEthnicity()));
                prepareGrowRequest(faceDetectionResult);
            }else if(faceDetectionResult.getStatus_result().status_code.equals("FACE_NOT_FOUND")){
                AppLogger.error("PreOldUploadA","未识别到人脸");
                hideScanView();
                EventTracker.track("dh_aged_get_face_info_fail",faceDetectionResult.getStatus_result().status_code);
                EventTracker.track("dh_aged_fail_dialog_show");
                ErrorDialog.getInstance().show(PreOldUploadA.this, backToMainListener, getResources().getString(R.string.a_));
            }else{
                hideScanView();
                AppLogger.error("PreOldUploadA","人脸检测失败:" + "status_code"+faceDetectionResult.getStatus_result().status_code);
                EventTracker.track("dh_aged_get_face_info_fail",faceDetectionResult.getStatus_result().status_code);
                EventTracker.track("dh_aged_no_network_show");
                ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
            }
        }

        @Override
        public void onCompleted() {

        }
    };

    /**
     * Dispatches on the grow-old status_code, and every failure uses finishListener. SUCCESS
     * downloads the aged image. FACE_NOT_FOUND and BAD_FACE share one message, and TIME_LIMIT has
     * its own. TEMPLATE_NOT_FOUND and unknown codes show the network-style message.
     */
    private HttpCallback<GrowOldResult> growOldCallback = new HttpCallback<GrowOldResult>() {
        @Override
        public void onError(Throwable e) {
            AppLogger.error("PreOldUploadA","变老error:"+e.toString());
            EventTracker.track("dh_aged_no_network_show");
            EventTracker.track("dh_aged_result_url_fail",e.toString());
            hideScanView();
            ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
        }

        @Override
        public void onStart() {
            AppLogger.debug("PreOldUploadA","开始变老");
        }

        @Override
        public void onNext(GrowOldResult growOldResult) {
            if(growOldResult.getStatus_result().status_code.equals("SUCCESS")){
                AppLogger.debug("PreOldUploadA","变老成功");
                downloadImage(growOldResult.getOld_report().getOld_image_url());
                EventTracker.track("dh_aged_result_url");
                AppLogger.debug("PreOldUploadA",growOldResult.getOld_report().getOld_image_url());
            }else if(growOldResult.getStatus_result().status_code.equals("FACE_NOT_FOUND")){
                AppLogger.error("PreOldUploadA","未识别到人脸");
                EventTracker.track("dh_aged_result_url_fail",growOldResult.getStatus_result().status_code);
                ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a_));
                hideScanView();
            }else if(growOldResult.getStatus_result().status_code.equals("BAD_FACE")){
                AppLogger.error("PreOldUploadA","人脸图片不清晰");
                EventTracker.track("dh_aged_result_url_fail",growOldResult.getStatus_result().status_code);
                ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a_));
                hideScanView();
            }else if(growOldResult.getStatus_result().status_code.equals("TIME_LIMIT")){
                AppLogger.error("PreOldUploadA","调用次数限制");
                EventTracker.track("dh_aged_time_dialog_show");
                ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.ad));
                hideScanView();
            }else if(growOldResult.getStatus_result().status_code.equals("TEMPLATE_NOT_FOUND")){
                AppLogger.error("PreOldUploadA","模板没找到");
                EventTracker.track("dh_aged_result_url_fail",growOldResult.getStatus_result().status_code);
                EventTracker.track("dh_aged_no_network_show");
                ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
                hideScanView();
            }else{
                AppLogger.error("PreOldUploadA","变老失败"+growOldResult.getStatus_result().status_code);
                EventTracker.track("dh_aged_result_url_fail",growOldResult.getStatus_result().status_code);
                EventTracker.track("dh_aged_no_network_show");
                hideScanView();
                ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
            }
        }

        @Override
        public void onCompleted() {

        }
    };

    /**
     * Refers to the already uploaded object by key, with an etag from the MD5 of the local file
     * and the decoded bitmap's size. Any throwable while building or sending the request sends the
     * user to the main screen, and this activity is not finished.
     */
    public void detectFace(){
        if(!ContextUtils.isNetworkConnected()){
            hideScanView();
            EventTracker.track("dh_aged_no_network_show");
            ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
            return;
        }
        try {
            FaceDetectionRequest faceDetectionRequest = new FaceDetectionRequest(faceDetectCallback,PreOldUploadA.this);
            FaceDetectionPost faceDetectionPost = new FaceDetectionPost();
            S3ImageInfo s3Image = new S3ImageInfo();
            s3Image.setKey(uploadKey);
            s3Image.setEtag(S3Uploader.getInstance(this).md5ForPath(originalFilePath));
            s3Image.setImage_width(originalBitmap.getWidth());
            s3Image.setImage_height(originalBitmap.getHeight());
            faceDetectionPost.setImage(s3Image);
            faceDetectionRequest.setPost(faceDetectionPost);
            HttpManager.getInstance(PreOldUploadA.this).request(faceDetectionRequest);
        }catch (Throwable e) {
            AppLogger.error("PreOldUploadA", e.toString());
            PreMainLauncher.launchPreMain(this);
        }
    }

    /**
     * Delegates to S3Uploader, so the key format is decided there.
     */
    public String createObjectKey(){
        return S3Uploader.getInstance(this).buildObjectKey();
    }

    /**
     * Copies the first face's rectangle into a FaceRectangle; for example, left 120, top 80, width
     * 200, height 240 give the same four values. The target age is fixed at 65 from an original
     * age of 25, time_limit is false, and the method ends by opening the result page.
     */
    public void prepareGrowRequest(FaceDetectionResult faceDetectionResult){
        GrowOldTemplateRequest growOldTemplateRequest = new GrowOldTemplateRequest(growOldCallback,PreOldUploadA.this);
        growOldPost = new GrowOldPost();
        S3ImageInfo s3Image = new S3ImageInfo();
        s3Image.setKey(uploadKey);
        s3Image.setEtag(S3Uploader.getInstance(this).md5ForPath(originalFilePath));
        s3Image.setImage_width(originalBitmap.getWidth());
        s3Image.setImage_height(originalBitmap.getHeight());
        FaceRectangle faceRectangle = new FaceRectangle();
        faceRectangle.setTop(faceDetectionResult.getFace_info().get(0).getTop());
        faceRectangle.setHeight(faceDetectionResult.getFace_info().get(0).getHeight());
        faceRectangle.setLeft(faceDetectionResult.getFace_info().get(0).getLeft());
        faceRectangle.setWidth(faceDetectionResult.getFace_info().get(0).getWidth());
        growOldPost.setImage(s3Image);
        growOldPost.setGender(faceDetectionResult.getFace_info().get(0).getGender());
        growOldPost.setAge(65);
        growOldPost.setOriginal_age(25);

        if (faceDetectionResult.getFace_info().get(0).getEthnicity() == 6) // ethnicity 6 is sent as 1
        {
            growOldPost.setEthnicity(1);
        }
        else{
            growOldPost.setEthnicity(faceDetectionResult.getFace_info().get(0).getEthnicity());
        }
        growOldPost.setFace_rectangle(faceRectangle);
        growOldPost.setTime_limit(false);
        openResultPage();
    }

    /**
     * This activity is not finished here, so going back returns to it.
     */
    public void openResultPage(){
        Intent intent = new Intent(PreOldUploadA.this,PreOldResultA.class);
        intent.putExtra("original_path",originalPath);
        // Only the server path has a post to send; on the local path the result page gets just the
        // original path.
        if(ABTestManager.getInstance().getUserType().equals("g")){
            intent.putExtra("post_entity",growOldPost);
        }
        startActivity(intent);
    }

    /**
     * Results arrive through localDetectListener. An exception thrown by transform itself is shown
     * with the no-face message and backToMainListener.
     */
    public void startLocalDetection(){
        try{
            AgeTransformer.transform(effectFilePath, localDetectListener);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            hideScanView();
            ErrorDialog.getInstance().show(PreOldUploadA.this, backToMainListener, getResources().getString(R.string.a_));
        }

    }

    /**
     * Builds a new OkHttpClient for each download, with 30-second connect and read timeouts.
     * enqueue runs the callbacks off the main thread, so dialogs and view changes are posted with
     * runOnUiThread.
     */
    public void downloadImage(String url){

        if(!ContextUtils.isNetworkConnected()){
            hideScanView();
            EventTracker.track("dh_aged_no_network_show");
            ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
            return;
        }
        AppLogger.debug("PreOldUploadA","开始下载图片");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A timeout only changes what is logged; every failure is tracked and ends in the
                // same retryable dialog.
                if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                    AppLogger.error("PreOldUploadA", "下载图片超时：" + e.toString());
                }
                EventTracker.track("dh_aged_old_image_fail",e.toString());
                hideScanView();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideScanView();
                        ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Connectivity is checked again once the response arrives; if it is gone, the body
                // is not read and the error dialog is shown.
                if (!ContextUtils.isNetworkConnected()) {
                    EventTracker.track("dh_aged_no_network_show");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideScanView();
                            ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
                        }
                    });
                    return;
                }
                try {
                    AppLogger.debug("PreOldUploadA", "下载图片response");
                    // A non-2xx response becomes an IOException, so the catch below handles it
                    // like a read failure; a 404, for example, becomes "HTTP 404" and shows the
                    // retryable dialog.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // bytes() reads the whole body into memory and closes it, so the image is held
                    // in full before being passed on.
                    byte[] bytes = response.body().bytes();
                    EventTracker.track("dh_aged_old_image_success");
                    if (bytes != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Assigned on the UI thread right before the launch, so
                                // launchResultWithBytes always sees the bytes from this response.
                                resultBytes = bytes;
                                launchResultWithBytes();
                            }
                        });

                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideScanView();
                            EventTracker.track("dh_aged_old_image_fail",e.toString());
                            EventTracker.track("dh_aged_no_network_show");
                            ErrorDialog.getInstance().show(PreOldUploadA.this, finishListener, getResources().getString(R.string.a9));
                        }
                    });

                }

            }
        });
    }



    /**
     * The aged image travels inline as "result_byte", so "result_url" is left empty; the post and
     * original path go along with it.
     */
    public void launchResultWithBytes(){
        Intent intent = new Intent(PreOldUploadA.this, PreOldResultA.class);
        intent.putExtra("result_url","");
        intent.putExtra("original_path",originalPath);
        intent.putExtra("post_entity",growOldPost);
        intent.putExtra("result_byte",resultBytes);
        startActivity(intent);
    }

    /**
     * Used both in onCreate and when finishListener retries, so the animation restarts from the
     * same effect image.
     */
    public void showScanAnimation(){
        scanView.setOriginalBitmap(effectBitmap);
        scanView.startScan();
    }

    /**
     * The null check lets failure callbacks call this even when the scan view was never found.
     */
    private void hideScanView(){
        if(scanView!=null){
            scanView.stopScan();
        }
    }
    /**
     * Tears down what this activity started: it cancels through S3Uploader, dismisses the shared
     * ErrorDialog instance and stops the scan.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        S3Uploader.getInstance(this).cancelUpload();
        ErrorDialog.getInstance().dismiss();
        hideScanView();
    }

    /**
     * Used only by the server path. Cancel returns to the main screen and finishes; retry restarts
     * the animation and the whole upload with the same uploadKey.
     */
    private ErrorDialog.DialogListener finishListener = new ErrorDialog.DialogListener() {
        @Override
        public void onCancel() {
            PreMainLauncher.launchPreMain(PreOldUploadA.this);
            finish();
        }

        @Override
        public void onRetry() {
            showScanAnimation();
            startUpload();
        }
    };

    /**
     * Cancel returns to the main screen, while retry opens PreOldMainA; both finish this activity,
     * so nothing is re-uploaded from here.
     */
    private ErrorDialog.DialogListener backToMainListener = new ErrorDialog.DialogListener() {
        @Override
        public void onCancel() {
            PreMainLauncher.launchPreMain(PreOldUploadA.this);
            finish();
        }

        @Override
        public void onRetry() {
            Intent intent = new Intent(PreOldUploadA.this, PreOldMainA.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Maps AgeTransformer's outcomes. Success opens the result page with no post and leaves the
     * scan running. No face and detection errors share one message, multiple faces another, and
     * all three use backToMainListener.
     */
    private AgeTransformer.DetectListener localDetectListener = new AgeTransformer.DetectListener() {
        @Override
        public void onFaceDetected() {
            AppLogger.error("PreOldUploadA","人脸识别成功");
            openResultPage();
        }

        @Override
        public void onNoFace() {
            AppLogger.error("PreOldUploadA","识别不到人脸");
            hideScanView();
            ErrorDialog.getInstance().show(PreOldUploadA.this, backToMainListener, getResources().getString(R.string.a_));
        }

        @Override
        public void onMultipleFaces() {
            AppLogger.error("PreOldUploadA","检测到多张人脸");
            hideScanView();
            ErrorDialog.getInstance().show(PreOldUploadA.this, backToMainListener, getResources().getString(R.string.a8));
        }

        @Override
        public void onDetectError(Exception e) {
            AppLogger.error("PreOldUploadA","人脸检测失败");
            hideScanView();
            ErrorDialog.getInstance().show(PreOldUploadA.this, backToMainListener, getResources().getString(R.string.a_));
        }
    };
}
