/*
 * Keeps one shared manager for subscription billing. initBilling builds a client through e_2.a and
 * passes it a callback object with three methods. The no-argument a() marks the client ready and
 * stores SKU prices. a(d) handles a purchase result, and b(d) rebuilds the owned-purchase list.
 * startPurchase stores pending purchase values in fields that a(d) reads and then clears. When the
 * client is not ready, startPurchase sets reconnectPending so that b(d) retries the purchase. The
 * stored prices feed reportPurchase and uploadDelayedRevenue, which send them with order IDs as
 * analytics events.
 */
package com.zalnevo.predictor.svip.subscription;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.i;
import com.cs.bd.subscribe.c.a_2;
import com.cs.bd.subscribe.c.c;
import com.cs.bd.subscribe.c.d;
import com.cs.bd.subscribe.c.f_2;
import com.cs.bd.subscribe.d_2;
import com.cs.bd.subscribe.e_2;
import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.svip.billing.BillingPurchase;
import com.zalnevo.predictor.svip.billing.IabHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionManager {
    /**
     * Single shared instance: getInstance creates it lazily, and release sets it back to null, so
     * the next getInstance call builds a new manager.
     */
    private static SubscriptionManager instance;
    public IabHelper iabHelper;
    private Context context;
    /**
     * The four pending-purchase fields are set together by startPurchase. a(d) acts on them only
     * when all four are non-null, and it resets them to null after every result.
     */
    private String sku = null;
    private String priceCode = null;
    private String quantity = null;
    private String purchaseToken = null;
    public List<BillingPurchase> vipProducts = new ArrayList();
    /**
     * Owned purchases whose SKU is in subscriptionSkus. b(d) clears and refills this list on each
     * result, and its size decides whether the local VIP cache is kept or cleared.
     */
    public List<c> vipPurchases = new ArrayList();
    private a_2.a_3 listener;
    private boolean purchaseChecked = false;
    /**
     * Set to true only inside the client's no-argument a() callback. startPurchase hands the token
     * to the client directly only when this flag is true and billingClient is non-null.
     */
    private boolean initialized = false; //用来记录GP初始化结果
    public static ArrayList<String> skuIds = new ArrayList();
    /**
     * Set by startPurchase when the client is missing or not yet initialized. b(d) consumes it on
     * a later result, either retrying the purchase or reporting the failure, and then resets it.
     */
    private boolean reconnectPending = false;

    /**
     * Queried for details at setup and matched against owned purchases in b(d). All five count as
     * VIP, but only four of them get prices stored.
     */
    public static final ArrayList<String> subscriptionSkus = new ArrayList<String>(Arrays.asList("com.ghost.sibyl.svip.monthly.a", "com.ghost.sibyl.svip.monthly.b", "com.ghost.sibyl.svip.yearly.a", "com.ghost.sibyl.svip.monthly.c", "com.ghost.sibyl.svip.yearly.b"));

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    /**
     * Static, so it is not tied to one manager instance and stays set until release nulls it or
     * initBilling replaces it.
     */
    private static a_2 billingClient;

    /**
     * Each call builds a new client and replaces billingClient; startPurchase calls this again
     * when the client is not ready. Any Throwable during setup is only printed, so a failed build
     * leaves billingClient as it was.
     */
    public void initBilling(Context context) {
        try {
            this.context = context;
            com.cs.bd.subscribe.g.c.a(AppLogger.isEnabled());

            //初始化SDK
            billingClient = e_2.a(context, new a_2.a_3() {
                // Marks the client initialized, then requests details for subscriptionSkus as
                // "subs". Each returned detail becomes a price string saved to preferences, and
                // SubscribeStub is posted afterwards.
                @Override
                public void a() {
                    try {
                        initialized = true;
                        AppLogger.debug("Subscribe", "支付SDK初始化完成");

                        billingClient.a("subs", subscriptionSkus, new a_2.c() {
                            // Nothing is saved or posted unless the response is OK and the list is
                            // non-empty.
                            @Override
                            public void a(d_2 responseCode, List<f_2> details) {
                                AppLogger.debug("Subscribe", "onSkuDetailsResponse-----" + responseCode.name());
                                if (responseCode == d_2.OK && details.size() > 0) {

                                    AppLogger.debug("Subscribe", "查询商品成功");
                                    for (int i = 0; i < details.size(); i++) {
                                        long priceMicros;
                                        // A fresh formatter is built per item. Pattern ".00" with
                                        // FLOOR truncates instead of rounding, e.g. 4.999 becomes
                                        // "4.99", and a value below one has no leading zero, e.g.
                                        // 0.5 becomes ".50".
                                        DecimalFormat df = new DecimalFormat(".00");
                                        df.setRoundingMode(RoundingMode.FLOOR);
                                        f_2 skuDetails = details.get(i);

                                        //首先把不用四舍五入，直接把micros变成数字类型
                                        try {
                                            // The value from b() is treated as whole micros; an
                                            // item whose read throws NumberFormatException is
                                            // skipped without saving anything.
                                            priceMicros = skuDetails.b();
                                        } catch (NumberFormatException e) {
                                            continue;
                                        }
                                        // Converts micros to units, e.g. 4,990,000 / 1,000,000 =
                                        // 4.99.
                                        double priceNumber = (double)priceMicros / 1000000;
                                        String priceText;

                                        //去掉多余的小数位
                                        try {
                                            String priceNumber2 = String.valueOf(priceNumber);
                                            if (priceNumber2.contains(",")) {
                                                priceNumber2 = priceNumber2.replace(",", ".");
                                            }
                                            // DecimalFormat uses the default locale's symbols, so
                                            // the text may contain a comma as the decimal
                                            // separator. A parse failure skips the item.
                                            priceText = df.format(Double.valueOf(priceNumber2));
                                        } catch (NumberFormatException e) {
                                            continue;
                                        }

                                        AppLogger.debug("Subscribe", "商品ID：" + skuDetails.a() + "---------价格：" + skuDetails.c() + priceText);

                                        //A
                                        if (skuDetails.a().equals("com.ghost.sibyl.svip.monthly.a")) {
                                            AppLogger.debug("Subscribe", "当前线上月订阅ID(A)：" + skuDetails.a() + "---------价格：" + skuDetails.c() + priceText);
                                            AppLogger.debug("Subscribe", "保存当前线上月订阅价格(A)");
                                            // Three keys are written per SKU: the c() value joined
                                            // with the number text, the c() value alone under
                                            // _currency, and the number text alone under _number.
                                            // The reporting methods read only the last two.
                                            PreferenceHelper.putString("subscribe_month_price_a", skuDetails.c() + priceText);
                                            PreferenceHelper.putString("subscribe_month_price_a_currency", skuDetails.c());
                                            PreferenceHelper.putString("subscribe_month_price_a_number", priceText);
                                        }

                                        //B
                                        if (skuDetails.a().equals("com.ghost.sibyl.svip.monthly.b")) {
                                            AppLogger.debug("Subscribe", "当前线上月订阅ID(B)：" + skuDetails.a() + "---------价格：" + skuDetails.c() + priceText);
                                            AppLogger.debug("Subscribe", "保存当前线上月订阅B价格(B)");
                                            PreferenceHelper.putString("subscribe_month_price_b", skuDetails.c() + priceText);
                                            PreferenceHelper.putString("subscribe_month_price_b_currency", skuDetails.c());
                                            PreferenceHelper.putString("subscribe_month_price_b_number", priceText);
                                        }

                                        //C
                                        if (skuDetails.a().equals("com.ghost.sibyl.svip.monthly.c")) {
                                            AppLogger.debug("Subscribe", "当前线上月订阅ID(C)：" + skuDetails.a() + "---------价格：" + skuDetails.c() + priceText);
                                            AppLogger.debug("Subscribe", "保存当前线上月订阅C价格(C)");
                                            PreferenceHelper.putString("subscribe_month_price_c", skuDetails.c() + priceText);
                                            PreferenceHelper.putString("subscribe_month_price_c_currency", skuDetails.c());
                                            PreferenceHelper.putString("subscribe_month_price_c_number", priceText);
                                        }

                                        //年
                                        if (skuDetails.a().equals("com.ghost.sibyl.svip.yearly.b")) {
                                            AppLogger.debug("Subscribe", "当前线上年订阅ID：" + skuDetails.a() + "---------价格：" + skuDetails.c() + priceText);
                                            AppLogger.debug("Subscribe", "保存当前线上年订阅价格");

                                            // Only yearly.b writes the year keys. yearly.a has no
                                            // stored price, so reports for it carry null revenue
                                            // and currency.
                                            PreferenceHelper.putString("subscribe_year_total_price", skuDetails.c() + priceText);
                                            PreferenceHelper.putString("subscribe_year_total_price_currency", skuDetails.c());
                                            PreferenceHelper.putString("subscribe_year_total_price_number", priceText);
                                        }
                                    }

                                    // Posted once per OK, non-empty response, after every item has
                                    // been processed, so receivers can read prices that are
                                    // already written.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new SubscribeStub());
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Purchase-result callback. It acts only when startPurchase left all four pending
                // fields set; otherwise it just clears them. c() on the result selects the success
                // or failure branch, and any exception is logged before the fields are cleared.
                @Override
                public void a(d result) {
                    if (sku != null && priceCode != null && quantity != null && purchaseToken != null) {
                        try {
                            if (result.c()) { //购买成功
                                AppLogger.debug("Subscribe", "支付SDK购买成功");
                                AppLogger.error("Subscribe", sku);
                                AppLogger.error("Subscribe", priceCode);
                                AppLogger.error("Subscribe", quantity);

                                // Only the first entry of b() is used. An empty list throws here,
                                // the throw is caught below, and the save and SubscribeFlag post
                                // are skipped.
                                AppLogger.error("Subscribe", result.b().get(0).c());
                                AppLogger.error("Subscribe", result.b().get(0).a());

                                // When priceCode is empty, the quantity string is parsed for the
                                // tracked value instead (priceCode "" and quantity "3" gives 3). A
                                // non-numeric string makes Integer.valueOf throw, which skips
                                // everything after this point.
                                if (TextUtils.isEmpty(priceCode)) {
                                    EventTracker.uploadOperation(result.b().get(0).c(), "j005", 1, Integer.valueOf(quantity), result.b().get(0).a(), "2");
                                } else {
                                    EventTracker.uploadOperation(result.b().get(0).c(), "j005", 1, Integer.valueOf(priceCode), result.b().get(0).a(), "2");
                                }

                                EventTracker.uploadPurchaseParams(sku, priceCode, quantity);

                                PurchaseStore.saveSubscribeOrder(result.b().get(0));//保存购买的商品信息
                                AppLogger.debug("Subscribe", "支付SDK保存购买VIP信息成功");
                                // The order is saved and marked successful before
                                // SubscribeFlag(true) is posted.
                                PurchaseStore.markSubscribeSuccess();

                                org.greenrobot.eventbus.EventBus.getDefault().post(new SubscribeFlag(true));

                                //上传AF打点
                                reportPurchase(result.b().get(0), context);
                            } else {//购买失败
                                AppLogger.error("Subscribe", sku);
                                AppLogger.error("Subscribe", priceCode);
                                AppLogger.error("Subscribe", quantity);
                                AppLogger.debug("Subscribe", "支付SDK购买失败---------StatusCode说明-------" + result.a().v);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SubscribeFlag(false));
                            }
                        } catch (Exception e) {
                            AppLogger.error("Subscribe", "支付SDK错误" + e.toString());
                        }
                    }

                    // Cleared on every call, including when the guard failed, so a later result
                    // never reuses an earlier purchase's values.
                    sku = null;
                    priceCode = null;
                    quantity = null;
                    purchaseToken = null;
                }

                // Owned-purchases callback. It rebuilds the vipPurchases field from the result,
                // then either clears the local VIP cache or saves each order, and finally handles
                // a pending reconnect.
                @Override
                public void b(final d purchasesResult) {
                    try {
                        // The field is cleared before the status check, so a nonzero status leaves
                        // it empty while preferences stay unchanged.
                        vipPurchases.clear();
                        AppLogger.error("Subscribe", "purchasesResult.getResponseCode()==========" + purchasesResult.a());
                        // This local variable shadows the field; the field is reached through
                        // SubscriptionManager.this below.
                        List<c> vipPurchases = purchasesResult.b();
                        if (purchasesResult.b() == null) {
                            AppLogger.error("Subscribe", "purchasesResult.getPurchasesList().size()true");
                        } else {
                            AppLogger.error("Subscribe", "purchasesResult.getPurchasesList().size()false");
                        }

                        // A nonzero u returns here, before both the cache update and the reconnect
                        // step, so reconnectPending stays set until a later result arrives.
                        if (purchasesResult.a().u != 0) {
                            return;
                        }

                        if (vipPurchases != null) {
                            for (int i = 0; i < vipPurchases.size(); i++) {
                                c item = vipPurchases.get(i);
                                for (int j = 0; j < subscriptionSkus.size(); j++) {
                                    // An item is added once per matching SKU. Because the five
                                    // SKUs differ, each owned item is added at most once per
                                    // result.
                                    if (item.c().equals(subscriptionSkus.get(j))) { //如果商品ID相互匹配
                                        AppLogger.debug("Subscribe", "User is VIP-----------商品ID：" + subscriptionSkus.get(j));
                                        if (AppLogger.isEnabled()) {
                                            // This toast appears only when logging is enabled.
                                            Toast.makeText(PreApp.getAppContext(), "User is VIP-------" + subscriptionSkus.get(j), Toast.LENGTH_SHORT).show();
                                        }
                                        SubscriptionManager.this.vipPurchases.add(item);
                                    }
                                }
                            }
                        }
                        // With no matching purchase, the cache is cleared and SubscribeFlag(false)
                        // is posted. The success time is reset to 0 so isThreeDaysPassed returns
                        // false, and the upload flag is cleared so a later subscription can send
                        // the three-day event again.
                        if (SubscriptionManager.this.vipPurchases.size() == 0) {
                            AppLogger.debug("Subscribe", "已购信息为空，清除本地缓存");
                            PurchaseStore.clearPurchase();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SubscribeFlag(false));

                            //重置时间戳
                            PreferenceHelper.putLong("subscribe_success_time", Long.valueOf(0));
                            //恢复af上传标记
                            PreferenceHelper.putBoolean("subscribe_af_upload", false);

                        } else {
                            AppLogger.debug("Subscribe", "存在已购信息，保存到本地缓存");
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SubscribeFlag(true));

                            for (int i = 0; i < SubscriptionManager.this.vipPurchases.size(); i++) {
                                AppLogger.debug("Subscribe", "autoRenewing=====" + String.valueOf(SubscriptionManager.this.vipPurchases.get(i).f()));
                                AppLogger.debug("Subscribe", "orderId=====" + SubscriptionManager.this.vipPurchases.get(i).a());
                                AppLogger.debug("Subscribe", "packageName=====" + SubscriptionManager.this.vipPurchases.get(i).b());
                                AppLogger.debug("Subscribe", "purchaseTime=====" + String.valueOf(SubscriptionManager.this.vipPurchases.get(i).d()));

                                // Each matching order is saved and offered to
                                // uploadDelayedRevenue. Because the upload flag is shared, only
                                // the first order reaching the upload sends an event until the
                                // flag is reset.
                                PurchaseStore.saveSubscribeOrder(SubscriptionManager.this.vipPurchases.get(i));

                                //三日后仍在订阅则上传AF
                                uploadDelayedRevenue(SubscriptionManager.this.vipPurchases.get(i).c(), SubscriptionManager.this.vipPurchases.get(i).a());
                            }
                        }

                        // This flag is set only when startPurchase found the client not ready. On
                        // success, the stored token, sku, priceCode and quantity are replayed.
                        if (reconnectPending) {
                            if (billingClient == null || initialized == false) {
                                AppLogger.error("Subscribe", "重新连接GP fail");

                                //未能连接成功
                                Toast.makeText(PreApp.getAppContext(), PreApp.getAppContext().getResources().getString(R.string.a9), Toast.LENGTH_SHORT).show();

                                EventTracker.uploadEvent("subscribe_connect_fail");
                            } else {
                                AppLogger.error("Subscribe", "重新连接GP success");

                                // startPurchase resets reconnectPending and stores the same values
                                // again. If PurchaseStore reports VIP by now, it shows the toast
                                // and returns instead of purchasing.
                                startPurchase(context, purchaseToken, sku, priceCode, quantity);
                            }

                            // Reset after either branch, so a single failed reconnect is not
                            // reported again on later results.
                            reconnectPending = false;
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the purchase's developer payload equals this fixed string.
     */
    public boolean isVipItem(BillingPurchase item) {
        return item.getDeveloperPayload().equals("bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo");
    }

    /**
     * Shows a toast and stops when PurchaseStore already reports VIP, before any pending field is
     * touched. Otherwise it stores the four values for a(d), then either passes the token to the
     * client at once or sets reconnectPending while initBilling builds a new client.
     */
    public void startPurchase(Context context, String purchaseToken, String sku, String priceCode, String quantity) {
        if (PurchaseStore.isVip()) {
            Toast.makeText(context, context.getResources().getString(R.string.pq), Toast.LENGTH_SHORT).show();

            return;
        }

        reconnectPending = false;

        this.sku = sku;
        this.priceCode = priceCode;
        this.quantity = quantity;
        this.purchaseToken = purchaseToken;

        // Both a client and the initialized flag are required. A client whose no-argument a()
        // callback has not run yet takes the reconnect path.
        if (billingClient != null && initialized == true) { //已经连接止上
            billingClient.a(purchaseToken, "subs");
        } else {
            reconnectPending = true;

            initBilling(context);
        }
    }

    //判断时间是否大于三天
    public boolean isThreeDaysPassed() {
        // Returns true only when a nonzero success time is stored and more than 72 hours have
        // passed. 72*60*60*1000 = 259,200,000 ms, which fits in an int. E.g. a time stored 73
        // hours ago gives about 262,800,000 ms, so the result is true.
        boolean isThreeDaysPassed = false;
        Long successTime = PreferenceHelper.getLong("subscribe_success_time");

        if (successTime == 0) { //如果为0，当前还不需要判断

        } else {
            if (System.currentTimeMillis() - PreferenceHelper.getLong("subscribe_success_time") > 72*60*60*1000) {
                isThreeDaysPassed = true; //相差大于三天
            }
        }

        //打印结果
        if (isThreeDaysPassed) {
            AppLogger.error("Subscribe", "时间间隔超过三天");
        } else {
            AppLogger.error("Subscribe", "时间间隔不足三天");
        }
        return isThreeDaysPassed;
    }

    //大于三天后，上传AF
    public void uploadDelayedRevenue(String contentType, String contentId) {
        // Sends the three-day event at most once while subscribe_af_upload stays true; b(d) resets
        // that flag when no purchase remains. An SKU outside the four branches, such as yearly.a,
        // sends null revenue and currency.
        String currency = null;
        String revenue = null;

        if (isThreeDaysPassed()) {

            //检测是否已上传
            if (!PreferenceHelper.getBoolean("subscribe_af_upload", false)) { //flase-未上传

                AppLogger.debug("Subscribe", "三天后仍然是订阅用户上传AF");

                if (contentType.equals("com.ghost.sibyl.svip.monthly.a")) { //月订阅A
                    AppLogger.debug("Subscribe", "AF打点上传的订单为月订阅(A)");
                    revenue = PreferenceHelper.getString("subscribe_month_price_a_number");
                    currency = PreferenceHelper.getString("subscribe_month_price_a_currency");

                } else if (contentType.equals("com.ghost.sibyl.svip.yearly.b")) { //年
                    AppLogger.debug("Subscribe", "AF打点上传的订单为年订阅");
                    revenue = PreferenceHelper.getString("subscribe_year_total_price_number");
                    currency = PreferenceHelper.getString("subscribe_year_total_price_currency");

                } else if (contentType.equals("com.ghost.sibyl.svip.monthly.b")) { //月订阅B
                    AppLogger.debug("Subscribe", "AF打点上传的订单为月订阅(B)");
                    revenue = PreferenceHelper.getString("subscribe_month_price_b_number");
                    currency = PreferenceHelper.getString("subscribe_month_price_b_currency");

                } else if (contentType.equals("com.ghost.sibyl.svip.monthly.c")) { //月订阅C
                    AppLogger.debug("Subscribe", "AF打点上传的订单为月订阅(C)");
                    revenue = PreferenceHelper.getString("subscribe_month_price_c_number");
                    currency = PreferenceHelper.getString("subscribe_month_price_c_currency");
                }

                Map<String, Object> eventValue = new HashMap();
                eventValue.put("af_revenue", revenue); //收入金额
                eventValue.put("af_content_type", "sub"); //类目
                eventValue.put("af_content_id", contentId); //订单ID
                eventValue.put("af_currency", currency); //货币类型
                // The flag is set only after this call returns. If the call throws, the throw
                // reaches b(d)'s catch, the flag stays false, and a later b(d) call tries again.
                i.c().a(PreApp.getAppContext(), "subscription_success_3day", eventValue);

                PreferenceHelper.putBoolean("subscribe_af_upload", true);
            }
        }
    }

    /**
     * Called from a(d) right after a successful purchase is saved. It uses the same SKU-to-price
     * lookup as uploadDelayedRevenue but has no time or flag check, so each successful purchase
     * result sends one af_purchase event.
     */
    public void reportPurchase(c info, Context context) {
        AppLogger.debug("Subscribe", "上传AF");

        String currency = null;
        String revenue = null;

        String contentType = info.c();
        if (contentType.equals("com.ghost.sibyl.svip.monthly.a")) { //月订阅
            AppLogger.debug("Subscribe", "AF打点上传的订单为月订阅(A)");
            revenue = PreferenceHelper.getString("subscribe_month_price_a_number");
            currency = PreferenceHelper.getString("subscribe_month_price_a_currency");

        } else if (contentType.equals("com.ghost.sibyl.svip.yearly.b")) { //年
            AppLogger.debug("Subscribe", "AF打点上传的订单为年订阅");
            revenue = PreferenceHelper.getString("subscribe_year_total_price_number");
            currency = PreferenceHelper.getString("subscribe_year_total_price_currency");

        } else if (contentType.equals("com.ghost.sibyl.svip.monthly.b")) { //月订阅B
            AppLogger.debug("Subscribe", "AF打点上传的订单为月订阅(B)");
            revenue = PreferenceHelper.getString("subscribe_month_price_b_number");
            currency = PreferenceHelper.getString("subscribe_month_price_b_currency");

        } else if (contentType.equals("com.ghost.sibyl.svip.monthly.c")) { //月订阅C
            AppLogger.debug("Subscribe", "AF打点上传的订单为月订阅(C)");
            revenue = PreferenceHelper.getString("subscribe_month_price_c_number");
            currency = PreferenceHelper.getString("subscribe_month_price_c_currency");
        }

        // Revenue and currency come from the price keys written at setup. If the details query
        // never succeeded, the values are whatever PreferenceHelper returns for missing keys.
        Map<String, Object> eventValue = new HashMap();
        eventValue.put("af_revenue", revenue); //收入金额
        eventValue.put("af_content_type", "sub"); //类目
        eventValue.put("af_content_id", info.a()); //订单ID
        eventValue.put("af_currency", currency); //货币类型

        i.c().a(context, "af_purchase", eventValue);
    }

    public void setEnabled(Context context, boolean enabled) {

    }

    /**
     * Clears the singleton first. Detaching the client and clearing context and listener happen
     * only when a client exists, so with no client the context stays set. With billingClient
     * nulled, a later startPurchase goes through initBilling.
     */
    public void release() {
        instance = null;

        if (billingClient != null) {
            billingClient.a(null);
            billingClient.b();
            billingClient = null;
            this.context = null;
            this.listener = null;
        }
    }
}
