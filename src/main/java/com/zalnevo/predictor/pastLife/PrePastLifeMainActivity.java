/*
 * Runs a full-screen camera screen that either captures a photo or takes one from the gallery and
 * passes the image to PhotoPicker. The CameraView is started in onResume and stopped in onPause
 * only while the camera and both storage permissions are held, and skipResume lets a gallery
 * return bypass one of those calls. A captured picture goes from cameraListener.onPictureTaken
 * into PhotoProcessTask, which shows a loading dialog, processes the bytes off the UI thread using
 * the ClipCameraView's top border, then dismisses the dialog. Permission outcomes are logged to
 * EventTracker, and a missing permission on result 16061 finishes the activity.
 */
package com.zalnevo.predictor.pastLife;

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
import com.zalnevo.predictor.state.ad.InterstitialAdManager;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.util.TextLayoutUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PrePastLifeMainActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "PrePastLifeMainActivity";

    private Activity activity;

    private String[] permissions;

    private CameraView cameraView;

    private ClipCameraView clipCameraView;

    private ImageView shutterButton;

    // 从相册选图返回后，跳过一次相机的启动/停止
    private boolean skipResume = false;

    /**
     * Only onPictureTaken acts; it hands the picture bytes to a new PhotoProcessTask so processing
     * stays off the UI thread.
     */
    private CameraView.CameraCallback cameraListener = new CameraView.CameraCallback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {}

        @Override
        public void onCameraClosed(CameraView cameraView) {}

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            new PhotoProcessTask().execute(data);
        }
    };

    /**
     * Created during field initialisation on the main thread, so the delayed shutter re-enable
     * posted in takePhoto runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView adds content, which is why
        // the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.br);
        activity = this;

        EventTracker.trackEvent("dh_past_life_main_enter");

        // initViews fills the permissions array that checkPermissions and the lifecycle methods
        // read, so it must run before checkPermissions.
        initViews();
        checkPermissions();

        InterstitialAdManager.getInstance().loadAd("8387");
    }

    private void initViews() {
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        cameraView = (CameraView) findViewById(R.id.u1);
        clipCameraView = (ClipCameraView) findViewById(R.id.u2);
        shutterButton = (ImageView) findViewById(R.id.u4);

        findViewById(R.id.ty).setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        findViewById(R.id.u3).setOnClickListener(this);
        findViewById(R.id.tz).setOnClickListener(this);

        if (cameraView != null) {
            cameraView.addCallback(cameraListener);
        }

        TextView title = (TextView) findViewById(R.id.bd);
        TextLayoutUtil.applyLayoutMargins(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without all three permissions the camera is not started here; once they are granted, the
        // next onResume starts it.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            if (!skipResume) {
                cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                cameraView.start();
            }
        }
        // Cleared on every resume whether or not the skip applied, so one gallery return
        // suppresses at most one start.
        skipResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EasyPermissions.hasPermissions(this, permissions)) {
            if (!skipResume) {
                cameraView.stop();
            }
        }
        // Cleared here as well, so a flag left set before a pause never carries into the following
        // resume.
        skipResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the 10010 passed to openGallery is the request code
        // onActivityResult matches to handle the picked image.
        if (v.getId() == R.id.tz) {
            finish();
        } else if (v.getId() == R.id.ty) {
            EventTracker.trackEvent("dh_past_life_main_click_album");
            PhotoPicker.openGallery(activity, 10010);
        } else if (v.getId() == R.id.u4) {
            // When canTakePhoto() is false no picture is taken; confirming the dialog finishes the
            // activity and cancelling leaves the screen open.
            if (PreferenceHelper.canTakePhoto()) {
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
        } else if (v.getId() == R.id.u3) {
            EventTracker.trackEvent("dh_past_life_main_click_invert");
            // Toggles facing: 1 becomes 0 and any other value, such as 0, becomes 1; the aspect
            // ratio and autofocus are then set again after the switch.
            int apiFace = cameraView.getFacing();
            cameraView.setFacing(apiFace == 1 ? 0 : 1);
            cameraView.setAspectRatio(CameraAspect.DEFAULT_ASPECT);
            cameraView.setAutoFocus(true);
        }
    }

    private void takePhoto() {
        EventTracker.trackEvent("dh_past_life_main_click_take_photo");
        // The shutter stays unclickable for 1000 ms after each press, blocking repeated captures;
        // the re-enable is posted even if takePicture throws, since that exception is only
        // printed.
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
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16061) {
            // A missing permission ends the activity after logging one of three cases: only camera
            // missing gives "nocamera", camera held with both storage permissions missing gives
            // "nosd", and none held gives "neither"; other mixes, such as only write storage
            // missing, log nothing before finishing.
            if (!EasyPermissions.hasPermissions(this, permissions)) {

                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.trackEvent("dh_past_life_permission", "nocamera");
                }
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.trackEvent("dh_past_life_permission", "nosd");
                }
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventTracker.trackEvent("dh_past_life_permission", "neither");
                }

                finish();
            } else {
                EventTracker.trackEvent("dh_past_life_permission", "normal");
            }
        } else if (requestCode == 10010 && resultCode == RESULT_OK) {
            skipResume = true;
            PhotoPicker.handlePickedImage(activity, data, 8);
        }
    }

    /**
     * Shows the loading dialog on the UI thread, processes one picture in the background and
     * dismisses the dialog afterwards; both dialog calls are skipped while the activity is
     * finishing.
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
        protected Void doInBackground(byte[]... params) {
            // Only params[0] is used. Every Throwable is caught and passed to reportPhotoError, so
            // onPostExecute still runs and the dialog is dismissed even when processing fails.
            try {
                byte[] data = params[0];
                PhotoPicker.processAgedPhoto(activity, 8, data, cameraView, clipCameraView.getClipBorderTop());
            } catch (Throwable e) {
                PhotoPicker.reportPhotoError(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishProcessing(aVoid);
        }

        protected void finishProcessing(Void aVoid) {
            super.onPostExecute(aVoid);
            if (activity != null && !activity.isFinishing()) {
                LoadingDialog.getInstance().dismiss();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventTracker.trackEvent("dh_past_life_permission", "normal");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denial is passed to PromptDialogs.onPromptEmpty with the "dh_aged_permission" tag,
        // and what happens next is decided there.
        PromptDialogs.getInstance().onPromptEmpty(this, true, "dh_aged_permission");
    }

    public void checkPermissions() {
        // Requests all three permissions with request code 1 and an empty rationale, only when at
        // least one is missing; the answer returns through onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "", 1, permissions);
        }
    }
}
