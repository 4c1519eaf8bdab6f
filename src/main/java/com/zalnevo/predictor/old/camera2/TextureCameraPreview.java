/*
 * Shows a camera preview on a TextureView inflated into the given parent, and hands out its
 * SurfaceTexture, or a Surface wrapping it, as the place frames are drawn to. A surface-texture
 * listener keeps the stored size in step with the texture. When the texture appears or is resized,
 * it records the new size, reapplies the rotation matrix and calls dispatchSurfaceChanged. When it
 * is destroyed, it resets the size to zero. setDisplayOrientation stores a rotation that
 * applyTransform turns into the view's transform, and isReady reports whether a texture exists
 * yet.
 */
package com.zalnevo.predictor.old.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.ghost.sibyl.R;

@TargetApi(21)
class TextureCameraPreview extends CameraPreview {
    private final TextureView previewTexture;

    /**
     * Degrees from setDisplayOrientation; applyTransform rotates only when this value % 180 is 90,
     * or when it is exactly 180, and sets an identity matrix for anything else, such as 0.
     */
    private int rotation;


    TextureCameraPreview(Context context, ViewGroup parent) {
        final View view = View.inflate(context, R.layout.ap, parent);
        previewTexture = view.findViewById(R.id.zl);
        previewTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                                  int width, int height) {
                setSize(width, height);
                // Runs after setSize because the matrix is built from the current width and
                // height.
                applyTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                    int width, int height) {
                setSize(width, height);
                applyTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setSize(0, 0);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    @TargetApi(15)
    void setBufferSize(int width, int height) {
        previewTexture.getSurfaceTexture().setDefaultBufferSize(width, height);
    }

    @Override
    Surface getSurface() {
        // Each call wraps the current texture in a new Surface object.
        return new Surface(previewTexture.getSurfaceTexture());
    }

    SurfaceTexture getSurfaceTexture() {
        return previewTexture.getSurfaceTexture();
    }

    @Override
    View getView() {
        return previewTexture;
    }

    @Override
    Class getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    Object getOutput() {
        return getSurfaceTexture();
    }

    @Override
    void setDisplayOrientation(int rotation) {
        this.rotation = rotation;
        applyTransform();
    }

    @Override
    boolean isReady() {
        return previewTexture.getSurfaceTexture() != null;
    }

    void applyTransform() {
        Matrix matrix = new Matrix();
        // Maps the view's corners (0,0), (w,0), (0,h), (w,h) to new spots. For 90 they go to
        // (0,h), (0,0), (w,h), (w,0): top-left moves to bottom-left, so the picture turns a
        // quarter turn and stretches to fill the view with its axes swapped.
        if (rotation % 180 == 90) {
            int width = getWidth();
            int height = getHeight();
            // map the four corners so the preview is turned by 90 or 270 degrees
            matrix.setPolyToPoly(new float[]{0f, 0f, width, 0f, 0f, height, width, height}, 0,
                    rotation == 90
                            ? new float[]{0f, height, 0f, 0f, width, height, width, 0f}
                            : new float[]{width, 0f, width, height, 0f, 0f, 0f, height}, 0, 4);
        } else if (rotation == 180) {
            // A half turn keeps width and height, so rotating about the centre is enough; the
            // centre uses integer division, e.g. width 1081 gives 540.
            matrix.postRotate(180f, getWidth() / 2, getHeight() / 2);
        }
        previewTexture.setTransform(matrix);
    }

}
