/*
 * Draws a left-to-right gradient bar whose width follows a score. Its colors and radii come from
 * styled attributes or from the setters. setScore only stores the score; updateScoreWidth turns it
 * into barWidth and clears drawn. The next onDraw then sets layout params of barWidth by
 * defaultHeight, placed right of view h6 and centered vertically, and applies a
 * startColor-to-endColor GradientDrawable. Only the left corners of that drawable are rounded. The
 * setters alone do not redraw the view.
 */
package com.zalnevo.predictor.ethnicityanalyzer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.AppStyles;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.old.image.ScreenMetrics;

public class EthnicityAnalyzerResultGradientView extends View {
    private static final String TAG = "EthnicityAnalyzerResultGradientView";
    /**
     * Guards the one-time setup in onDraw; updateScoreWidth clears it so the setup runs again.
     */
    private boolean drawn = false;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float cornerRadius;

    private int startColor;
    private int endColor;

    /**
     * Height of the bar, and also the starting and minimum barWidth.
     */
    private int defaultHeight = (int) getResources().getDimension(R.dimen.dl);

    private int barWidth = defaultHeight;
    private double score;

    public EthnicityAnalyzerResultGradientView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public EthnicityAnalyzerResultGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public EthnicityAnalyzerResultGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        AppLogger.debug(TAG, "init > ");
        if (context != null && attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs,
                            AppStyles.GradientViewStyle.GradientView);
            // Indexes 5 and 3 give the start and end colors; with null attrs both stay 0, which is
            // transparent, and every radius stays 0.
            startColor = typedArray.getColor(5, 0);
            endColor = typedArray.getColor(3, 0);
            cornerRadius = typedArray.getDimension(4,
                    getResources().getDimension(R.dimen.da));
            topLeftRadius = typedArray.getDimension(6,
                    getResources().getDimension(R.dimen.de));
            topRightRadius = typedArray.getDimension(7,
                    getResources().getDimension(R.dimen.de));
            bottomLeftRadius = typedArray.getDimension(1,
                    getResources().getDimension(R.dimen.de));
            bottomRightRadius = typedArray.getDimension(2,
                    getResources().getDimension(R.dimen.de));
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AppLogger.debug(TAG, "onDraw > ");
        // Setting layout params requests a new layout and redraw, so the flag keeps this setup
        // from repeating on every draw.
        if (!drawn) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(barWidth, defaultHeight);
            layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.h6);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            setLayoutParams(layoutParams);
            int colors[] = {startColor, endColor};
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(cornerRadius);
            // The right-hand radii are fixed at 0, so the bar has square corners at its right end.
            gradientDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,
                    0, 0, 0, 0, bottomLeftRadius, bottomLeftRadius});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            //设置 View 的背景
            setBackground(gradientDrawable);
            drawn = true;
        }
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * The score is scaled so that 100 fills the screen width minus dimen dn. For example, with
     * 1000 px and 200 px, maxWidth is 800; score 50 gives a 400 px bar, score 120 is clamped to
     * 800, and score 10 gives 80, which is 10 percent.
     */
    public void updateScoreWidth() {
        int maxWidth = (int) (ScreenMetrics.getScreenWidth() - getResources()
                .getDimension(R.dimen.dn));
        barWidth = (int) (score / (100f/maxWidth));
        AppLogger.debug(TAG, score +"  > " + maxWidth + " >  setScore width = " + barWidth);
        if (barWidth > maxWidth) {
            barWidth = maxWidth;
        } else if (barWidth/(float)maxWidth  < 0.15) {
            barWidth = defaultHeight;
        }
        drawn = false;
        invalidate();
    }
}
