/*
 * Shows a loaded partner fullscreen ad and turns the adapter's show status into this task's
 * result. runInBackground calls show on a worker thread with the sound flag and listener. It then
 * polls getShowStatus every 100 ms while the task runs, succeeding on true, failing on false and
 * waiting on null. The callback set in the constructor only logs a warning for results that are
 * not successful.
 */
package com.evriria.sdk.partner;

import android.app.Activity;

import com.evriria.sdk.adapter.FullscreenAdapter;
import com.evriria.sdk.adapter.ShowListener;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.k.async.AsyncTaskBase;
import com.evriria.sdk.k.async.Result;
import com.evriria.sdk.k.async.ResultCallback;

public class ShowPartnerAdTask extends AsyncTaskBase<Void, Void> {
    private Activity activity;
    private FullscreenAdapter partnerAdapter;
    private boolean playWithSound;
    private final String tag;
    private ShowListener listener;

    public ShowPartnerAdTask(Activity activity, String tag, FullscreenAdapter partnerAdapter, boolean playWithSound,
            ShowListener listener) {
        this.tag = ShowPartnerAdTask.class.getSimpleName() + " " + tag;
        this.activity = activity;
        this.partnerAdapter = partnerAdapter;
        this.playWithSound = playWithSound;
        this.listener = listener;
        
        // Set at construction, so failures and errors delivered to this callback are logged under
        // this task's tag.
        setCallback(new ResultCallback<Void>() {

            @Override
            public void onResult(Result<Void> result) {
                if (!result.isSuccess()) {
                    Logger.warn(ShowPartnerAdTask.this.tag, "Show partner ad task unsuccessful: " + result.getMessage());
                }
            }

        });
    }

    @Override
    protected void runInBackground(Void... params) {
        // The worker reports only exceptions thrown by show; the outcome of the show itself is
        // read through polling instead.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Logger.debug(tag, "Running show partner ad task");
                    partnerAdapter.show(activity, playWithSound, listener);
                } catch (Exception e) {
                    final String errorMessage = "Exception showing partner ad: " + e.getMessage();
                    Logger.error(tag, errorMessage);
                    setResult(Result.<Void>error(errorMessage));
                }
            }

        }).start();
        
        try {
            // Unlike the load task there is no initial delay, so the first status check may run
            // before show has been called on the worker.
            while (isRunning()) {
                Boolean isDisplaying = partnerAdapter.getShowStatus(playWithSound);
                
                if (Boolean.TRUE.equals(isDisplaying)) {
                    setResult(Result.<Void>success(null));
                    return;
                } else if (Boolean.FALSE.equals(isDisplaying)) {
                    setResult(Result.<Void>failure("Partner SDK failed to show"));
                    return;
                }
                
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    setResult(Result.<Void>error("Show partner ad task interrupted"));
                    return;
                }
            }
        } catch (Exception e) {
            // An exception from getShowStatus ends polling with an error rather than retrying.
            final String errorMessage = "Exception checking partner ad status: " + e.getMessage();
            Logger.error(tag, errorMessage);
            setResult(Result.<Void>error(errorMessage));
        }
    }

}
