/*
 * Runs a full-screen camera screen for photographing a palm inside the mask window. onCreate
 * requests camera and storage permissions, binds the views, sizes the mask once the hint text is
 * laid out, hides the GIF after 3.5 seconds and loads an interstitial ad. onResume and onPause
 * start and stop the camera only while all three permissions are held. A capture click, if the
 * stored preference allows it, takes a picture whose bytes ProcessImageTask passes to PhotoPicker
 * with the mask's window, behind a loading dialog. Permission outcomes are recorded as events, and
 * a return from the settings request code without all permissions closes the screen.
 */
package com.zalnevo.predictor.palmistry;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.old.camera2.CameraView;
import com.zalnevo.predictor.old.image.ScreenMetrics;
import com.zalnevo.predictor.photo.PhotoPicker;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.util.ContextUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class PrePalmistryScanMainA extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = PrePalmistryScanMainA.class.getSimpleName();

    private Activity activity;

    private CameraView cameraView;

    /**
     * Lists the three permissions that are checked together before starting or stopping the camera
     * and when reporting permission outcomes.
     */
    private String[] permissions;


    private PalmistryMaskView maskView;

    private TextView textView;
    private GifImageView gifView;

    /**
     * Only onPictureTaken acts: it hands the captured bytes to ProcessImageTask so that processing
     * runs off the main thread.
     */
    private CameraView.CameraCallback cameraListener = new CameraView.CameraCallback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {


        }

        @Override
        public void onCameraClosed(CameraView cameraView) {


        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            new ProcessImageTask().execute(new byte[][]{data});
        }
    };


    /**
     * Created while the activity is constructed, so posted runnables run on the main thread's
     * looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.bn);


        activity = this;

        permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        // Permissions are requested before the views are bound. Their results arrive later through
        // onRequestPermissionsResult.
        requestScanPermissions();

        EventTracker.track("dh_palmistry_main_enter");

        gifView = (GifImageView) findViewById(R.id.ky);
        textView = (TextView) findViewById(R.id.tq);
        maskView = ((PalmistryMaskView) findViewById(R.id.tr));
        findViewById(R.id.tt).setOnClickListener(this);
        findViewById(R.id.tn).setOnClickListener(this);

        cameraView = (CameraView) findViewById(R.id.tp);
        cameraView.setCameraCallback(cameraListener);

        // textView has no height until it is laid out, so the mask height is computed on the first
        // global layout. The listener removes itself right away so it runs only once.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                maskView.setRectHeight(computeRectHeight());
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                gifView.setVisibility(View.GONE);
            }
        }, 3500);

        InterstitialAdManager.getInstance().loadAd("8387");
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The camera starts only when all three permissions are held, which matches the stop check
        // in onPause and keeps start and stop paired.
        if (EasyPermissions.hasPermissions(this, permissions)) {

            cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            cameraView.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EasyPermissions.hasPermissions(this, permissions)) {
            cameraView.stop();
        }
    }


    @Override
    public void onClick(View v) {

        // Capture is gated by a stored preference. When it is off, a dialog appears whose confirm
        // closes the screen and whose cancel leaves it open.
        if (v.getId() == R.id.tt) {

            if (PreferenceHelper.isPhotoAllowed()) {
                EventTracker.track("dh_palmistry_main_click_take_photo");

                try {
                    cameraView.takePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                PromptDialogs.getInstance().showPermissionDialog(activity, new ActionCallback() {
                    @Override
                    public void onConfirm(Object o) {
                        finish();
                    }

                    @Override
                    public void onCancel(Object o) {

                    }
                });
            }


        } else if (v.getId() == R.id.tn) {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When this request code returns with a permission missing, the method records at most one
        // event and then closes the screen. It records nocamera when only the camera is missing,
        // nosd when the camera is granted but both storage permissions are missing, and neither
        // when all three are missing. Mixed cases, such as no camera and one storage permission,
        // finish without an event.
        if (requestCode == 16061) {

            if (!EasyPermissions.hasPermissions(this, permissions)) {


                if (!EasyPermissions.hasPermissions(this, "android.permission.CAMERA") && EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE") && EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {

                    EventTracker.track("dh_palmistry_permission", "nocamera");
                }

                if (EasyPermissions.hasPermissions(this, "android.permission.CAMERA") && !EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE") && !EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {

                    EventTracker.track("dh_palmistry_permission", "nosd");
                }

                if (!EasyPermissions.hasPermissions(this, "android.permission.CAMERA") && !EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE") && !EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    EventTracker.track("dh_palmistry_permission", "neither");
                }

                this.finish();

            } else {

                EventTracker.track("dh_palmistry_permission", "normal");
            }
        }
    }


    /**
     * Shows a loading dialog, runs PhotoPicker on the captured bytes with the mask window from the
     * last draw, then dismisses the dialog. The dialog calls are skipped once the activity is
     * finishing. Any Throwable from processing goes to PhotoPicker.reportPhotoError, and the task
     * still completes.
     */
    private class ProcessImageTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            LoadingDialog.getInstance().show(activity, new LoadingDialog.LoadingListener() {
                @Override
                public void onCancel3() {
                    LoadingDialog.getInstance().dismiss();
                }
            }, null);
        }

        @Override
        protected Void doInBackground(byte[]... params) {
            try {
                byte[] data = params[0];

                PhotoPicker.processPalmPhoto(activity, 6, data, cameraView, maskView.getMaskRect());

            } catch (Throwable t) {
                PhotoPicker.reportPhotoError(t);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (activity == null || activity.isFinishing()) {
                return;
            }

            LoadingDialog.getInstance().dismiss();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {


        // Only a grant of all three permissions is tracked; a partial grant records nothing here.
        if (EasyPermissions.hasPermissions(this, "android.permission.CAMERA") && EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE") && EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            EventTracker.track("dh_palmistry_permission", "normal");
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        PromptDialogs.getInstance().onPromptEmpty(this, true, "dh_palmistry_permission");
    }

    public void requestScanPermissions() {

        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "", 1, permissions);
        }
    }


    /**
     * Computes a window height that fills the screen below the top offset, minus both paddings,
     * the bottom margin and textView's laid-out height. Example: a 1920 screen, top 200, paddings
     * of 40 and 40, margin 60 and text 120 give 1460. It relies on textView having been laid out,
     * so the layout listener is where it is called.
     */
    private int computeRectHeight() {

        int topProcess = ContextUtils.getDimensionPx(R.dimen.ea);
        int paddingTop = ContextUtils.getDimensionPx(R.dimen.ds);
        int paddingBottom = ContextUtils.getDimensionPx(R.dimen.di);
        int marginBottom = ContextUtils.getDimensionPx(R.dimen.dv);

        int textHeight = textView.getHeight();

        return ScreenMetrics.getScreenHeight() - topProcess - paddingBottom - paddingTop - marginBottom - textHeight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
