/*
 * Declares a Retrofit endpoint that posts an EthnicityPost as the request body and returns an
 * RxJava Observable emitting the EthnicityResult.
 */
package com.zalnevo.predictor.ethnicityanalyzer.api;

import com.zalnevo.predictor.beans.ethnicitybean.EthnicityPost;
import com.zalnevo.predictor.beans.ethnicitybean.EthnicityResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface EthnicityReportApi {
    @POST("api/v1//ethnicity/report/generate")
    Observable<EthnicityResult> generateReport(@Body EthnicityPost body);
}
