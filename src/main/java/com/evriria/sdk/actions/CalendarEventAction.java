/*
 * Builds an Android calendar insert intent from a JSON string and starts it in a new task. The
 * constructor only stores the context and JSON, and execute passes them to the static createEvent.
 * createEvent checks the required keys and converts the ISO 8601 times through parseTimeMillis and
 * the shared formatter. It then copies the optional fields as intent extras, and any failure
 * reaches the caller wrapped in a RuntimeException.
 */
package com.evriria.sdk.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CalendarEventAction {

    private String eventJson;
    private Context context;

    /**
     * The pattern takes minute precision and a numeric zone such as -0800, which parseTimeMillis
     * produces from ISO 8601's -08:00 form.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");

    /**
     * Creates an action that adds a calendar event described by the given JSON.
     * @param context context used to start the calendar activity
     * @param eventJson JSON event parameters
     */
    public CalendarEventAction(Context context, String eventJson) {
        this.context = context;
        this.eventJson = eventJson;
    }

    public void execute() {
        createEvent(context, eventJson);
    }

    private static void createEvent(Context context, String eventJson) {
        try {
            // CalendarContract needs API 14, so this check runs before any of its constants are
            // touched; that is why NewApi lint is suppressed on the class.
            if (Build.VERSION.SDK_INT < 14) {
                throw new IllegalStateException("Calendar events are not supported on API "+Build.VERSION.SDK_INT);
            }
            JSONObject parameters = new JSONObject(eventJson);
            if (!parameters.has("description")) {
                throw new IllegalArgumentException("Calendar event creation requires a description");
            }
            if (!parameters.has("start")) {
                throw new IllegalArgumentException("Calendar event creation requires a start time");
            }
            Intent eventIntent = new Intent(Intent.ACTION_INSERT)
                    .setData(Events.CONTENT_URI);
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Only a ParseException gets the format hint here; a JSONException from reading
                // the key goes to the outer catch.
                eventIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseTimeMillis(parameters, "start"));
            }
            catch (ParseException e) {
                throw new IllegalArgumentException("Start time must be formatted to ISO 8601 like 2014-10-20T19:45-08:00");
            }
            eventIntent.putExtra(Events.TITLE, parameters.getString("description"));

            // The end time is optional: a missing key or a bad format is swallowed, and the intent
            // simply carries no end time.
            try {
                eventIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseTimeMillis(parameters, "end"));
            }
            catch (Exception e) {}

            if (parameters.has("location")) {
                String location = parameters.getString("location");
                // Empty strings and the literal text "null" are skipped, so such values never
                // reach the calendar UI.
                if (location.length() > 0 && !location.equals("null")) {
                    eventIntent.putExtra(Events.EVENT_LOCATION, location);
                }
            }
            if (parameters.has("summary")) {
                String description = parameters.getString("summary");
                if (description.length() > 0 && !description.equals("null")) {
                    eventIntent.putExtra(Events.DESCRIPTION, description);
                }
            }
            // Only "transparent", in any case, maps to free; any other value means busy, and a
            // missing key leaves the calendar's default.
            if (parameters.has("transparency")) {
                eventIntent.putExtra(Events.AVAILABILITY,
                        parameters.getString("transparency").toLowerCase().equals("transparent") ?
                                Events.AVAILABILITY_FREE :
                                Events.AVAILABILITY_BUSY);
            }
            context.startActivity(eventIntent);
        }
        catch (Exception e) {
            // Every failure arrives here, including the validation exceptions thrown above, and is
            // rethrown with the original as its cause.
            throw new RuntimeException("Exception while trying to create calendar event", e);
        }
    }

    private static long parseTimeMillis(JSONObject json, String param) throws Exception {
        String date = json.getString(param);
        // Only the first match of sign, two digits and a colon changes. The date's hyphens are
        // followed by digits and then '-' or 'T', so "2014-10-20T19:45-08:00" becomes
        // "2014-10-20T19:45-0800".
        date = date.replaceFirst("([-+]\\d\\d):", "$1"); // Timezone format expected by SimpleDateFormat is +hhmm instead of ISO 8601's +hh:mm
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateFormat.parse(date));
        return cal.getTimeInMillis();
    }
}
