package com.evriria.sdk.model.ad;

import com.evriria.sdk.TransactionInfo;
import com.evriria.sdk.util.MediaTypes;
import com.evriria.sdk.vast.AbstractAdElement;
import com.evriria.sdk.vast.Companion;
import com.evriria.sdk.vast.CompanionAds;
import com.evriria.sdk.vast.CompanionResource;
import com.evriria.sdk.vast.VastLinear;
import com.evriria.sdk.vast.VastMediaFile;
import com.evriria.sdk.vast.VastTextValue;

/**
 * What the views need to show one ad: the HTML of a web ad, or the video of a video ad with its
 * end card (HTML), click-through URL and skip offset ("HH:MM:SS" or "n%"), and the ad's
 * transaction.
 */
public class AdData {

    private final String html;

    private final String videoUrl;

    private final String endCardHtml;

    private final String clickThroughUrl;

    private final String skipOffset;

    private final TransactionInfo transactionInfo;

    private final AdConfig adConfig;

    public AdData(String html, String videoUrl, String endCardHtml, String clickThroughUrl, String skipOffset,
            TransactionInfo transactionInfo) {
        this.html = html;
        this.videoUrl = videoUrl;
        this.endCardHtml = endCardHtml;
        this.clickThroughUrl = clickThroughUrl;
        this.skipOffset = skipOffset;
        this.transactionInfo = transactionInfo;
        this.adConfig = new AdConfig(transactionInfo);
    }

    /**
     * The data of a loaded ad: an HTML ad's markup, or from a VAST ad its first linear creative
     * (the first media file of a video type the SDK plays, click-through and skip offset) and the
     * first HTML companion as the end card.
     */
    public static AdData fromAd(Ad ad, TransactionInfo transactionInfo) {
        if (ad.getInLine() == null) {
            return new AdData(ad.getHtml(), null, null, null, null, transactionInfo);
        }
        VastLinear linear = null;
        String videoUrl = null;
        String endCardHtml = null;
        for (AbstractAdElement creative : ad.getInLine().getCreatives()) {
            if (creative instanceof VastLinear && linear == null) {
                linear = (VastLinear) creative;
                for (VastMediaFile mediaFile : linear.getMediaFiles()) {
                    String type = mediaFile.getType();
                    if (videoUrl == null && type != null && type.startsWith("video/") && MediaTypes.isSupported(type)) {
                        videoUrl = mediaFile.getUri();
                    }
                }
            } else if (creative instanceof CompanionAds) {
                for (Companion companion : ((CompanionAds) creative).getCompanions()) {
                    for (CompanionResource resource : companion.getResources()) {
                        if (endCardHtml == null && resource instanceof VastTextValue) {
                            endCardHtml = ((VastTextValue) resource).getValue();
                        }
                    }
                }
            }
        }
        return new AdData(null, videoUrl, endCardHtml, linear == null ? null : linear.getClickThrough(),
                linear == null ? null : linear.getSkipOffset(), transactionInfo);
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public String getHtml() {
        return html;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getEndCardHtml() {
        return endCardHtml;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getSkipOffset() {
        return skipOffset;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }
}
