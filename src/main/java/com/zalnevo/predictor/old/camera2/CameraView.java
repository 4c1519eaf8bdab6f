/*
 * Wraps the android.hardware.Camera lifecycle in a FrameLayout. start() finds the id for the
 * current facing, which also fills cameraInfo. It then opens the camera, applies sizes, rotation
 * and focus, attaches the preview texture, starts the preview and notifies callbacks; stop()
 * undoes this in reverse. While the camera is open, the preview's surface callback re-attaches the
 * texture and reapplies parameters. The showingPreview and capturing flags coordinate these paths
 * with takePicture. takePicture may autofocus first, then capture(), whose JPEG callback restarts
 * the preview. The facing, ratio and focus setters take effect at once when the camera is open.
 */
package com.zalnevo.predictor.old.camera2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnevo.predictor.logging.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-size camera preview with JPEG capture. The preview is drawn on a TextureCameraPreview; the
 * device camera is driven through android.hardware.Camera. Callers get the camera events through
 * CameraCallback: opened after start, closed after stop, and the JPEG bytes after takePicture.
 */
public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";

    /**
     * These are the Camera.CameraInfo values, so they compare directly with cameraInfo.facing in
     * findCamera and the rotation helpers.
     */
    public static final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Camera events. All methods run on the main thread.
     */
    public abstract static class CameraCallback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final CameraPreview preview;
    /**
     * Duplicates and null are refused by addCallback. Each dispatch iterates over a copy, so a
     * callback may add or remove callbacks during notification without a
     * ConcurrentModificationException.
     */
    private final List<CameraCallback> callbacks = new ArrayList<>();

    private Camera camera;
    /**
     * Reassigned on each start(); a negative value means no camera faces the wanted way.
     */
    private int cameraId = -1;
    /**
     * A single instance is reused: findCamera overwrites it for each camera it checks. When a
     * match is found it keeps that camera's info, which calcDisplayOrientation and
     * calcCameraRotation read.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private int facing = FACING_BACK;
    private CameraAspect aspectRatio = CameraAspect.DEFAULT_RATIO;
    private boolean autoFocus = true;
    /**
     * True from start() to stop(). setUpPreview and adjustCameraParameters read it to stop the
     * preview before changing the camera and to start it again afterwards.
     */
    private boolean showingPreview;
    /**
     * Blocks overlapping captures. It is cleared when the JPEG arrives, in stop(), and in
     * capture() when the camera is already closed.
     */
    private boolean capturing;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new TextureCameraPreview(context, this);
        preview.setCallback(new CameraPreview.Callback() {
            @Override
            public void onSurfaceChanged() {
                // The surface can appear or resize before start() or after stop(). Without an open
                // camera nothing is done here, and start() attaches a ready surface itself.
                if (camera != null) {
                    setUpPreview();
                    adjustCameraParameters();
                }
            }
        });
    }

    public void addCallback(CameraCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Makes the given callback the only one.
     */
    public void setCameraCallback(CameraCallback callback) {
        callbacks.clear();
        // Passing null leaves no callbacks at all.
        addCallback(callback);
    }

    /**
     * Opens the camera facing the current direction and starts the preview. Does nothing when
     * the camera is already open; when the device has no camera facing that way, or it cannot be
     * opened, the view stays empty.
     */
    public void start() {
        if (camera != null) {
            return;
        }
        // Besides returning the id, this fills cameraInfo, so it must run before the orientation
        // calculations below.
        cameraId = findCamera(facing);
        if (cameraId < 0) {
            AppLogger.error(TAG, "no camera facing " + facing);
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable. camera
            // is reset to null so a later start() tries again.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            AppLogger.error(TAG, "open camera failed: " + e);
            camera = null;
            return;
        }
        // Runs while showingPreview is still false, so adjustCameraParameters neither stops nor
        // restarts a preview here.
        adjustCameraParameters();
        camera.setDisplayOrientation(calcDisplayOrientation(getDisplayRotation()));
        // A surface that is not ready yet is attached later through the surface-changed callback.
        if (preview.isReady()) {
            setUpPreview();
        }
        // Set before startPreview so that later surface or parameter changes stop and restart the
        // running preview around their work.
        showingPreview = true;
        camera.startPreview();
        for (CameraCallback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // camera is nulled after release, so a pending autofocus or picture callback sees the
        // camera as closed and skips its camera calls.
        camera.stopPreview();
        showingPreview = false;
        capturing = false;
        camera.release();
        camera = null;
        for (CameraCallback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Switches between the back (0) and front (1) camera, reopening an open camera.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // Reopening reports onCameraClosed and then onCameraOpened. If no camera faces the new
        // way, the view stays closed.
        if (camera != null) {
            stop();
            start();
        }
    }

    public void setAspectRatio(CameraAspect ratio) {
        // Ratios are kept reduced, so CameraAspect.of(8, 6) equals the current 4:3 and causes no
        // reconfiguration.
        if (ratio == null || ratio.equals(aspectRatio)) {
            return;
        }
        aspectRatio = ratio;
        if (camera != null) {
            adjustCameraParameters();
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        if (this.autoFocus == autoFocus) {
            return;
        }
        this.autoFocus = autoFocus;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // setParameters is only called when a focus mode was actually chosen; applyFocusMode
            // returns false for a null or empty mode list.
            if (applyFocusMode(parameters)) {
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Captures one JPEG; the bytes arrive in onPictureTaken. A tap while a capture is running,
     * or with the camera closed, is ignored.
     */
    public void takePicture() {
        if (camera == null) {
            AppLogger.error(TAG, "takePicture with the camera closed");
            return;
        }
        if (capturing) {
            return;
        }
        capturing = true;
        // Autofocus runs only when it is enabled and the camera supports FOCUS_MODE_AUTO.
        // cancelAutoFocus first clears any focus run in progress. The picture is taken whether or
        // not focusing succeeded.
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        if (autoFocus && modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focused) {
                    capture();
                }
            });
        } else {
            capture();
        }
    }

    private void capture() {
        // The camera may have been stopped between the autofocus request and its callback.
        if (camera == null) {
            capturing = false;
            return;
        }
        // The shutter and raw callbacks are null, so only the JPEG data is delivered.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // The flag is cleared before dispatch. The camera stops its preview after a
                // picture, so the preview is restarted unless a callback closed the camera.
                capturing = false;
                for (CameraCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                if (camera != null) {
                    camera.cancelAutoFocus();
                    camera.startPreview();
                }
            }
        });
    }

    private int findCamera(int wanted) {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            // The first camera with the wanted facing wins; with two back cameras, the lower id is
            // used.
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == wanted) {
                return i;
            }
        }
        return -1;
    }

    private void setUpPreview() {
        try {
            // The texture is attached only for a SurfaceTexture output; for any other output class
            // nothing is attached.
            if (preview.getOutputClass() == SurfaceTexture.class) {
                boolean restart = showingPreview;
                // When the preview is running, it is stopped before the texture changes and
                // started again afterwards.
                if (restart) {
                    camera.stopPreview();
                }
                camera.setPreviewTexture((SurfaceTexture) preview.getOutput());
                if (restart) {
                    camera.startPreview();
                }
            }
        } catch (IOException e) {
            // A failure to attach the texture is only logged, and the camera stays open.
            AppLogger.error(TAG, "preview surface failed: " + e);
        }
    }

    /**
     * Picks the preview and picture sizes of the chosen aspect ratio (the largest of each), the
     * JPEG rotation and the focus mode.
     */
    private void adjustCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        // Both sizes are picked against the current aspectRatio.
        Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            // The preview is stopped for a size change and restarted at the end of this method.
            if (showingPreview) {
                camera.stopPreview();
            }
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // The surface buffer follows the camera's preview size only once the surface exists.
            if (preview.isReady()) {
                preview.setBufferSize(previewSize.width, previewSize.height);
            }
        }
        Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        parameters.setRotation(calcCameraRotation(getDisplayRotation()));
        applyFocusMode(parameters);
        try {
            // setParameters throws a RuntimeException for combinations the camera refuses. The
            // error is logged, the camera keeps its previous parameters, and the preview is still
            // restarted below.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            AppLogger.error(TAG, "camera parameters refused: " + e);
        }
        if (showingPreview) {
            camera.startPreview();
        }
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // For 4:3 with the sizes 1920x1080, 1600x1200 and 640x480, 1920x1080 reduces to 16:9
            // and is skipped. 1600x1200 (1,920,000 pixels) beats 640x480 (307,200).
            if (aspectRatio.matches(size.width, size.height)
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // When no size has the ratio, the first listed size is used.
        return best != null ? best : sizes.get(0);
    }

    private boolean applyFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return false;
        }
        // Continuous picture focus is used only with autofocus on. Otherwise fixed, then infinity,
        // then the first supported mode is used.
        if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (!modes.isEmpty()) {
            parameters.setFocusMode(modes.get(0));
        } else {
            return false;
        }
        return true;
    }

    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the display is treated as unrotated.
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Rotation that turns the sensor image upright on screen; the front camera is mirrored.
     */
    private int calcDisplayOrientation(int screenDegrees) {
        // Front camera with sensor orientation 270 and screen 90: (360 - (270 + 90) % 360) % 360 =
        // 0. Back camera with orientation 90 and screen 0: 90.
        if (cameraInfo.facing == FACING_FRONT) {
            return (360 - (cameraInfo.orientation + screenDegrees) % 360) % 360;
        }
        return (cameraInfo.orientation - screenDegrees + 360) % 360;
    }

    /**
     * Rotation written into the JPEG's EXIF so the saved picture reads upright.
     */
    private int calcCameraRotation(int screenDegrees) {
        if (cameraInfo.facing == FACING_FRONT) {
            // Front camera with orientation 270: screen 0 gives 270 and screen 90 gives 0. Back
            // camera with orientation 90 and screen 270: (90 - 270 + 360) % 360 = 180.
            return (cameraInfo.orientation + screenDegrees) % 360;
        }
        return (cameraInfo.orientation - screenDegrees + 360) % 360;
    }
}
