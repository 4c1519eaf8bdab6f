/*
 * Stand-in for the private CS ad SDK ("AdSdkManager"): the listener and filter types of an ad
 * request.
 */
package com.cs.bd.a.i;

public class d {

    /** Listener of an ad request. */
    public interface e_2 {
        /** The ad info is ready; isCache tells an ad taken from the cache. */
        void a(boolean isCache, com.cs.bd.a.d.b info);

        /** The ad's images are ready. */
        void a(com.cs.bd.a.d.b info);

        /** The request failed. */
        void a(int errorCode);

        /** The ad was shown. */
        void a(Object ad);

        /** The ad was clicked. */
        void b(Object ad);

        /** The ad was closed. */
        void c(Object ad);
    }

    /** Listener of a rewarded-video request. */
    public interface f_2 extends e_2 {
        /** The video played to its end: the reward is earned. */
        void d(Object ad);
    }

    /** Decides whether a module may load at all. */
    public interface a_2 {
        boolean a(com.cs.bd.a.g.a.d module);
    }
}
