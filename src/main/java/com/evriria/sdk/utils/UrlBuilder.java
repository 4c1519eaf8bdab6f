/*
 * Turns one ad request's settings into a GET URL. The constructor only stores them, and build()
 * appends them in a fixed order, asking the Context for location permission, the last network
 * location, connectivity and the package name at call time. Each call to build() queries the
 * system again, so two calls can give different lat, lon or conn values. Text values pass through
 * encode, which maps null to an empty parameter; lat and lon are appended as plain doubles.
 */
package com.evriria.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Builds the GET URL of an ad request: the base URL with the requested placements and the
 * request's options as query parameters.
 */
public class UrlBuilder {

    private final Context context;
    private final String baseUrl;
    /**
     * build joins this list and walks it, so it must not be null; its order sets the order of both
     * plcids and plctypes.
     */
    private final List<String> plcIds;
    /**
     * Optional map from placement id to type; null or empty leaves out plctypes, and keys not in
     * plcIds are ignored.
     */
    private final Map<String, String> plcIdTypes;
    private final String version;
    private final boolean useLocation;
    private final boolean skipContentFilter;
    /**
     * null leaves out the parameter, but an empty string still adds "&ltype=".
     */
    private final String ltype;
    private final boolean forceReload;
    private final boolean skipConnectivityCheck;
    /**
     * null falls back to the Context's own package name.
     */
    private final String pkg;

    public UrlBuilder(Context context, String baseUrl, List<String> plcIds, Map<String, String> plcIdTypes,
                      String version, boolean useLocation, boolean skipContentFilter, String ltype,
                      boolean forceReload, boolean skipConnectivityCheck, String pkg) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.plcIds = plcIds;
        this.plcIdTypes = plcIdTypes;
        this.version = version;
        this.useLocation = useLocation;
        this.skipContentFilter = skipContentFilter;
        this.ltype = ltype;
        this.forceReload = forceReload;
        this.skipConnectivityCheck = skipConnectivityCheck;
        this.pkg = pkg;
    }

    /**
     * E.g. base?plcids=7,9&plctypes=7:interstitial,9:video&v=1.0&conn=wifi&pkg=com.example. The
     * flags appear only when set; the location only when it is allowed and known.
     */
    public String build() {
        StringBuilder url = new StringBuilder(baseUrl);
        // Uses '&' when baseUrl already has a query, so a base ending in "?k=1" continues as
        // "?k=1&plcids=...".
        url.append(baseUrl.contains("?") ? '&' : '?');
        // The ids are joined before encoding, so the list [7, 9] goes out as "7%2C9".
        url.append("plcids=").append(encode(TextUtils.join(",", plcIds)));
        if (plcIdTypes != null && !plcIdTypes.isEmpty()) {
            StringBuilder types = new StringBuilder();
            // Walks plcIds rather than the map so types follow request order: with plcIds [7, 9]
            // and types {9: video} the value is "9:video"; if no id matches, an empty plctypes= is
            // still appended.
            for (String plcId : plcIds) {
                if (plcIdTypes.containsKey(plcId)) {
                    types.append(types.length() > 0 ? "," : "").append(plcId).append(':').append(plcIdTypes.get(plcId));
                }
            }
            url.append("&plctypes=").append(encode(types.toString()));
        }
        url.append("&v=").append(encode(version));
        if (useLocation) {
            Location location = lastKnownLocation();
            if (location != null) {
                // The doubles are appended unencoded, e.g. "&lat=52.52&lon=13.405".
                url.append("&lat=").append(location.getLatitude()).append("&lon=").append(location.getLongitude());
            }
        }
        if (skipContentFilter) {
            url.append("&scf=1");
        }
        if (ltype != null) {
            url.append("&ltype=").append(encode(ltype));
        }
        if (forceReload) {
            url.append("&fr=1");
        }
        if (!skipConnectivityCheck) {
            // Left out entirely when skipConnectivityCheck is set, so the server then gets no conn
            // value at all.
            url.append("&conn=").append(connectionType());
        }
        url.append("&pkg=").append(encode(pkg != null ? pkg : context.getPackageName()));
        return url.toString();
    }

    private Location lastKnownLocation() {
        // Without ACCESS_COARSE_LOCATION the method returns null, and build then adds no lat or
        // lon.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider's cached fix is read; no new fix is requested, so the result
        // can be null or old.
        return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /** "wifi", "mobile" for any other network, or "none" when offline. */
    private String connectionType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all report
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static String encode(String value) {
        try {
            // Form encoding: spaces become '+', and ':' in plctypes becomes "%3A".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
