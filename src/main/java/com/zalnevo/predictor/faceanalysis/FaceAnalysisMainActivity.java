/*
 * Runs a full-screen camera screen for face analysis. On create it binds the views, registers a
 * camera callback and asks for camera and storage permissions. The camera is started in onResume
 * and stopped in onPause only while all three permissions are held, and the ignoreResume flag
 * skips one round right after a gallery pick. Close, gallery, shutter and flip taps are routed
 * through onClick. A captured frame reaches onPictureTaken, which hands the bytes to an AsyncTask.
 * The task shows a loading dialog, passes the photo and clip border to PhotoPicker off the main
 * thread, then dismisses the dialog.
 */
package com.zalnevo.predictor.faceanalysis;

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
import com.zalnevo.predictor.trialvoucher.ActionCallback;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.httpcontrol.client.LoadingDialog;
import com.zalnevo.predictor.old.camera2.CameraAspect;
import com.zalnevo.predictor.old.camera2.CameraView;
import com.zalnevo.predictor.old.clip.ClipCameraView;
import com.zalnevo.predictor.photo.PhotoPicker;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.util.TextLayoutUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FaceAnalysisMainActivity extends BaseActivity implements View.OnClickListener,
                                                    EasyPermissions.PermissionCallbacks {

    private CameraView cameraView;

    private ClipCameraView clipCameraView;

    private ImageView shutterButton;

    /**
     * Same object as this, kept so the anonymous and inner classes can pass the activity along.
     */
    private Activity activity;

    /**
     * Created on the main thread in onCreate and used to re-enable the shutter after a delay.
     */
    private Handler handler;

    /**
     * Filled in initViews; it is the set requested at startup and checked before the camera is
     * started or stopped.
     */
    private String[] permissions;

    // Set when returning from the gallery so the camera is not restarted/stopped once
    private boolean ignoreResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.at);
        activity = this;
        handler = new Handler();
        EventTracker.track("pre_face_analysis_main_enter");
        // initViews must run before checkPermissions, because it fills the permissions array that
        // checkPermissions reads.
        initViews();
        initPlaceholder();
        checkPermissions();
    }

    private void initViews() {
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        cameraView = (CameraView) findViewById(R.id.o4);
        clipCameraView = (ClipCameraView) findViewById(R.id.o5);
        findViewById(R.id.o1).setOnClickListener(this);
        shutterButton = (ImageView) findViewById(R.id.o7);
        shutterButton.setOnClickListener(this);
        findViewById(R.id.o6).setOnClickListener(this);
        findViewById(R.id.o2).setOnClickListener(this);

        if (cameraView != null) {
            // Registers the callback whose onPictureTaken receives every captured frame.
            cameraView.addCallback(cameraListener);
        }
        TextView textView = (TextView) findViewById(R.id.bd);
        TextLayoutUtil.applyLayoutMargins(textView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions must hold. Without the permissions the camera cannot open, and after a
        // gallery pick the flag skips this start.
        if (EasyPermissions.hasPermissions(this,permissions) && !ignoreResume) {
            // The listener removes itself on the first layout pass and does nothing else.
            cameraView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            cameraView.start();
        }
        // Reset here so that one gallery pick skips only one start; onPause clears the flag the
        // same way.
        ignoreResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EasyPermissions.hasPermissions(this,permissions) && !ignoreResume) {
            cameraView.stop();
        }
        ignoreResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is a shared instance shown by FaceAnalyzeTask, so it is closed here
        // as the screen goes away.
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.o2) {
            finish();
        } else if (v.getId() == R.id.o1) {
            EventTracker.track("pre_face_analysis_main_click_album");
            // Request code 10010 is matched in onActivityResult to hand the picked image on.
            PhotoPicker.openGallery(activity,10010);
        } else if (v.getId() == R.id.o7){
            // If capture is not allowed, a dialog is shown instead. Confirming it closes the
            // screen and cancelling leaves it open.
            if (PreferenceHelper.isCaptureAllowed()) {
                takePhoto();
            } else {
                PromptDialogs.getInstance().showPermissionDialog(activity, new ActionCallback() {
                    @Override
                    public void onConfirm(Object obj) {
                        finish();
                    }

                    @Override
                    public void onCancel(Object obj) {
                    }
                });
            }
        } else if (v.getId() == R.id.o6) {
            EventTracker.track("pre_face_analysis_main_click_invert");
            int facing = cameraView.getFacing();
            // Toggles facing between 1 and 0. For example, 1 becomes 0 and 0 becomes 1, and any
            // value other than 1 becomes 1.
            cameraView.setFacing(facing == 1 ? 0 : 1);
            cameraView.setAspectRatio(CameraAspect.DEFAULT_RATIO);
            cameraView.setAutoFocus(true);
        }
    }

    private void takePhoto() {
        EventTracker.track("pre_face_analysis_main_click_take_photo");
        // Disabled to block repeated taps. It is re-enabled 1000 ms later even if takePicture
        // threw, because the exception is caught first.
        shutterButton.setClickable(false);
        try {
            cameraView.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shutterButton.setClickable(true);
            }
        },1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 16061, only the current permission state is reported, under the
        // pre_face_analysis_permission event.
        if (requestCode == 16061) {
            PhotoPicker.reportPermissionState(activity,this.permissions,"pre_face_analysis_permission");

        } else if (requestCode == 10010 && resultCode == RESULT_OK) {
            // onActivityResult runs before onResume, so setting the flag here makes the next
            // onResume skip starting the camera.
            ignoreResume = true;
            PhotoPicker.handlePickedImage(activity,data,5);

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A single grant callback may cover only some of the permissions, so the normal event is
        // tracked only once all three are held.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
                && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventTracker.track("pre_face_analysis_permission", "normal");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PromptDialogs.getInstance().onPromptEmpty(this, true, "pre_face_analysis_permission");
    }

    public void checkPermissions() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // Uses request code 1 and an empty rationale; the answer arrives through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "", 1, permissions);
        }
    }

    private void initPlaceholder() {
    }

    private CameraView.CameraCallback cameraListener = new CameraView.CameraCallback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // Each captured frame gets a new task, so image processing runs off the main thread.
            new FaceAnalyzeTask().execute(data);
        }
    };

    private class FaceAnalyzeTask extends AsyncTask<byte[], Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not shown while the activity is finishing; onPostExecute applies the
            // same check before dismissing it.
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
        protected Void doInBackground(byte[]... imgs) {
            // Every Throwable, errors included, is caught and reported, so the task still reaches
            // onPostExecute and the dialog is dismissed.
            try {
                analyzeImage(imgs[0]);
            } catch (Throwable e) {
                PhotoPicker.reportPhotoError(e);
            }
            return null;
        }

        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            if (activity != null && !activity.isFinishing()) {
                LoadingDialog.getInstance().dismiss();
            }
        }

        protected void analyzeImage(byte[]... imgs) throws Throwable {
            // Passes the bytes with the camera view and the clip border top; 5 is the same value
            // used for gallery images in onActivityResult.
            PhotoPicker.processAgedPhoto(activity,5,imgs[0],cameraView,clipCameraView.getClipBorderTop());

        }

    }


}
