/*
 * Draws a mask bitmap that sweeps up and down through the view and uses its position to drive
 * face-point drawing. startAnimation sets the sweep span and posts a runnable that invalidates the
 * view every delayMillis. Each onDraw draws the bitmap at the current offset and then advances or
 * reverses the offset. It turns the drawn position into a count that is passed to
 * FacePointUtils.drawFacePoints while both hasFace and detecting are true. When that call returns
 * null, the flags are cleared, the sweep stops and FacePointUtils.postFacePointEvent is sent.
 */
package com.zalnevo.predictor.old.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.beans.facebean.FaceIndex;
import com.zalnevo.predictor.util.FacePointUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleMaskView extends View {
    private static final String TAG = "CircleMaskView";


    //定时重绘的Runnable
    private InvalidateRunnable invalidator;
    /**
     * True while offset grows, so y increases and the mask moves down the view.
     */
    private boolean rising = true;
    /**
     * Starting offset from dimension e0; every reversal and every startAnimation resets offset to
     * this value.
     */
    private int offset = (int) getResources().getDimension(R.dimen.e0);
    private int step = (int) getResources().getDimension(R.dimen.da);
    private int margin = (int) getResources().getDimension(R.dimen.dc);
    private Bitmap maskBitmap;
    private int delayMillis = 50;
    /**
     * Created in each constructor with no Looper argument, so it posts to the looper of the thread
     * that builds the view.
     */
    private Handler handler;
    private int maskSize;

    private Context context;
    private ViewGroup parentView;
    private int frameWidth;
    private int frameHeight;

    private List<FaceIndex> faces = new ArrayList<>();
    /**
     * 当前是否正在进行面部检测
     */
    private boolean detecting = false;

    /**
     * Set in onDraw once count drops below 15, and cleared when drawFacePoints returns null.
     */
    private boolean hasFace = false;


    public CircleMaskView(Context context) {
        super(context);
        handler = new Handler();
        loadMask();


    }

    public CircleMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        loadMask();
    }

    public CircleMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        loadMask();

    }


    private void detectFaces(int count) {
        if (hasFace && detecting) {
            List<FaceIndex> facesTemp = FacePointUtils.drawFacePoints(context, faces, count, parentView, frameWidth, frameHeight);
            if (facesTemp != null) {
                // Keeps the returned list so the next call works on the updated faces.
                faces = facesTemp;
            } else {
                hasFace = false;
                detecting = false;
                stopAnimation();
                FacePointUtils.postFacePointEvent();
            }
        }
    }


    private void loadMask() {
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fm);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: height 1000, bitmap height 200, maskSize 400, offset 0 gives y = 400 - 200 + 0
        // = 200.
        int y = (getHeight() - maskBitmap.getHeight()) / 2 - maskSize / 2 + offset;
        canvas.drawBitmap(maskBitmap, 0, y, null);
        if (rising) {
            // The bounds are checked against the y just drawn, so a reversal only shows on the
            // next frame. In the example the turn points are 700 going down and 300 going up.
            if (y >= getHeight() / 2 + maskSize / 2) {
                rising = false;
                offset = (int) getResources().getDimension(R.dimen.e0);
            } else {
                offset += step;
            }
        } else {
            if (y <= getHeight() / 2 - maskSize / 2) {
                rising = true;
                offset = (int) getResources().getDimension(R.dimen.e0);
            } else {
                offset -= step;
            }
        }

        if (y >= 0 && frameHeight > 0) {


            // Works out to y * frameHeight / maskSize; e.g. y 200, frameHeight 30, maskSize 400
            // gives 15.0, truncated to count 15.
            float percent = y / ((float) maskSize / frameHeight);

            int count = (int) percent;


            if (count < 15) {
                //扫描位置靠近顶部时标记为有面部
                hasFace = true;
            }


            // A count of 0, when y is below one unit, skips face detection.
            if (count > 0) {
                detectFaces(count);
            }
        }


    }


    public void startAnimation(int size) {
        offset = (int) getResources().getDimension(R.dimen.e0);
        this.maskSize = size;
        // The single runnable is reused so that stopAnimation can remove it from the handler.
        if (invalidator == null) {
            invalidator = new InvalidateRunnable();
        }
        handler.post(invalidator);
    }

    public void stopAnimation() {
        handler.removeCallbacks(invalidator);
    }

    public void setDelayMillis(int delayMillis) {
        // Read at each repost, so a change takes effect on the next frame.
        this.delayMillis = delayMillis;
    }

    private class InvalidateRunnable implements Runnable {
        @Override
        public void run() {
            invalidate();
            // Reposting itself gives a redraw every delayMillis (50 ms by default, about 20 frames
            // a second) until removeCallbacks drops it.
            handler.postDelayed(this, delayMillis);
        }
    }

}
