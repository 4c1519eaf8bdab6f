/*
 * Stand-in for the private CS ad SDK's facade ("AdSdkApi"), under the obfuscated names the app
 * calls. It has no ad network behind it: it serves each known module a plain stand-in ad of the
 * module's kind (see MODULES), reports it loaded, and reports it shown and closed when the app
 * shows it. A rewarded video is never reported watched to its end (no reward) unless a test has
 * called rewardNextVideoForTest() first.
 */
package com.cs.bd.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.a.d.b;
import com.cs.bd.a.i.d;
import com.cs.bd.a.k.c;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    /** The module was refused by the request's filter. */
    public static final int ERROR_FILTERED = 1;
    /** The module id is not configured. */
    public static final int ERROR_UNKNOWN_MODULE = 2;
    /** Only a cached ad was asked for and there is none. */
    public static final int ERROR_NO_CACHE = 3;

    private static final String REWARDED = "admob_rewarded";
    private static final String INTERSTITIAL = "admob_interstitial";
    private static final String BANNER = "mopub_banner";

    /** The modules the ad server would configure: id to kind of ad and network unit id. */
    private static final Map<Integer, String[]> MODULES = new HashMap<>();

    static {
        MODULES.put(8259, new String[]{REWARDED, "ADMOB_REWARDED_UNIT_ID_1"});
        MODULES.put(8390, new String[]{REWARDED, "ADMOB_REWARDED_UNIT_ID_2"});
        MODULES.put(8280, new String[]{BANNER, "MOPUB_BANNER_UNIT_ID_1"});
        MODULES.put(8389, new String[]{INTERSTITIAL, "ADMOB_INTERSTITIAL_UNIT_ID_1"});
        MODULES.put(8386, new String[]{INTERSTITIAL, "ADMOB_INTERSTITIAL_UNIT_ID_2"});
        MODULES.put(8387, new String[]{INTERSTITIAL, "ADMOB_INTERSTITIAL_UNIT_ID_3"});
        MODULES.put(8388, new String[]{INTERSTITIAL, "ADMOB_INTERSTITIAL_UNIT_ID_4"});
    }

    private static Context appContext;
    private static c clientParams;
    private static boolean testMode;
    private static boolean rewardNextVideo;
    private static final Map<Integer, b> cache = new HashMap<>();
    private static final List<String> statistics = new ArrayList<>();

    /** Initialises the SDK with the app's ids and client parameters. */
    public static void a(Context context, String appId, String userId, String googleAdId, String channel, c params) {
        appContext = context.getApplicationContext();
        clientParams = params;
    }

    /** Requests the user's tags. */
    public static void a(Context context, boolean force, com.cs.bd.a.e.a.a_2 params) {
    }

    /** Switches the SDK's test mode. */
    public static void a(boolean test) {
        testMode = test;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Loads an ad for the request's module. The answer comes later on the main thread: the info,
     * then the images; or a failure.
     */
    public static void a(final com.cs.bd.a.k.a_2 params) {
        final d.e_2 listener = params.listener;
        final String[] module = MODULES.get(params.moduleId);
        final com.cs.bd.a.g.a.d moduleData = new com.cs.bd.a.g.a.d(params.moduleId,
                module != null ? module[0] : null, params.adCount);
        post(new Runnable() {
            @Override
            public void run() {
                if (module == null) {
                    listener.a(ERROR_UNKNOWN_MODULE);
                    return;
                }
                if (params.filter != null && !params.filter.a(moduleData)) {
                    listener.a(ERROR_FILTERED);
                    return;
                }
                b cached;
                synchronized (cache) {
                    cached = cache.get(params.moduleId);
                }
                if (a(cached) && cached.getListener() == listener) {
                    listener.a(true, cached);
                    listener.a(cached);
                    return;
                }
                if (params.useCacheOnly) {
                    listener.a(ERROR_NO_CACHE);
                    return;
                }
                Object ad = createAd(params.context, module, listener);
                List<com.cs.bd.a.l.a.b> ads = new ArrayList<>();
                ads.add(new com.cs.bd.a.l.a.b(ad));
                b info = new b(b.TYPE_SDK_AD, null, new com.cs.bd.a.l.a.a_2(ads), moduleData, listener);
                synchronized (cache) {
                    cache.put(params.moduleId, info);
                }
                listener.a(false, info);
                listener.a(info);
            }
        });
    }

    private static Object createAd(Context context, String[] module, final d.e_2 listener) {
        if (REWARDED.equals(module[0])) {
            return new StandInRewardedVideo();
        }
        if (BANNER.equals(module[0])) {
            return new MoPubView(context);
        }
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(module[1]);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                listener.a(ad);
            }

            @Override
            public void onAdClosed() {
                listener.c(ad);
            }
        });
        ad.loadAd();
        return ad;
    }

    /** Whether the result holds an ad that is loaded and not shown yet. */
    public static boolean a(b info) {
        if (info == null || info.isShown() || info.d() == null || info.d().a().isEmpty()) {
            return false;
        }
        Object ad = info.d().a().get(0).a();
        if (ad instanceof RewardedVideoAd) {
            return ((RewardedVideoAd) ad).isLoaded();
        }
        if (ad instanceof InterstitialAd) {
            return ((InterstitialAd) ad).isLoaded();
        }
        return true;
    }

    /**
     * Shows the rewarded video of the result. It is reported shown and then closed; it is
     * reported played to its end only after rewardNextVideoForTest().
     */
    public static void a(Context context, final b info) {
        if (!a(info)) {
            return;
        }
        info.markShown();
        final Object ad = info.d().a().get(0).a();
        if (ad instanceof RewardedVideoAd) {
            ((RewardedVideoAd) ad).show();
        }
        final boolean reward = rewardNextVideo;
        rewardNextVideo = false;
        final d.e_2 listener = info.getListener();
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(ad);
                if (reward && listener instanceof d.f_2) {
                    ((d.f_2) listener).d(ad);
                }
                listener.c(ad);
            }
        });
    }

    /** Clears the cached ads. */
    public static void a(Context context, boolean all) {
        synchronized (cache) {
            cache.clear();
        }
    }

    /** Records that the module's ad was shown. */
    public static void b(Context context, com.cs.bd.a.g.a.d module, com.cs.bd.a.l.a.b ad, String tab) {
        record("show", module);
    }

    /** Records that the module's ad was clicked. */
    public static void a(Context context, com.cs.bd.a.g.a.d module, com.cs.bd.a.l.a.b ad, String tab) {
        record("click", module);
    }

    /** Handles a click on an offline ad; the stand-in serves none, so there is nothing to open. */
    public static void a(Context context, com.cs.bd.a.d.a_2 ad, String tab, String remark, boolean direct) {
        if (ad != null) {
            synchronized (statistics) {
                statistics.add("click_offline:" + ad.getPackageName());
            }
        }
    }

    private static void record(String what, com.cs.bd.a.g.a.d module) {
        synchronized (statistics) {
            statistics.add(what + ":" + (module != null ? module.b() : "?"));
        }
    }

    /** The show and click records so far, such as "show:8389". */
    public static List<String> getStatistics() {
        synchronized (statistics) {
            return Collections.unmodifiableList(new ArrayList<>(statistics));
        }
    }

    /**
     * TEST HOOK: the next rewarded video shown is reported played to its end, which earns its
     * reward. Without this call no reward is ever reported.
     */
    public static void rewardNextVideoForTest() {
        rewardNextVideo = true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A rewarded video with nothing to play. */
    private static class StandInRewardedVideo implements RewardedVideoAd {
        private boolean loaded = true;

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            loaded = false;
        }

        @Override
        public void destroy(Context context) {
            loaded = false;
        }
    }
}
