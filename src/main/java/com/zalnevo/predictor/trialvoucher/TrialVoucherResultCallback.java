/*
 * Handles the free-coupon request's result by showing a toast and tracking an event. couponsType,
 * set through setCouponsType before the request completes, selects the branch. onNext acts only
 * for "comment". onError always shows the failure toast and tracks separate failure events for
 * "day" and "comment". onStart and onCompleted do nothing.
 */
package com.zalnevo.predictor.trialvoucher;

import android.app.Activity;
import android.widget.Toast;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.beans.trialvoucherbean.TrialvoucherResultRoot;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.logging.AppLogger;

public class TrialVoucherResultCallback extends HttpCallback<TrialvoucherResultRoot> {

    private static final String TAG = "b";

    private Activity activity;

    private String couponsType;

    public TrialVoucherResultCallback(Activity activity) {
        this.activity = activity;
    }

    public void setCouponsType(String couponsType) {
        this.couponsType = couponsType;
    }

    @Override
    public void onNext(TrialvoucherResultRoot object) {
        if (object != null) {
            int times = object.getTimes();
            if (AppLogger.isEnabled()) {
                AppLogger.debug(TAG, "couponsType = " + couponsType + " ,  times = " + times);
            }

            // Only the comment type is handled here. With times of 2 or more, the first toast and
            // event are shown and nothing is counted. With times of 1 or less, the success toast
            // is shown and the receive count is incremented.
            if ("comment".equals(couponsType)) {
                if (times > 1) {
                    Toast.makeText(activity, PreApp.getAppContext().getResources().getString(R.string.q8), Toast
                            .LENGTH_LONG).show();
                    EventTracker.track("dh_trialvoucher_receiver_ready_comment");
                } else {
                    Toast.makeText(activity, PreApp.getAppContext().getResources().getString(R.string.qe), Toast
                            .LENGTH_LONG).show();
                    EventTracker.track("dh_trialvoucher_receiver_comment_success");
                    TrialVoucherManager.incrementReceiveCount();
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, PreApp.getAppContext().getResources().getString(R.string.q4), Toast.LENGTH_LONG)
                .show();
        // Any other couponsType, including null, shows the toast but tracks nothing.
        if ("day".equals(couponsType)) {
            EventTracker.track("dh_trialvoucher_receiver_failure");
        } else if ("comment".equals(couponsType)) {
            EventTracker.track("dh_trialvoucher_receiver_comment_failure");
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCompleted() {

    }
}
