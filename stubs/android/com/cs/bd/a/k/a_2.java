/*
 * Stand-in for the private CS ad SDK: the parameters of one ad request ("AdSdkParamsBuilder") and
 * their builder.
 */
package com.cs.bd.a.k;

import android.content.Context;

import com.cs.bd.a.i.d;

public class a_2 {

    public final Context context;
    public final int moduleId;
    public final String buyChannel;
    public final Integer code;
    public final String tab;
    public final d.e_2 listener;
    public final boolean needIcon;
    public final boolean needBanner;
    public final int adCount;
    public final boolean useCacheOnly;
    public final d.a_2 filter;
    public final Integer installDays;

    private a_2(a_3 builder) {
        context = builder.context;
        moduleId = builder.moduleId;
        buyChannel = builder.buyChannel;
        code = builder.code;
        tab = builder.tab;
        listener = builder.listener;
        needIcon = builder.needIcon;
        needBanner = builder.needBanner;
        adCount = builder.adCount;
        useCacheOnly = builder.useCacheOnly;
        filter = builder.filter;
        installDays = builder.installDays;
    }

    public static class a_3 {
        private final Context context;
        private final int moduleId;
        private String buyChannel;
        private final Integer code;
        private final String tab;
        private final d.e_2 listener;
        private boolean needIcon;
        private boolean needBanner;
        private int adCount = 1;
        private boolean useCacheOnly;
        private d.a_2 filter;
        private Integer installDays;

        public a_3(Context context, int moduleId, String buyChannel, Integer code, String tab,
                   d.e_2 listener) {
            this.context = context;
            this.moduleId = moduleId;
            this.buyChannel = buyChannel;
            this.code = code;
            this.tab = tab;
            this.listener = listener;
        }

        /** The user's buy channel. */
        public a_3 a(String channel) {
            buyChannel = channel;
            return this;
        }

        /** Whether the ad's icon is downloaded. */
        public a_3 a(boolean needIcon) {
            this.needIcon = needIcon;
            return this;
        }

        /** Whether the ad's banner image is downloaded. */
        public a_3 b(boolean needBanner) {
            this.needBanner = needBanner;
            return this;
        }

        /** How many ads to return. */
        public a_3 a(int count) {
            adCount = count;
            return this;
        }

        /** Whether only a cached ad may answer. */
        public a_3 e(boolean cacheOnly) {
            useCacheOnly = cacheOnly;
            return this;
        }

        /** The filter that decides whether the module may load. */
        public a_3 a(d.a_2 filter) {
            this.filter = filter;
            return this;
        }

        /** Days since install. */
        public a_3 a(Integer days) {
            installDays = days;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
