/*
 * Stand-in for the private CS subscribe SDK: the details of one subscription product (SKU, price
 * in micros, currency code), as the Play store would list them.
 */
package com.cs.bd.subscribe.c;

public class f_2 {
    private final String sku;
    private final long priceMicros;
    private final String currency;

    public f_2(String sku, long priceMicros, String currency) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String a() {
        return sku;
    }

    public long b() {
        return priceMicros;
    }

    public String c() {
        return currency;
    }
}
