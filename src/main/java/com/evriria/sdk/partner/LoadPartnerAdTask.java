/*
 * Loads a partner fullscreen ad off the caller's thread and reports the outcome as this task's
 * result. runInBackground starts a worker thread that calls cache on the adapter, unless the
 * adapter already reports an ad available. It then polls the adapter's cache status until that
 * status answers true or false or the task stops running. An exception on either thread, or an
 * interrupt while polling, ends the task with an error result.
 */
package com.evriria.sdk.partner;

import android.app.Activity;

import com.evriria.sdk.adapter.FullscreenAdapter;
import com.evriria.sdk.util.Logger;
import com.evriria.sdk.k.async.AsyncTaskBase;
import com.evriria.sdk.k.async.Result;

import org.json.JSONObject;

public class LoadPartnerAdTask extends AsyncTaskBase<Void, Void> {
    private Activity activity;
    private FullscreenAdapter partnerAdapter;
    private JSONObject params;
    private boolean skipCache;
    private boolean forceReload;
    private final String tag;
    
    public LoadPartnerAdTask(Activity activity, String tag, FullscreenAdapter partnerAdapter, JSONObject params,
            boolean skipCache, boolean forceReload) {
        this.tag = LoadPartnerAdTask.class.getSimpleName() + " " + tag;
        this.activity = activity;
        this.partnerAdapter = partnerAdapter;
        this.params = params;
        this.skipCache = skipCache;
        this.forceReload = forceReload;
    }

    @Override
    protected void runInBackground(Void... params) {
        // The worker only starts loading and never sets a success or failure result; those come
        // from the polling loop below.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!partnerAdapter.isAvailable(skipCache)) {
                        Logger.debug(tag, "Start loading...  with timeout: " + timeoutMs);
                        partnerAdapter.cache(activity, LoadPartnerAdTask.this.params, skipCache, forceReload);
                    } else {
                        Logger.debug(tag, "Adapter already has an ad.  Reuse it.");
                    }
                } catch (Exception e) {
                    final String errorMessage = "Exception loading partner ad: " + e.getMessage();
                    Logger.error(tag, errorMessage);
                    setResult(Result.<Void>error(errorMessage));
                }
            }
        }).start();
        
        try {
            // Gives the worker time to begin caching before the first status check; an interrupt
            // here is only printed, and polling still starts.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        try {
            while (isRunning()) {
                // A null status means the load is still pending, so the loop sleeps 100 ms and
                // checks again; Boolean.TRUE.equals keeps null from being unboxed.
                Boolean isLoaded = partnerAdapter.getCacheStatus(skipCache);
                if (Boolean.TRUE.equals(isLoaded)) {
                    setResult(Result.<Void>success(null));
                    return;
                } else if (Boolean.FALSE.equals(isLoaded)) {
                    setResult(Result.<Void>failure("Partner SDK failed to load"));
                    return;
                }
                
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    setResult(Result.<Void>error("Load partner ad task interrupted"));
                    return;
                }
            }
        } catch (Exception e) {
            final String errorMessage = "Exception checking partner ad status: " + e.getMessage();
            Logger.error(tag, errorMessage);
            setResult(Result.<Void>error(errorMessage));
        }
    }
}
