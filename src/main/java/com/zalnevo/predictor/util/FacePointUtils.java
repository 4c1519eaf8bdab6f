/*
 * Draws face landmark points as small fading circle views over a video preview, and posts a
 * FacePointEvent on the default EventBus. drawFacePoints sizes the dots from the shared static
 * eyeDistance and maps each point from video coordinates to the screen. After drawing a point it
 * sets that point's y to 10000, so later calls skip it. It returns the same list, or null when
 * drawing stops or fails.
 */
package com.zalnevo.predictor.util;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.beans.facebean.FaceIndex;
import com.zalnevo.predictor.beans.facebean.FacePointEvent;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.image.ScreenMetrics;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FacePointUtils {

    public static double eyeDistance;

    public static void postFacePointEvent() {
        EventBus.getDefault().post(new FacePointEvent());
    }

    public static List<FaceIndex> drawFacePoints(Context act, List<FaceIndex> FaceIndexds, int WIDTH, ViewGroup mFlFacePoint, int mVideoWidth, int IMAGE_HEIGHT) {
        try {
            // Once WIDTH reaches IMAGE_HEIGHT, nothing is drawn and null is returned.
            if (WIDTH < IMAGE_HEIGHT) {
                int width=10;
                // The dot size scales linearly below an eye distance of 75 and is 10 px from 75
                // up. For example, eyeDistance 45 gives 6 px, and 0 gives a 0-px dot.
                if(eyeDistance<75){
                    width = (int) (eyeDistance / 75 * 10);
                }else {
                    width=10;
                }
                AppLogger.error("FacePointUtils","width======="+width);
                for (int i = 0; i < FaceIndexds.size(); i++) {
                    // Only points whose y is at most WIDTH are drawn in this call.
                    if (FaceIndexds.get(i).getY() <= WIDTH) {
                        CircleImageView mCircleImageView = new CircleImageView(act);
                        mCircleImageView.setBackground(act.getResources().getDrawable(R.drawable.fn));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                        int marg = (int) act.getResources().getDimension(R.dimen.dr);
                        // Maps video coordinates to the preview width between the two margins. For
                        // example, a screen width of 1080, a margin of 40 and a video width of 640
                        // give 1000/640 = 1.5625.
                        float scale = (float) (ScreenMetrics.getScreenWidth() - marg * 2) / mVideoWidth;

                        // The left offset is the scaled x plus the side margin, and the top offset
                        // is the scaled y plus the dc dimension.
                        params.setMargins((int) (FaceIndexds.get(i).getX() * scale + act.getResources().getDimension(R.dimen.dr)),
                                (int) (scale * FaceIndexds.get(i).getY() + act.getResources().getDimension(R.dimen.dc)), 0, 0);
                        mCircleImageView.setLayoutParams(params);
                        mFlFacePoint.addView(mCircleImageView);

                        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
                        animation.setDuration(50);
                        mCircleImageView.setAnimation(animation);
                        animation.start();
                        // Moves the point past any WIDTH below 10000, so it is not drawn twice.
                        FaceIndexds.get(i).setY(10000);
                    }
                }
            } else {
                AppLogger.debug("FacePointUtils", "停止绘制点");
                return null;
            }
            return FaceIndexds;
        } catch (Exception e) {
            // Views added before the exception stay in mFlFacePoint.
            return null;
        }
    }
}
