/*
 * Declares the Retrofit endpoint that posts a FaceScanPost body to api/v1/face/explain and emits
 * the FaceScanResult as an RxJava Observable.
 */
package com.zalnevo.predictor.facescan.explain;

import com.zalnevo.predictor.beans.facescan.FaceScanPost;
import com.zalnevo.predictor.beans.facescan.FaceScanResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FaceScanApi {
    @POST("api/v1/face/explain")
    Observable<FaceScanResult> explain(@Body FaceScanPost post);
}
