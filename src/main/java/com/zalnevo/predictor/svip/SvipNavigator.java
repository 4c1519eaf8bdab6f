/*
 * Starts one of two subscription activities, passing the entry point as the "subscribe_entrance"
 * extra, and logs each showing through the same two analytics calls. showSvipIfDue decides from
 * preferences whether to open the first activity: it reads a "<days>;<minutes>" setting and two
 * stored timestamps. After a show it stores the current time, so the next call measures its minute
 * interval from that moment.
 */
package com.zalnevo.predictor.svip;

import android.content.Context;
import android.content.Intent;

import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.svip.svipC.svipActivityC;
import com.zalnevo.predictor.svip.svipInside.svipInsideActivity;

public class SvipNavigator {

    /**
     * A null context makes this a no-op, with no activity and no tracking.
     */
    public static void showSvipActivity(Context context, int openWhere) {
        if (context != null) {
            Intent intent = new Intent(context, svipActivityC.class);
            intent.putExtra("subscribe_entrance", openWhere);
            context.startActivity(intent);
            EventTracker.uploadOperation("", "f000", 1, openWhere, "", "2");
            EventTracker.trackEvent("subscribe_show_page", String.valueOf(openWhere), null);
        }
    }

    /**
     * Mirrors showSvipActivity but targets svipInsideActivity, with the same extra and tracking
     * calls.
     */
    public static void showSvipInsideActivity(Context context, int openWhere) {

        Intent intent = new Intent(context, svipInsideActivity.class);
        intent.putExtra("subscribe_entrance", openWhere);
        context.startActivity(intent);
        EventTracker.uploadOperation("", "f000", 1, openWhere, "", "2");
        EventTracker.trackEvent("subscribe_show_page", String.valueOf(openWhere), null);
    }

    public static boolean showSvipIfDue(Context context, int openWhere) {
        // "svip_show_days" is "<days>;<minutes>": show only within <days> of the first entry,
        // and at most once every <minutes>
        String showDays = PreferenceHelper.getString("svip_show_days");
        long dayIndex = Long.valueOf(showDays.substring(0, showDays.indexOf(";")));
        // Milliseconds per day, 86,400,000, used to turn the elapsed time into fractional days.
        long dayInterval = Long.valueOf(3600 * 24 * 1000);
        // For a setting of "2;30", the minutes part gives 30 * 60 * 1000 = 1,800,000 ms between
        // shows.
        long intervalInMilliseconds = Integer.valueOf(showDays.substring(showDays.indexOf(";") + 1, showDays.length())) * 60 * 1000;
        long now = System.currentTimeMillis();
        long lastNewUserEnterTime = PreferenceHelper.getLong("subscribe_new_user_enter_time");
        long lastHomeEnterTime = PreferenceHelper.getLong("subscribe_last_home_enter_time");
        long diffFromLastShow = System.currentTimeMillis() - lastHomeEnterTime;
        long diff = now - lastNewUserEnterTime;


        // For example, 36 hours since first entry is 129,600,000 / 86,400,000 = 1.5 days, which
        // passes a day limit of 2.
        double diffInDay = Double.valueOf(diff) / Double.valueOf(dayInterval);
        // Both windows must hold: still inside the day limit and the minute interval has passed
        // since the last recorded show.
        if ((diffInDay < Double.valueOf(showDays.substring(0, showDays.indexOf(";"))))
                &&
                diffFromLastShow > intervalInMilliseconds) {
            showSvipActivity(context, openWhere);
            // Recording the show time here makes calls within the next interval return false.
            PreferenceHelper.put("subscribe_last_home_enter_time", Long.valueOf(System.currentTimeMillis()));
            return true;
        }
        return false;
    }
}
