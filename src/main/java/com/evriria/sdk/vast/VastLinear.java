/*
 * Builds a Linear creative from an XmlPullParser: duration, skip offset, ad parameters, tracking
 * events, click URLs, media files, a supplement and icons. The static parse method walks forward
 * from the current event to the closing Linear tag. It hands nested TrackingEvents, MediaFiles,
 * Supplement and Icons elements to their own parsers and resumes after each returns. After
 * parsing, findTrackingEvents filters the stored events by type, and the getters expose the
 * results, some as copies and some as the live fields.
 */
package com.evriria.sdk.vast;

import android.net.Uri;

import com.evriria.sdk.util.Offset;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents Linear element of vast xml.
 */
public final class VastLinear extends VastCreativeBase implements Serializable {
    /**
     * Video duration.
     */
    private Offset duration;

    /**
     * Video skipOffset.
     */
    private String skipOffset;

    /**
     * Ad parameters.
     */
    private String adParameters;

    /**
     * List of trackings events.
     */
    private TrackingEvents trackingEvents = new TrackingEvents();

    /**
     * Video click through.
     */
    private String clickThrough;

    /**
     * Video click tracking
     */
    private List<String> clickTrackings = new ArrayList<String>();

    /**
     * Video's custom click tracking
     */
    private List<String> customClicks = new ArrayList<String>();

    /**
     * List of media files.
     */
    private VastMediaFiles mediaFiles = new VastMediaFiles();

    /**
     * Supplement
     */
    private Supplement supplement;

    /**
     * A list of icons
     */
    private VastIcons icons = new VastIcons();

    /**
     * Returns skip offset.
     *
     * @return skip offset
     */
    public String getSkipOffset() {
        return skipOffset;
    }

    /**
     * @return {@link #adParameters}
     */
    public String getAdParameters() {
        return adParameters;
    }

    /**
     * Find tracking events with specified type.
     *
     * @param event desired type of tracking events
     * @return collection of events
     */
    public TrackingEvents findTrackingEvents(TrackingEvent event) {
        // Builds a fresh collection each call, keeping the stored order; it is empty when nothing
        // matches. The argument must be non-null, since equals is called on it.
        TrackingEvents events = new TrackingEvents();
        for (Tracking tracking : trackingEvents) {
            if (event.equals(tracking.getEvent())) {
                events.add(tracking);
            }
        }
        return events;
    }

    /**
     * @return {@link #clickThrough}
     */
    public String getClickThrough() {
        return clickThrough;
    }

    /**
     * @return copy of {@link #clickTrackings}
     */
    public List<String> getClickTrackings() {
        // A copy, unlike getMediaFiles and getIcons, which return the live fields.
        return new ArrayList<String>(clickTrackings);
    }

    /**
     * @return {@link #mediaFiles}
     */
    public List<VastMediaFile> getMediaFiles() {
        return mediaFiles;
    }

    /**
     *
     * @return {@link #supplement}
     */
    public Supplement getSupplement(){
        return supplement;
    }

    public VastIcons getIcons() {
        return icons;
    }

    public static VastLinear parse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        String name = parser.getName();

        final VastLinear linear = new VastLinear();
        // The first pass uses the event the parser is already on, so the Linear start tag is seen
        // only when the parser sits on it at entry.
        while (!(type == XmlPullParser.END_TAG && name.equals("Linear"))) {
            if (type == XmlPullParser.START_TAG) {
                if ("Linear".equals(name)) {
                    // Stored as raw text; this method does not interpret it.
                    linear.skipOffset = parser.getAttributeValue(null, "skipoffset");

                } else if ("Duration".equals(name)) {
                    String time = parser.nextText();

                    // The text is handed to Offset unchanged, without trimming; a later Duration
                    // replaces an earlier one.
                    linear.duration = time == null ? null : new Offset(time);

                } else if ("AdParameters".equals(name)) {
                    String parameters = parser.nextText();
                    // A null text becomes an empty string, so once an AdParameters element is seen
                    // the field is never null.
                    linear.adParameters = (parameters == null) ? "" : parameters;

                } else if ("TrackingEvents".equals(name)) {
                    // Events are appended, so several TrackingEvents elements accumulate in
                    // document order.
                    linear.trackingEvents.addAll(TrackingEvents.parseTrackingEvents(parser));

                } else if ("ClickThrough".equals(name)) {
                    String ct = parser.nextText();
                    Uri uri = (ct == null) ? null : Uri.parse(ct.trim());

                    // Only the last ClickThrough is kept; the trimmed text is what gets stored.
                    if (uri != null) linear.clickThrough = uri.toString();

                } else if ("ClickTracking".equals(name)) {
                    String ct = parser.nextText();
                    Uri uri = (ct == null) ? null : Uri.parse(ct.trim());

                    if (uri != null) linear.clickTrackings.add(uri.toString());

                } else if ("CustomClick".equals(name)) {
                    String ct = parser.nextText();
                    Uri uri = (ct == null) ? null : Uri.parse(ct.trim());

                    // Custom clicks are collected here, but the shown getters do not expose them.
                    if (uri != null) linear.customClicks.add(uri.toString());

                } else if ("MediaFiles".equals(name)) {
                    // VastMediaFiles.parse returns with the parser on the MediaFiles end tag,
                    // which the next() below steps past; only media files that passed its checks
                    // arrive here.
                    linear.mediaFiles.addAll(VastMediaFiles.parse(parser));

                } else if ("Supplement".equals(name)) {
                    // A later Supplement replaces an earlier one.
                    linear.supplement = Supplement.parseSupplement(parser);

                }else if ("Icons".equals(name)){
                    // VastIcons.parse stops on the Icons end tag, so the loop resumes just after
                    // it.
                    linear.icons.addAll(VastIcons.parse(parser));
                }
            }

            type = parser.next();
            name = parser.getName();
        }
        return linear;
    }
}
