/*
 * Parses one VAST 3.0 sample with Android's pull parser and checks the resulting model: ad order
 * by sequence, wrapper and inline fields, sorted creatives, linear tracking, media files, icons,
 * companions and extensions. parserAt places a fresh parser on the first start tag with a given
 * name, so a test can hand a sub-element straight to that element's parse method. A third test
 * covers ordering of elements that have no sequence and the result of RequiredOption for an
 * unknown value.
 */
package com.evriria.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Xml;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastDocumentTest {

    /**
     * The sample puts the inline ad (sequence 2) before the wrapper (sequence 1) and lists
     * creatives out of sequence order. It also pads several URLs with spaces and adds a
     * non-playable flv file, an entity-escaped and a CDATA HTML resource, and a second companion
     * Tracking element, so each parsing rule checked below has input to act on.
     */
    private static final String VAST = "<?xml version=\"1.0\"?>\n<VAST version=\"3.0\">\n"
            + "<Ad id=\"inline\" sequence=\"2\"><InLine><AdSystem>S</AdSystem><AdTitle>T</AdTitle>\n"
            + "  <Impression> http://e/imp </Impression>\n"
            + "  <Creatives>\n"
            + "    <Creative sequence=\"3\"><NonLinearAds>\n"
            + "      <NonLinear id=\"nl\" width=\"300\" height=\"50\"><StaticResource creativeType=\"image/png\">http://e/nl.png</StaticResource>"
            + "<NonLinearClickThrough>http://e/nlclick</NonLinearClickThrough></NonLinear>\n"
            + "      <TrackingEvents><Tracking event=\"collapse\">http://e/collapse</Tracking></TrackingEvents>\n"
            + "    </NonLinearAds></Creative>\n"
            + "    <Creative id=\"cmp\"><CompanionAds required=\"any\"><Companion id=\"c1\" width=\"300\" height=\"250\">\n"
            + "      <IFrameResource> http://e/frame </IFrameResource><HTMLResource><![CDATA[<b>end card</b>]]></HTMLResource>\n"
            + "      <TrackingEvents><Tracking event=\"creativeView\">http://e/cv</Tracking><Tracking event=\"start\">http://e/x</Tracking></TrackingEvents>\n"
            + "      <CompanionClickThrough>http://e/cclick</CompanionClickThrough></Companion></CompanionAds></Creative>\n"
            + "    <Creative id=\"lin\" sequence=\"1\"><Linear skipoffset=\"10%\"><Duration>00:00:30.5</Duration>\n"
            + "      <TrackingEvents><Tracking event=\"progress\" offset=\"00:00:10\">http://e/p10</Tracking>"
            + "<Tracking event=\"firstQuartile\">http://e/q1</Tracking></TrackingEvents>\n"
            + "      <VideoClicks><ClickThrough>http://e/click</ClickThrough><ClickTracking>http://e/ct</ClickTracking></VideoClicks>\n"
            + "      <MediaFiles><MediaFile delivery=\"streaming\" type=\"video/mp4\">http://e/v.mp4</MediaFile>"
            + "<MediaFile delivery=\"progressive\" type=\"video/x-flv\">http://e/v.flv</MediaFile></MediaFiles>\n"
            + "      <Icons><Icon program=\"AdChoices\" width=\"20\" height=\"20\"><HTMLResource>&lt;i&gt;i&lt;/i&gt;</HTMLResource>"
            + "<IconClicks><IconClickThrough>http://e/about</IconClickThrough><IconClickTracking>http://e/ict</IconClickTracking></IconClicks>"
            + "<IconViewTracking>http://e/iv</IconViewTracking></Icon></Icons>\n"
            + "    </Linear></Creative>\n"
            + "  </Creatives></InLine></Ad>\n"
            + "<Ad id=\"wrapped\" sequence=\"1\"><Wrapper><AdSystem>W</AdSystem><VASTAdTagURI> http://e/next.xml </VASTAdTagURI>"
            + "<Impression>http://e/wimp</Impression>\n"
            + "  <Extensions><Extension type=\"geo\"><Country>DE</Country></Extension><Extension type=\"x\"><![CDATA[raw]]></Extension></Extensions>\n"
            + "</Wrapper></Ad>\n</VAST>";

    @Test
    public void documentParsesToModel() throws Exception {
        XmlPullParser parser = parserAt("VAST");
        // ServerResponse.parse starts from a parser sitting on the VAST start tag, which parserAt
        // provides.
        ServerResponse response = ServerResponse.parse(parser);
        assertEquals("3.0", response.getVersion());
        List<AbstractCreative> ads = response.getAds();
        Wrapper wrapper = (Wrapper) ads.get(0); // sequence 1 before 2
        // The spaces around the tag URI are trimmed, as they are for the inline impression below.
        assertEquals("http://e/next.xml", wrapper.getVastAdTagUri());
        assertEquals(Arrays.asList("http://e/wimp"), wrapper.getImpressions());
        VastInLine inLine = (VastInLine) ads.get(1);
        assertEquals(Arrays.asList("http://e/imp"), inLine.getImpressions());

        // Sorted: linear (sequence 1), non-linear (3), then the companion without a sequence.
        Creatives creatives = inLine.getCreatives();
        assertEquals(3, creatives.size());
        VastLinear linear = (VastLinear) creatives.get(0);
        // getOffset on the non-linear group returns the value of its Creative's sequence
        // attribute, 3.
        assertEquals(Integer.valueOf(3), ((VastNonLinearAds) creatives.get(1)).getOffset());
        CompanionAds companionAds = (CompanionAds) creatives.get(2);

        assertEquals("10%", linear.getSkipOffset());
        assertEquals("http://e/click", linear.getClickThrough());
        assertEquals(Arrays.asList("http://e/ct"), linear.getClickTrackings());
        Tracking progress = linear.findTrackingEvents(TrackingEvent.PROGRESS).get(0);
        // The progress event's offset text 00:00:10 goes through Offset and comes out as 10000 ms.
        assertEquals(10000, progress.getOffset().toMillis());
        assertEquals("http://e/q1", linear.findTrackingEvents(TrackingEvent.FIRST_QUARTILE).get(0).getUrl());
        assertEquals(1, linear.getMediaFiles().size()); // the flv is not playable
        assertEquals(DeliveryType.STREAMING, linear.getMediaFiles().get(0).getDelivery());
        assertEquals("http://e/v.mp4", linear.getMediaFiles().get(0).getUri());
        VastIcon icon = linear.getIcons().get(0);
        assertEquals("AdChoices", icon.getProgram());
        // The icon's HTMLResource is entity-escaped in the XML, and the parser returns it
        // unescaped as <i>i</i>.
        assertEquals("<i>i</i>", ((VastTextValue) icon.getResources().get(0)).getValue());
        assertEquals("http://e/about", icon.getIconClicks().getClickThrough());
        assertEquals(Arrays.asList("http://e/ict"), icon.getIconClicks().getClickTrackings());
        assertEquals(Arrays.asList("http://e/iv"), icon.getViewTrackings());

        assertEquals(RequiredOption.ANY, companionAds.getRequired());
        Companion companion = companionAds.getCompanions().get(0);
        // Companion resources keep document order: the trimmed iframe URI comes first, then the
        // CDATA HTML as plain text.
        assertEquals("http://e/frame", ((IFrameResource) companion.getResources().get(0)).getUri());
        assertEquals("<b>end card</b>", ((VastTextValue) companion.getResources().get(1)).getValue());
        // Only one of the companion's two Tracking elements is kept in the model.
        assertEquals(1, companion.getTrackingEvents().size());
        assertEquals("http://e/cclick", companion.getClickThrough());
    }

    @Test
    public void extensionsAndNonLinearParse() throws Exception {
        // Each Extension keeps its type attribute; its value is the text of a child element for
        // the first and the CDATA text for the second.
        Extensions extensions = Extensions.parseExtensions(parserAt("Extensions"));
        assertEquals(2, extensions.size());
        assertEquals("geo", extensions.get(0).getType());
        assertEquals("DE", extensions.get(0).getValue());
        assertEquals("raw", extensions.get(1).getValue());

        XmlPullParser parser = parserAt("NonLinear");
        VastNonLinear nonLinear = VastNonLinear.parse(parser);
        // After parsing, the parser rests on the NonLinear end tag, so a caller can carry on with
        // the next sibling.
        assertEquals("NonLinear", parser.getName());
        assertEquals(Integer.valueOf(300), nonLinear.getWidth());
        // A StaticResource becomes a VastResourceLink that holds its URI.
        assertEquals("http://e/nl.png", ((VastResourceLink) nonLinear.getResources().get(0)).getUri());
        assertEquals("http://e/nlclick", nonLinear.getClickThrough());
    }

    @Test
    public void elementsWithoutSequenceCompareEqual() {
        VastNonLinearAds first = new VastNonLinearAds();
        VastNonLinearAds second = new VastNonLinearAds();
        // Two elements without a sequence compare as 0 in both directions, so neither is ordered
        // before the other.
        assertEquals(0, first.compareOrder(second));
        assertEquals(0, second.compareOrder(first));
        // With no sequence on either side, a linear creative still sorts before companion ads,
        // which matches the sorted order in the first test.
        assertTrue(new VastLinear().compareOrder(new CompanionAds()) < 0);
        // An attribute value outside the known options maps to null instead of throwing.
        assertNull(RequiredOption.fromValue("some"));
    }

    /**
     * Builds a new parser over the sample on each call and steps through events until it meets a
     * start tag whose name equals tag exactly; the parser is returned positioned on that start
     * tag.
     */
    private static XmlPullParser parserAt(String tag) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(VAST));
        while (!(parser.next() == XmlPullParser.START_TAG && tag.equals(parser.getName()))) {
            // skip to the element
        }
        return parser;
    }
}
