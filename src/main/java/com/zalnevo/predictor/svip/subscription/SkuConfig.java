package com.zalnevo.predictor.svip.subscription;

import java.util.List;

/**
 * The subscription products whose purchase makes a user VIP.
 */
public class SkuConfig {
    public static final List<String> skuList = SubscriptionManager.subscriptionSkus;
}
