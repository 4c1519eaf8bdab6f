/*
 * Retrofit interface with a single POST endpoint that sends a PastLifeBean as the request body and
 * emits the PastLifeResult as an Rx Observable.
 */
package com.zalnevo.predictor.pastLife.report;

import com.zalnevo.predictor.beans.pastlifebean.PastLifeBean;
import com.zalnevo.predictor.beans.pastlifebean.PastLifeResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PastLifeReportApi {
    @POST("api/v1/preexistence/report/generate")
    Observable<PastLifeResult> generateReport(@Body PastLifeBean bean);
}
