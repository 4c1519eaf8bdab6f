/*
 * Stand-in for the private CS subscribe SDK: its start-up configuration and builder.
 */
package com.cs.bd.subscribe.client;

public class a_2 {

    public static a_3 a() {
        return new a_3();
    }

    public final b params;
    public final boolean debug;
    public final long installTime;
    public final String publicKey;
    public final boolean testMode;

    a_2(a_3 builder) {
        params = builder.params;
        debug = builder.debug;
        installTime = builder.installTime;
        publicKey = builder.publicKey;
        testMode = builder.testMode;
    }

    public static class a_3 {
        private b params;
        private boolean debug;
        private long installTime;
        private String publicKey;
        private boolean testMode;

        public a_3 a(b customerParams) {
            params = customerParams;
            return this;
        }

        public a_3 a(boolean debugMode) {
            debug = debugMode;
            return this;
        }

        public a_3 a(long firstInstallTime) {
            installTime = firstInstallTime;
            return this;
        }

        public a_3 a(String base64PublicKey) {
            publicKey = base64PublicKey;
            return this;
        }

        public a_3 b(boolean test) {
            testMode = test;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
