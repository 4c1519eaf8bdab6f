/*
 * Retrofit interface that posts a trial-voucher entity as the request body to api/v1/freecoupons
 * and emits the parsed result as an RxJava Observable.
 */
package com.zalnevo.predictor.trialvoucher;

import com.zalnevo.predictor.beans.trialvoucherbean.TrialVoucherEntity;
import com.zalnevo.predictor.beans.trialvoucherbean.TrialvoucherResultRoot;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrialVoucherApi {

    @POST("api/v1/freecoupons")
    rx.Observable<TrialvoucherResultRoot> postTrialVoucher(@Body TrialVoucherEntity entity);
}
