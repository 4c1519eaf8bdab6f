/*
 * Draws a flat-colored rounded rectangle sized to a screen-derived maximum width. Its color and
 * four corner radii come from styled attributes in initAttrs, or from setBgColor. updateScoreWidth
 * computes maxWidth from the screen width and clears drawn. The next onDraw then sizes the view to
 * maxWidth by defaultHeight, places it right of view h6 and centered vertically, and sets a
 * GradientDrawable as its background. Until updateScoreWidth runs, maxWidth is 0, and setBgColor
 * and setScore only store values for that later pass.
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

public class EthnicityAnalyzerResultBG extends View {
    private static final String TAG = "EthnicityAnalyzerResultBG";
    /**
     * Guards the one-time setup in onDraw; updateScoreWidth clears it so the setup runs again.
     */
    private boolean drawn = false;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float cornerRadius;

    private int bgColor;

    private int maxWidth;
    /**
     * Height of the view, and also the starting and minimum value of barWidth.
     */
    private int defaultHeight = (int) getResources().getDimension(R.dimen.dl);

    private int barWidth = defaultHeight;
    private double score;

    public EthnicityAnalyzerResultBG(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public EthnicityAnalyzerResultBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public EthnicityAnalyzerResultBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Called with null attrs from the code constructor, this leaves the color at 0, which is
     * transparent, and every radius at 0; otherwise missing attributes fall back to dimens da and
     * de.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        AppLogger.debug(TAG, "init > ");
        if (context != null && attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs,
                            AppStyles.GradientViewStyle.GradientView);
            bgColor = typedArray.getColor(0, 0);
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
        AppLogger.debug(TAG, "onDraw > " + maxWidth);
        // Setting layout params requests a new layout and redraw, so without this flag the setup
        // would repeat on every draw.
        if (!drawn) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth, defaultHeight);
            layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.h6);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            setLayoutParams(layoutParams);
            // Both colors are the same, so the linear gradient draws a flat fill.
            int colors[] = {bgColor, bgColor};
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(cornerRadius);
            // Per-corner radii in x/y pairs, ordered top-left, top-right, bottom-right,
            // bottom-left; they take precedence over the single radius set just before.
            gradientDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius, bottomRightRadius,
                    bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            //设置 View 的背景
            setBackground(gradientDrawable);
            drawn = true;
        }
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * maxWidth is the screen width minus dimen dn, and the score is scaled so that 100 fills it.
     * For example, a 1000 px screen and a 200 px dn give 800; score 50 gives 50 / (100 / 800) =
     * 400; score 120 is clamped to 800; score 10 gives 80, which is 10 percent, so barWidth drops
     * to defaultHeight.
     */
    public void updateScoreWidth() {
        maxWidth = (int) (ScreenMetrics.getScreenWidth() - getResources()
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
