/*
 * Registers one periodic JobScheduler job that starts ProJobS under a fixed job id, so calling
 * scheduleJob again replaces the earlier job instead of adding a second one. getInstance creates
 * the helper lazily.
 */
package com.zalnevo.predictor.bgtask;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.zalnevo.predictor.PreApp;

public class JobScheduleHelper {

    private int jobId = 8888881;
    private static JobScheduleHelper instance;
    private final static String TAG = "b";

    private JobScheduleHelper() {
    }

    public static JobScheduleHelper getInstance() {
        if (instance == null) {
            instance = new JobScheduleHelper();
        }
        return instance;
    }

    public void scheduleJob() {
        JobScheduler jobScheduler = (JobScheduler) PreApp.getAppContext().getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(jobId,
                new ComponentName(PreApp.getAppContext(), ProJobS.class));

        // every 15 minutes
        builder.setPeriodic(900000L);

        // A persisted job survives reboots, which requires the boot-completed permission;
        // NETWORK_TYPE_NONE means the job can run without any network.
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        jobScheduler.schedule(builder.build());
    }

}
