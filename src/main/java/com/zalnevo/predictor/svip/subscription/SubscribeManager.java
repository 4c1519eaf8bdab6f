/*
 * Lazily created singleton that configures the subscription library with AdUnitConfig's entrance
 * name and code, using the application context. Later sync requests pass the same two values.
 * syncSubscribe does nothing until initSubscribe has run on this same instance, so initialization
 * must come first.
 */
package com.zalnevo.predictor.svip.subscription;

import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.analytics.AdUnitConfig;

public class SubscribeManager {

    private static SubscribeManager instance;
    /**
     * Set by initSubscribe; syncSubscribe does nothing while it is false.
     */
    private boolean initialized;

    public SubscribeManager() {
    }

    /**
     * Synchronized so that concurrent first calls share a single instance.
     */
    public static synchronized SubscribeManager getInstance() {
        if (instance == null) {
            instance = new SubscribeManager();
        }
        return instance;
    }

    public void initSubscribe() {
        initialized = true;
        //初始化订阅模块
        String entranceStr = AdUnitConfig.getInstance().getEntranceName();
        Integer entranceInt = AdUnitConfig.getInstance().getEntranceCode();
        com.cs.bd.subscribe.client.a_2.a_3 builder =
                com.cs.bd.subscribe.client.a_2.a();
        com.cs.bd.subscribe.client.b params = new com.cs.bd.subscribe.client.b(entranceStr, entranceInt);
        // The configured builder is built and handed over, together with the app context, in the
        // call below.
        builder.a(params)
                .a(false)
                .a(com.cs.bd.commerce.util.a_2.a(PreApp.getAppContext(), -1L))
                //public key
                .a("YOUR_BASE64_PUBLIC_KEY")
                .b(false);
        com.cs.bd.subscribe.e_2.a(PreApp.getAppContext(), builder.a(), false);
    }

    /**
     * Re-reads the entrance values on each call, so changes in AdUnitConfig since initialization
     * are used.
     */
    public void syncSubscribe() {
        if (initialized) {
            String entranceStr = AdUnitConfig.getInstance().getEntranceName();
            Integer entranceInt = AdUnitConfig.getInstance().getEntranceCode();
            //同步订阅状态
            com.cs.bd.subscribe.client.b params = new com.cs.bd.subscribe.client.b(entranceStr, entranceInt);
            com.cs.bd.subscribe.e_2.a(PreApp.getAppContext(), params);
        }
    }
}
