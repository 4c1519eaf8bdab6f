/*
 * Stand-in for MoPub's banner view (com.mopub:mopub-sdk-base). There is no ad network behind it:
 * it is a plain view that shows a label where the banner would be, at a banner's 320x50 dp.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.parseColor("#5C8DB8"));
        label.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        addView(label, new LayoutParams((int) (320 * density), (int) (50 * density)));
    }
}
