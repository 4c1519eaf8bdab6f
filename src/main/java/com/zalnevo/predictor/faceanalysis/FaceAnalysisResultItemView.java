/*
 * Draws one horizontal, rounded, left-to-right gradient bar whose length follows a score, with 100
 * filling the available width. Colours and corner radii come from XML attributes or the colour
 * setters. updateBarWidth turns the score into a pixel width and clears the drawn flag. The next
 * onDraw then applies that width as vertically centred RelativeLayout params and installs the
 * gradient as the background.
 */
package com.zalnevo.predictor.faceanalysis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.AppStyles;
import com.zalnevo.predictor.old.image.ScreenMetrics;

public class FaceAnalysisResultItemView extends View {
    private static final String logTag = "FaceAnalysisResultItemView";
    //面板颜色
    private int startColor;
    private int endColor;
    //圆角角度
    private float cornerRadius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * Guards onDraw: setting layout params and the background there triggers another layout or
     * draw, so without the flag that work would repeat on every pass. Only updateBarWidth clears
     * it, so colour setters take effect at the next updateBarWidth.
     */
    private boolean drawn = false;

    /**
     * Bar height, which is also the starting width and the width used for very short bars.
     */
    private int defaultHeight = (int) getResources().getDimension(R.dimen.dj);

    private int barWidth = defaultHeight;

    private double score;

    public FaceAnalysisResultItemView(Context context) {
        super(context);
        initAttributes(context, null);
    }


    public FaceAnalysisResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public FaceAnalysisResultItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        Log.d(logTag, "init > ");
        // Without attrs, as for views created in code, both colours stay 0, which is transparent,
        // and all radii stay 0.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyles.GradientViewStyle.GradientView);
        //获取到TypedArray之后通过索引值去获取对应的值
        startColor = typedArray.getColor(5, 0);
        endColor = typedArray.getColor(3, 0);
        cornerRadius = typedArray.getDimension(4, getResources().getDimension(R.dimen.da));
        topLeftRadius = typedArray.getDimension(6, getResources().getDimension(R.dimen.dh));
        topRightRadius = typedArray.getDimension(7, getResources().getDimension(R.dimen.dh));
        bottomLeftRadius = typedArray.getDimension(1, getResources().getDimension(R.dimen.dh));
        bottomRightRadius = typedArray.getDimension(2, getResources().getDimension(R.dimen.dh));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(logTag, "onDraw > ");
        // 防止重复绘制
        if (drawn) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barWidth, defaultHeight);
        //垂直居中
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setLayoutParams(params);

        int[] colors = {startColor, endColor};
        GradientDrawable mDrawable = new GradientDrawable();
        mDrawable.setCornerRadius(cornerRadius);
        mDrawable.setCornerRadii(new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius});
        mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        mDrawable.setColors(colors);
        mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setBackground(mDrawable);

        drawn = true;
    }

    public void setStartColor(int value) {
        this.startColor = value;
    }

    public void setEndColor(int value) {
        this.endColor = value;
    }

    public void setScore(double value) {
        this.score = value;
    }

    public void updateBarWidth() {
        // width is the screen width minus a fixed margin, and barWidth is score / (100 / width),
        // roughly score * width / 100. Example: with width 900, a score of 80 gives about 720; 120
        // gives about 1080 and is clamped to 900; 10 gives about 90, under 15% of 900, so the bar
        // falls back to defaultHeight.
        int width = (int) ((ScreenMetrics.getScreenWidth()) - getResources().getDimension(R.dimen.dk));
        double percentPerPixel = 100.0F / (float) width;
        barWidth = (int) (score / percentPerPixel);

        Log.d(logTag, score + "  > " + width + " >  setScore width = " + barWidth);

        //分数条最大不能超过一行的长度
        if (barWidth > width) {
            barWidth = width;
        } else {
            if (((float) barWidth / width) < 0.15) {
                barWidth = defaultHeight;
            }
        }

        // 宽度改变后，需要重新绘制一次
        drawn = false;
        invalidate();
    }

}
