package com.zalnevo.predictor.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.placeholder.EmptyHolder;
import com.zalnevo.predictor.util.VersionInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The user-acquisition ("buy channel") settings that the ad, statistics and subscription code
 * pass on. The channel is learnt once per start in {@link #init}, which then posts an
 * {@link EmptyHolder} for the splash that waits for it.
 */
public class AdUnitConfig {

    /** Channel of a user who came without a paid campaign. */
    public static final String ORGANIC_CHANNEL = "200";
    private static final String ENTRANCE_NAME = "main";
    private static final int ENTRANCE_CODE = 1;

    private static AdUnitConfig instance;

    private volatile String channel = ORGANIC_CHANNEL;

    public static synchronized AdUnitConfig getInstance() {
        if (instance == null) {
            instance = new AdUnitConfig();
        }
        return instance;
    }

    /**
     * Resolves the buy channel. An install here carries no campaign referrer, so the user stays
     * organic; the callback is posted either way, on the main looper as the SDK's callback comes,
     * so it runs after the launch activity queued behind the application start has been created.
     */
    public void init(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                channel = ORGANIC_CHANNEL;
                AppLogger.debug("AdUnitConfig", "buy channel " + channel + " for " + context.getPackageName());
                EventBus.getDefault().post(new EmptyHolder());
            }
        });
    }

    public boolean isDebugMode() {
        return AppLogger.isEnabled();
    }

    public boolean isUserBuy() {
        return !ORGANIC_CHANNEL.equals(channel);
    }

    /**
     * Ads are served to every channel.
     */
    public boolean isAdEnabled() {
        return true;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The ad requests name the unit by the user's channel.
     */
    public String getAdUnitId() {
        return channel;
    }

    public int getChannelId() {
        return Integer.parseInt(channel);
    }

    /**
     * The ad requests carry the app's version code as their source id.
     */
    public int getAdSourceId() {
        return getVersionCode();
    }

    public int getVersionCode() {
        return VersionInfo.getVersionCode();
    }

    public String getEntranceName() {
        return ENTRANCE_NAME;
    }

    public Integer getEntranceCode() {
        return ENTRANCE_CODE;
    }
}
