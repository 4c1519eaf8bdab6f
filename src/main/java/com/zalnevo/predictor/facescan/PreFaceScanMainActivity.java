/*
 * Full-screen camera screen for starting a face scan from a live photo or a gallery pick. onCreate
 * asks for camera and external storage permissions, and onResume and onPause start and stop the
 * camera only when all are held. The capture button takes a picture only for logged-in users; the
 * camera callback passes the JPEG bytes to PhotoProcessTask, which shows a loading dialog, hands
 * the bytes and the clip overlay's top border to PhotoPicker on a background thread, then
 * dismisses the dialog. The album button opens the gallery, and the albumPicked flag keeps
 * onResume from restarting the camera when the screen comes back from a successful pick.
 */
package com.zalnevo.predictor.facescan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.photo.PhotoPicker;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.util.TextLayoutUtil;
import com.zalnevo.predictor.old.camera2.CameraAspect;
import com.zalnevo.predictor.old.camera2.CameraView;
import com.zalnevo.predictor.old.clip.ClipCameraView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PreFaceScanMainActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = "PreFaceScanMainActivity";

    private CameraView cameraView;
    private ClipCameraView clipCameraView;
    private ImageView captureButton;

    private Activity activity;
    private String[] permissions;

    /**
     * Set when a gallery pick succeeds and cleared again by onResume or onPause, so it affects
     * only the first lifecycle callback after the pick.
     */
    private boolean isCapturing = false;
    private boolean albumPicked = false;
    /**
     * Only onPictureTaken does work; it moves the photo off the main thread by starting a new
     * PhotoProcessTask for each picture.
     */
    private CameraView.CameraCallback cameraCallback = new CameraView.CameraCallback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            new PhotoProcessTask().execute(data);
        }

    };
    /**
     * Created on the main thread, so delayed runnables posted here, like the button re-enable in
     * takePhoto, run on the UI thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the no-title and
        // fullscreen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b0);

        activity = this;

        EventTracker.trackEvent("dh_face_scan_main_enter");

        initViews();
        // initViews must run first because it fills the permissions array that checkPermissions
        // reads.
        checkPermissions();

        InterstitialAdManager.getInstance().showAd("8388");
    }


    /**
     * Builds the permission list and wires the four click targets to onClick, which tells them
     * apart by view id.
     */
    private void initViews() {

        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        cameraView = (CameraView) findViewById(R.id.ov);
        clipCameraView = (ClipCameraView) findViewById(R.id.ow);
        captureButton = (ImageView) findViewById(R.id.oy);

        findViewById(R.id.os).setOnClickListener(this);
        captureButton.setOnClickListener(this);
        findViewById(R.id.ox).setOnClickListener(this);
        findViewById(R.id.ot).setOnClickListener(this);

        // The callback is added only if the layout has a camera view; the other methods assume it
        // is there.
        if (cameraView != null) {
            cameraView.addCallback(cameraCallback);
        }

        TextView instruction = (TextView) findViewById(R.id.bd);
        TextLayoutUtil.applyLayoutMargins(instruction);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera starts only when every listed permission is held and the screen is not coming
        // back from a gallery pick.
        if (EasyPermissions.hasPermissions(this, permissions) && !albumPicked) {
            // The listener removes itself on its first layout pass, so repeated resumes do not
            // stack listeners.
            cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            cameraView.start();
        }

        // Cleared here so that a later resume after a normal pause starts the camera again.
        albumPicked = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume so stop is called only in the cases where start could have been called.
        if (EasyPermissions.hasPermissions(this, permissions) && !albumPicked) {
            cameraView.stop();
        }

        albumPicked = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ot) {
            finish();
        } else if (v.getId() == R.id.os) {
            EventTracker.trackEvent("dh_face_scan_main_click_album");
            PhotoPicker.openGallery(activity, 10010);
        } else if (v.getId() == R.id.oy) {//点击拍照按钮

            if (PreferenceHelper.isLoggedIn()) {
                takePhoto();
            } else {
                PromptDialogs.getInstance().showPermissionDialog(activity, new ActionCallback() {
                    @Override
                    public void onConfirm(Object data) {
                        finish();
                    }

                    @Override
                    public void onCancel(Object data) {

                    }
                });
            }
        } else if (v.getId() == R.id.ox) {
            EventTracker.trackEvent("dh_face_scan_main_click_invert");
            int facing = cameraView.getFacing();
            // Toggles between facings 1 and 0; any value other than 1 switches to 1. Aspect ratio
            // and autofocus are set again after each switch.
            cameraView.setFacing(facing == 1 ? 0 : 1);
            cameraView.setAspectRatio(CameraAspect.DEFAULT_ASPECT);
            cameraView.setAutoFocus(true);
        }
    }

    /**
     * Disables the button for 1000 ms to block repeated presses while a picture is taken; the
     * delayed re-enable runs even when takePicture throws, since that exception is only printed.
     */
    private void takePhoto() {
        EventTracker.trackEvent("dh_face_scan_main_click_take_photo");
        captureButton.setClickable(false);
        try {
            cameraView.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureButton.setClickable(true);
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 16061, if any permission is still missing the event records which were
        // missing and the screen finishes. Only three patterns are logged: no camera, no storage,
        // or none. Camera and read granted with write denied, for example, logs no event but still
        // finishes.
        if (requestCode == 16061) {
            if (!EasyPermissions.hasPermissions(this, permissions)) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                        && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) {
                    EventTracker.trackEvent("dh_face_scan_permission", "nocamera");
                }
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) {
                    EventTracker.trackEvent("dh_face_scan_permission", "nosd");
                }
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) {
                    EventTracker.trackEvent("dh_face_scan_permission", "neither");
                }
                finish();
            } else {
                EventTracker.trackEvent("dh_face_scan_permission", "normal");
            }
        } else if (requestCode == 10010 && resultCode == RESULT_OK) {
            // Set before the picked image is handled so that the onResume that follows skips
            // starting the camera.
            albumPicked = true;
            PhotoPicker.handlePickedImage(activity, data, 7);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logs "normal" only once all three permissions are held; a partial grant logs nothing.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
            EventTracker.trackEvent("dh_face_scan_permission", "normal");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, partial or full, shows the prompt dialog.
        PromptDialogs.getInstance().onPromptEmpty(this, true, "dh_aged_permission");
    }

    public void checkPermissions() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // Uses request code 1 and an empty rationale, and does nothing when every permission
            // is already held.
            EasyPermissions.requestPermissions(this, "", 1, permissions);
        }
    }

    /**
     * Runs photo processing in the background between a loading dialog shown in onPreExecute and
     * dismissed in onPostExecute; both dialog steps are skipped if the activity is finishing.
     */
    private class PhotoProcessTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activity != null && !activity.isFinishing()) {
                LoadingDialog.getInstance().show(activity, new LoadingDialog.LoadingListener() {
                    @Override
                    public void onCancel3() {
                        LoadingDialog.getInstance().dismiss();
                    }
                }, null);
            }
        }

        @Override
        protected Void doInBackground(byte[]... datas) {

            // Any Throwable from processing is reported and swallowed, so onPostExecute still runs
            // and the loading dialog is dismissed.
            try {
                byte[] data = datas[0];
                // Reads the clip overlay's top border while processing, so the saved photo lines
                // up with the frame shown on screen.
                PhotoPicker.processAgedPhoto(activity, 7, data, cameraView, clipCameraView.getClipBorderTop());
            } catch (Throwable throwable) {
                PhotoPicker.reportPhotoError(throwable);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (activity != null && !activity.isFinishing()) {
                LoadingDialog.getInstance().dismiss();
            }
        }
    }

}
