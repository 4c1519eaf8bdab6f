/*
 * Declares a Retrofit endpoint that POSTs a CrystalBallPostEntity as the request body to the daily
 * crystal path and emits the CrystalBallResult as an RxJava Observable.
 */
package com.zalnevo.predictor.crystalball.daily;

import com.zalnevo.predictor.beans.crystalballbean.CrystalBallPostEntity;
import com.zalnevo.predictor.beans.crystalballbean.CrystalBallResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CrystalBallApi {
    @POST("api/v1/daycrystal")
    Observable<CrystalBallResult> postDailyCrystalBall(@Body CrystalBallPostEntity entity);
}
