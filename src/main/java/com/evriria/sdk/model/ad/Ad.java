package com.evriria.sdk.model.ad;

import com.evriria.sdk.vast.VastInLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded ad: either HTML markup, or a VAST inline ad with the impression URLs of the whole chain
 * (its wrappers' first, then its own). An HTML ad carries its impression pixel in the markup.
 */
public class Ad {

    private String html;

    private VastInLine inLine;

    private List<String> impressions = new ArrayList<String>();

    public Ad(String html) {
        this.html = html;
    }

    public Ad(VastInLine inLine, List<String> wrapperImpressions) {
        this.inLine = inLine;
        impressions.addAll(wrapperImpressions);
        impressions.addAll(inLine.getImpressions());
    }

    public String getHtml() {
        return html;
    }

    public VastInLine getInLine() {
        return inLine;
    }

    public List<String> getImpressions() {
        return new ArrayList<String>(impressions);
    }
}
