/*
 * Configures the HTTP request that posts a trial-voucher entity to the free-coupons endpoint. The
 * constructor turns on loading display and cancelability and fills in the request settings.
 * createService then turns the stored entity into the Retrofit call.
 */
package com.zalnevo.predictor.trialvoucher;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.PreApp;
import com.zalnevo.predictor.beans.trialvoucherbean.TrialVoucherEntity;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;

import retrofit2.Retrofit;

public class FreeCouponRequest extends HttpConfig {

    public TrialVoucherEntity entity;

    public FreeCouponRequest(HttpCallback subscriber, com.trello.rxlifecycle.components.support.RxAppCompatActivity provider) {
        super(subscriber, provider);
        setShowLoading(true);
        setCancelable(true);
        setSessionId(PreApp.getAppContext().getResources().getString(R.string.ie));
        setExtraParams("POST");
        setToken("api/v1/freecoupons");
    }

    @Override
    public rx.Observable createService(Retrofit retrofit) {
        // Reads entity at call time, so setEntity must run before the request is issued.
        return retrofit.create(TrialVoucherApi.class).postTrialVoucher(entity);
    }

    public void setEntity(TrialVoucherEntity entity) {
        this.entity = entity;
    }
}
