/*
 * Full-screen camera screen that takes a photo, or lets the user pick one from the gallery, and
 * hands it to PhotoPicker for aged-photo processing. onResume and onPause start and stop the
 * CameraView only while all three storage and camera permissions are held. The resumeFromAlbum
 * flag is set when a gallery pick returns, which stops onResume from restarting the preview that
 * one time. A captured picture goes from photoCallback into PhotoProcessTask, which shows a
 * loading dialog, processes the bytes off the UI thread and then dismisses the dialog. Permission
 * outcomes are logged through EventTracker.
 */
package com.zalnevo.predictor.old;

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
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.photo.PhotoPicker;
import com.zalnevo.predictor.old.camera2.CameraAspect;
import com.zalnevo.predictor.old.camera2.CameraView;
import com.zalnevo.predictor.old.clip.ClipCameraView;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.util.TextLayoutUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PreOldMainA extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the gallery pick; onActivityResult matches it to route the picked image.
     */
    private static final int AGED_ALBUM = 10010;

    private CameraView cameraView;

    private Activity activity;

    private ImageView shutterButton;

    private String[] permissions;
    private ClipCameraView clipCameraView;
    /**
     * Set only by a successful gallery result; each onResume and onPause clears it after checking
     * it.
     */
    private boolean resumeFromAlbum = false;

    /**
     * Only onPictureTaken acts: it passes the JPEG-style byte array straight to a new
     * PhotoProcessTask, so capture and processing stay decoupled.
     */
    private CameraView.CameraCallback photoCallback = new CameraView.CameraCallback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] bytes) {
            new PhotoProcessTask().execute(new byte[][]{bytes});
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.am);

        // Kept so anonymous callbacks and the inner task can reach the activity without qualifying
        // this.
        activity = this;
        EventTracker.track("dh_aged_main_enter");
        initViews();
        setupExtras();
        // Must run after initViews, which fills the permissions array this check reads.
        requestPermissions();

        InterstitialAdManager.getInstance().loadAd("8387");

    }

    private void initViews() {
        // The same three permissions are checked together in onResume, onPause and
        // requestPermissions, so a partial grant keeps the camera stopped.
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        cameraView = (CameraView) findViewById(R.id.b4);
        clipCameraView = (ClipCameraView) findViewById(R.id.b6);
        findViewById(R.id.b1).setOnClickListener(this);
        shutterButton = (ImageView) findViewById(R.id.be);
        shutterButton.setOnClickListener(this);
        findViewById(R.id.bc).setOnClickListener(this);
        findViewById(R.id.b2).setOnClickListener(this);

        if (cameraView != null) {
            cameraView.addCallback(photoCallback);
        }

        TextLayoutUtil.applyLayoutMargins((TextView) findViewById(R.id.bd));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so after a gallery pick the flag is still true
        // here and the preview is not restarted.
        if (EasyPermissions.hasPermissions(this, permissions) && !resumeFromAlbum) {
            cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            cameraView.start();
        }

        resumeFromAlbum = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the onResume condition so stop is only called when start could have been.
        if (EasyPermissions.hasPermissions(this, permissions) && !resumeFromAlbum) {
            cameraView.stop();
        }
        resumeFromAlbum = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Dispatches on the clicked view id: close, open gallery, shutter, or switch camera.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b2) {
            finish();
        } else if (view.getId() == R.id.b1) {//goto album
            EventTracker.track("dh_aged_main_click_album");
            PhotoPicker.openGallery(activity, AGED_ALBUM);
        } else if (view.getId() == R.id.be) {
            // When PreferenceHelper refuses a capture, a dialog is shown instead; confirming it
            // finishes the activity and cancelling leaves the screen as it is.
            if (PreferenceHelper.canTakePhoto()) {
                takePhoto();
            } else {
                PromptDialogs.getInstance().showPermissionDialog(activity, new ActionCallback() {
                    @Override
                    public void onConfirm(Object obj) {
                        PreOldMainA.this.finish();
                    }

                    @Override
                    public void onCancel(Object obj) {
                    }
                });
            }
        } else if (view.getId() == R.id.bc) {
            EventTracker.track("dh_aged_main_click_invert");
            int facing = cameraView.getFacing();
            // Toggles facing: 1 becomes 0, and 0 or any other value becomes 1; ratio and autofocus
            // are reapplied after the switch.
            cameraView.setFacing(facing == 1 ? 0 : 1);
            cameraView.setAspectRatio(CameraAspect.DEFAULT_RATIO);
            cameraView.setAutoFocus(true);
        }
    }

    private Handler uiHandler = new Handler();

    private void takePhoto() {
        EventTracker.track("dh_aged_main_click_take_photo");
        // Disables the shutter so repeated taps within one second cannot queue several captures.
        shutterButton.setClickable(false);
        try {
            cameraView.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scheduled after the try block, so the shutter is re-enabled after 1000 ms even when
        // takePicture throws.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shutterButton.setClickable(true);
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16061: returning from the app settings screen
        if (requestCode == 16061) {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                EventTracker.track("dh_aged_permission", "normal");
            } else {
                // Only three exact combinations are logged: no camera with both storage grants,
                // camera with neither storage grant, and nothing granted. A mixed case such as
                // camera plus read-only storage logs no event but still finishes.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.track("dh_aged_permission", "nocamera");
                }

                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.track("dh_aged_permission", "nosd");
                }

                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.track("dh_aged_permission", "neither");
                }
                // Any missing permission after the settings round-trip closes the screen.
                finish();
            }
        } else if (requestCode == AGED_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                // Marks the next onResume to skip restarting the camera preview.
                resumeFromAlbum = true;
                PhotoPicker.handlePickedImage(activity, data, 1);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logs normal only when all three are held, so a grant of just some of them logs nothing
        // here.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventTracker.track("dh_aged_permission", "normal");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial goes to PromptDialogs with this screen's permission event name.
        PromptDialogs.getInstance().onPromptEmpty(this, true, "dh_aged_permission");
    }

    /**
     * Requests the storage and camera permissions if they are not granted yet.
     */
    public void requestPermissions() {
        // Skips the system prompt when all permissions are already held; the request uses code 1.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "", 1, permissions);
        }
    }

    /**
     * Runs capture processing in the background while a loading dialog covers the screen.
     */
    private class PhotoProcessTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog when the activity is gone or closing, because showing one then
            // would use a dead window.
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
            return processPhoto(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onProcessed(aVoid);
        }

        /**
         * The dismiss runs on the UI thread and is skipped when the activity is finishing.
         */
        protected void onProcessed(Void aVoid) {
            super.onPostExecute(aVoid);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            LoadingDialog.getInstance().dismiss();
        }

        protected Void processPhoto(byte[]... params) {
            try {
                byte[] data = params[0];
                // Only the first array in params is used; the clip border top from clipCameraView
                // is passed along with the bytes and camera view.
                PhotoPicker.processAgedPhoto(activity, 1, data, cameraView, clipCameraView.getClipBorderTop());
            } catch (Throwable e) {
                // Catches every Throwable so a processing failure is reported instead of crashing
                // the background thread, and onPostExecute still dismisses the dialog.
                PhotoPicker.reportPhotoError(e);
            }
            return null;
        }
    }

    private boolean pendingFlag = false;

    private void setupExtras() {
    }
}
