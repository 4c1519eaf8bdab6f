/*
 * Keeps the trial-voucher counters in preferences and starts the voucher request. The receive
 * count is raised by TrialVoucherResultCallback after a successful comment voucher and is never
 * lowered below zero. PromptDialogs.showRatingDialog writes the base rating count and show time.
 * shouldShowBaseRating reads them back to decide whether to prompt again.
 */
package com.zalnevo.predictor.trialvoucher;

import com.zalnevo.predictor.beans.trialvoucherbean.TrialVoucherEntity;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.prefs.PreferenceHelper;

import java.util.Calendar;
import java.util.Date;

public class TrialVoucherManager {

    private static final String TAG = "d";

    public static void incrementReceiveCount() {
        int receiveCount = PreferenceHelper.getInt("trialvoucher_receive_count");
        PreferenceHelper.put("trialvoucher_receive_count", receiveCount + 1);
    }

    public static void decrementReceiveCount() {
        int receiveCount = PreferenceHelper.getInt("trialvoucher_receive_count");
        // Guard keeps the count from going below zero; at zero the call does nothing.
        if (receiveCount > 0) {
            PreferenceHelper.put("trialvoucher_receive_count", receiveCount - 1);
        }
    }

    public static int getReceiveCount() {
        return PreferenceHelper.getInt("trialvoucher_receive_count");
    }

    public static boolean hasReceiveCount() {
        return PreferenceHelper.getInt("trialvoucher_receive_count") > 0;
    }

    public static void addBaseRatingCount(int count) {
        int ratingCount = PreferenceHelper.getInt("show_base_rating_count");
        PreferenceHelper.put("show_base_rating_count", ratingCount + count);
    }

    /**
     * Shows when no positive show time is stored, never once the count reaches 3, and otherwise
     * only four hours after the last showing. Example: count 1, last shown 5 hours ago, returns
     * true; count 3 returns false whatever the time.
     */
    public static boolean shouldShowBaseRating() {
        int ratingCount = PreferenceHelper.getInt("show_base_rating_count");
        long baseRatingTime = PreferenceHelper.getLong("show_base_rating_time");
        if (baseRatingTime <= 0) {
            return true;
        }
        if (ratingCount >= 3) {
            return false;
        }
        return isBaseRatingTimeExpired();
    }

    // True once four hours have passed since the rating dialog was last shown.
    private static boolean isBaseRatingTimeExpired() {
        long baseRatingTime = PreferenceHelper.getLong("show_base_rating_time");
        Date now = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(baseRatingTime));
        instance.add(Calendar.HOUR, 4);
        Date expiredDate = instance.getTime();
        return now.after(expiredDate);
    }

    /**
     * 申领试用包
     */
    public static void requestTrialVoucher(com.trello.rxlifecycle.components.support.RxAppCompatActivity rxLifecycle, HttpCallback callback,
                                           int day, String couponsType) {
        // Builds the entity from day as its type and from couponsType, then hands the request to
        // the HttpManager obtained for rxLifecycle.
        FreeCouponRequest request = new FreeCouponRequest(callback, rxLifecycle);
        TrialVoucherEntity entity = new TrialVoucherEntity();
        entity.setType(day);
        entity.setCoupons_type(couponsType);
        request.setEntity(entity);
        HttpManager.getInstance(rxLifecycle).request(request);
    }
}
