package com.zalnevo.predictor.bgtask;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zalnevo.predictor.svip.subscription.SubscriptionManager;

/**
 * The periodic job (API 26 and up) that JobScheduleHelper schedules. It does what PreTaskS does
 * below 26: hands the tasks to the loopers, which run them on their own thread.
 */
public class ProJobS extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            new BgTaskController().scheduleTasks();
            SubscriptionManager.getInstance().setEnabled(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is left running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
