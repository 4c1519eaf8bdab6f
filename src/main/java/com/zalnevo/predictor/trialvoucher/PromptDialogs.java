/*
 * Builds the trial-voucher prompt dialogs and reports each user step to event tracking. Every show
 * method returns early for a null or finishing activity, inflates a layout and opens it through
 * createDialog. It then wires buttons that dismiss the dialog and report to the caller's
 * ActionCallback, which may be null. The rating dialog bumps the rating count and show time that
 * TrialVoucherManager reads back. A low rating leads to the negative-comment dialog and from there
 * to the feedback dialog.
 */
package com.zalnevo.predictor.trialvoucher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.util.AppStoreUtil;
import com.zalnevo.predictor.util.PopupDialogHelper;

public class PromptDialogs {

    private static final String TAG = "e";

    private static PromptDialogs instance = null;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized PromptDialogs getInstance() {
        if (instance == null) {
            instance = new PromptDialogs();
        }
        return instance;
    }

    /**
     * Shows the voucher-use confirmation, passing from with each tracked event. Confirming sets
     * the trialvoucher_use_first flag before calling onConfirm(null). The other button and
     * cancelling only dismiss and never call the callback.
     */
    @SuppressLint("InflateParams")
    public void showConsumeDialog(Activity activity, final ActionCallback callback, final String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EventTracker.track("dh_trialvoucher_consume_show", from);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ci, null);
        final AlertDialog dialog = createDialog(activity, contentView, false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.a0c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("dh_trialvoucher_consume_confirm", from);
                dialog.dismiss();
                PreferenceHelper.put("trialvoucher_use_first", true);
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });
        contentView.findViewById(R.id.a0b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the rating prompt. Each showing adds 1 to the base rating count and stores the current
     * time, which shouldShowBaseRating reads next time. A rating of 4 or more opens the store,
     * confirms and adds 3 more, so a count of 1 becomes 4 and shouldShowBaseRating returns false
     * from then on. A lower rating opens the negative-comment dialog without calling the callback.
     */
    @SuppressLint("InflateParams")
    public void showRatingDialog(final Activity activity, final ActionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (PurchaseStore.isVip()) {
            EventTracker.track("dh_trialvoucher_rating_app_vip_show");
        } else {
            EventTracker.track("dh_trialvoucher_rating_app_show");
        }
        TrialVoucherManager.addBaseRatingCount(1);
        PreferenceHelper.put("show_base_rating_time", System.currentTimeMillis());
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bu, null);
        final AlertDialog dialog = createDialog(activity, contentView, false);
        // Cancelling counts as declining, so the caller gets onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel(null);
                }
            }
        });
        RatingBar ratingBar = (RatingBar) contentView.findViewById(R.id.ww);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (AppLogger.isEnabled()) {
                    AppLogger.debug(TAG, "onRatingChanged rating " + rating);
                }
                if (PurchaseStore.isVip()) {
                    EventTracker.track("dh_trialvoucher_rating_app_vip_click", String.valueOf(rating));
                } else {
                    EventTracker.track("dh_trialvoucher_rating_app_click", String.valueOf(rating));
                }
                if (rating >= 4.0f) {
                    AppStoreUtil.launchStore(activity);
                    if (callback != null) {
                        callback.onConfirm(null);
                    }
                    TrialVoucherManager.addBaseRatingCount(3);
                } else {
                    PromptDialogs.getInstance().showNegativeCommentDialog(activity);
                }
                // Dismissed after either branch, so the rating dialog closes even when the
                // follow-up dialog opens.
                dialog.dismiss();
            }
        });
    }

    /**
     * 差评对话框
     */
    @SuppressLint("InflateParams")
    public void showNegativeCommentDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EventTracker.track("dh_negative_comment_show");
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bl, null);
        TextView no = (TextView) contentView.findViewById(R.id.t0);
        TextView submit = (TextView) contentView.findViewById(R.id.ta);
        RelativeLayout rl1 = (RelativeLayout) contentView.findViewById(R.id.t9);
        final CheckBox cb1 = (CheckBox) contentView.findViewById(R.id.t4);
        RelativeLayout rl2 = (RelativeLayout) contentView.findViewById(R.id.t6);
        final CheckBox cb2 = (CheckBox) contentView.findViewById(R.id.t2);
        RelativeLayout rl3 = (RelativeLayout) contentView.findViewById(R.id.t8);
        final CheckBox cb3 = (CheckBox) contentView.findViewById(R.id.t3);
        RelativeLayout rl4 = (RelativeLayout) contentView.findViewById(R.id.sz);
        final CheckBox cb4 = (CheckBox) contentView.findViewById(R.id.t1);
        RelativeLayout rl5 = (RelativeLayout) contentView.findViewById(R.id.t_);
        final CheckBox cb5 = (CheckBox) contentView.findViewById(R.id.t5);
        final AlertDialog dialog = createDialog(activity, contentView, false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // Row i toggles checkbox i, so the two arrays must keep the same order. Rows use the
        // selected state rather than the checked state, and submit reads that same state.
        final RelativeLayout[] rls = new RelativeLayout[]{rl1, rl2, rl3, rl4, rl5};
        final CheckBox[] cbs = new CheckBox[]{cb1, cb2, cb3, cb4, cb5};
        for (int i = 0, len = rls.length; i < len; i++) {
            final int index = i;
            rls[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbs[index].setSelected(!cbs[index].isSelected());
                    // Submit is highlighted and clickable only while at least one reason is
                    // selected; clearing the last one disables it again.
                    if (anyCheckBoxSelected(cbs)) {
                        submit.setTextColor(PreApp.getAppContext().getResources().getColor(R.color.cc));
                        submit.setClickable(true);
                    } else {
                        submit.setTextColor(PreApp.getAppContext().getResources().getColor(R.color.c9));
                        submit.setClickable(false);
                    }
                }
            });
        }
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks one event per selected reason, so one submit can send several, then opens
                // the feedback dialog.
                dialog.dismiss();
                EventTracker.track("dh_negative_comment_submit");
                if (cb1.isSelected()) {
                    EventTracker.track("dh_negative_comment_no_pay");
                }
                if (cb2.isSelected()) {
                    EventTracker.track("dh_negative_comment_expensive");
                }
                if (cb3.isSelected()) {
                    EventTracker.track("dh_negative_comment_no_accurate");
                }
                if (cb4.isSelected()) {
                    EventTracker.track("dh_negative_comment_boring");
                }
                if (cb5.isSelected()) {
                    EventTracker.track("dh_negative_comment_other");
                }
                showFeedbackDialog(activity);
            }
        });

        // Must follow setOnClickListener, because Android's View.setOnClickListener makes the view
        // clickable; set earlier, submit would start enabled with no reason chosen.
        submit.setClickable(false);
    }

    /**
     * Returns at the first selected box; an empty array gives false.
     */
    private boolean anyCheckBoxSelected(CheckBox[] cbs) {
        for (CheckBox cb : cbs) {
            if (cb.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 反馈信息对话框
     */
    @SuppressLint("InflateParams")
    private void showFeedbackDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only reached from submit; the close button and cancelling just dismiss, with no
        // callback.
        EventTracker.track("dh_negative_comment_feedback_show");
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bm, null);
        TextView close = (TextView) contentView.findViewById(R.id.t7);
        final AlertDialog dialog = createDialog(activity, contentView, false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void onPromptEmpty(Activity activity, boolean from, String regionName) {

    }

    public void onPromptDismissed(Activity activity) {

    }


    /**
     * 获取独写权限的提示对话框
     *
     * @param activity Activity
     * @param listener ActionCallback
     */
    @SuppressLint("InflateParams")
    public void showPermissionDialog(Activity activity, final ActionCallback listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bk, null);
        final AlertDialog dialog = createDialog(activity, contentView, false);
        TextView cancel = (TextView) contentView.findViewById(R.id.ku);
        TextView ok = (TextView) contentView.findViewById(R.id.kw);

        // Cancelling and the cancel button both end in onCancel(null), so the caller sees one
        // outcome for either way of declining.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(null);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("dh_need_permission_cancel");
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(null);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("dh_need_permission_ok");
                dialog.dismiss();
                // The flag is stored before onConfirm, so the caller's handler already sees it
                // set.
                PreferenceHelper.put("dh_need_permission_photo", true);
                if (listener != null) {
                    listener.onConfirm(null);
                }
            }
        });
        EventTracker.track("dh_need_permission_show");
    }

    /**
     * Every caller here passes cancelable false; the dialog itself is built and shown by
     * PopupDialogHelper.showDialog.
     */
    private AlertDialog createDialog(Activity activity, View contentView, boolean cancelable) {
        return PopupDialogHelper.showDialog(activity, contentView, cancelable);
    }

}
