package com.zalnevo.predictor.util;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.old.image.ScreenMetrics;

/**
 * Positions a TextView inside a RelativeLayout below a block whose height equals the screen width
 * minus twice one margin, with dimension resources setting the other gaps.
 */
public class TextLayoutUtil {

    public static void applyLayoutMargins(TextView text) {
        int margin1 = 0;
        int margin2 = 0;
        int margin3 = 0;
        int margin4 = 0;

		margin1 = (int) PreApp.getAppContext().getResources()
				.getDimension(R.dimen.eb);

		// Screens 720 px wide or narrower use the e5 dimension for the top gap instead of eb.
		if (ScreenMetrics.getScreenWidth() <= 720) {
			margin1 = (int) PreApp.getAppContext().getResources()
					.getDimension(R.dimen.e5);
		}

        margin2 = (int) PreApp.getAppContext().getResources()
                .getDimension(R.dimen.da);

        margin3 = (int) PreApp.getAppContext().getResources()
                .getDimension(R.dimen.dr);

        margin4 = (int) PreApp.getAppContext().getResources()
                .getDimension(R.dimen.e1);

        int cardWidth = ScreenMetrics.getScreenWidth() - margin3 * 2;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // For example, on a 1080 px screen with margin3 at 30, cardWidth is 1020 and the top
        // margin is margin1 + 1020 + margin2.
        params.topMargin = margin1 + cardWidth + margin2;
        params.leftMargin = margin2;
        params.rightMargin = margin2;
        text.setLayoutParams(params);
    }
}
