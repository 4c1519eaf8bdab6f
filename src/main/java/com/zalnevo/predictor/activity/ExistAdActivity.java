/*
 * Full-screen exit screen that asks InterstitialAdManager to show the interstitial for id "8389"
 * as soon as it is created. It closes itself when the R.id.uc view is tapped, or two seconds after
 * it comes back to the foreground. PreMainA starts it through launch() just before finishing on a
 * double Back press.
 */
package com.zalnevo.predictor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.state.ad.InterstitialAdManager;

public class ExistAdActivity extends BaseActivity {

    private static final String TAG = "ExistAdActivity";
    /**
     * Stays false through the first onResume, so only a later resume, such as returning after the
     * interstitial covered this screen, schedules the delayed finish.
     */
    private boolean hasResumed = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先设置窗体全屏显示
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dx);

        findViewById(R.id.uc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        InterstitialAdManager.getInstance().showAd("8389");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(hasResumed) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
        hasResumed = true;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ExistAdActivity.class);
        activity.startActivity(intent);
    }

}
