package com.zalnevo.predictor.old.camera2;

import android.view.Surface;
import android.view.View;

/**
 * The surface a CameraView shows its preview on. It keeps the current surface size and tells the
 * CameraView when the surface appears or changes.
 */
abstract class CameraPreview {

    interface Callback {
        void onSurfaceChanged();
    }

    private Callback callback;

    private int width;

    private int height;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    abstract Surface getSurface();

    abstract View getView();

    abstract Class getOutputClass();

    abstract void setDisplayOrientation(int displayOrientation);

    abstract boolean isReady();

    abstract Object getOutput();

    /**
     * Sizes the buffer behind the surface to the camera's preview size.
     */
    abstract void setBufferSize(int width, int height);

    protected void dispatchSurfaceChanged() {
        if (callback != null) {
            callback.onSurfaceChanged();
        }
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
