package com.zalnevo.predictor;

import com.ghost.sibyl.R;

/**
 * Holds the styleable attribute arrays that the custom views read with obtainStyledAttributes.
 * The views read the values by position, so each array keeps the attribute order of its
 * declare-styleable (res/values/attrs_old.xml).
 */
public class AppStyles {

    public static class Styleable {
        /**
         * 0 circle, 1 clipBorderWidth, 2 clipPadding, 3 heightRatio, 4 maskColor, 5 tipText,
         * 6 tipTextSize, 7 widthRatio.
         */
        public static final int[] ClipImageView = R.styleable.ClipImageView;
    }

    public static class GradientViewStyle {
        /**
         * 0 bg_color, 1 bottom_left_radius, 2 bottom_right_radius, 3 end_color, 4 radius,
         * 5 start_color, 6 top_left_radius, 7 top_right_radius.
         */
        public static final int[] GradientView = R.styleable.GradientView;
    }
}
