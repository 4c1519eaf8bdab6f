/*
 * Receives the alarm broadcast that StatisticTaskLooper arms and runs its due task groups, which
 * also arms the next alarm; a missing or different action is ignored.
 */
package com.zalnevo.predictor.bgtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnevo.predictor.logging.AppLogger;

/**
 * 监听统计alarm的Receiver
 */

public class DHStatistic19AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug("BrocastReceiver", "DHStatistic19AlarmReceiver  onReceive");
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("com.ghost.sibyl.TASK_LOOPER_STATISTIC19_ALARM_ACTION".equals(action)) {
            StatisticTaskLooper.getInstance().runDueTasks();
        }

    }
}
