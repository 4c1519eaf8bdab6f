/*
 * Declares the Retrofit endpoint that posts a HandPost body to api/v1/hand/identity and returns
 * the parsed HandResult as an RxJava Observable.
 */
package com.zalnevo.predictor.palmistry.identify;

import com.zalnevo.predictor.beans.palmistrybean.HandPost;
import com.zalnevo.predictor.beans.palmistrybean.HandResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HandIdentityApi {
    @POST("api/v1/hand/identity")
    Observable<HandResult> identify(@Body HandPost handPost);
}
