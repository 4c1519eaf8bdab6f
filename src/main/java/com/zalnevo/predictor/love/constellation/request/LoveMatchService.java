/*
 * Retrofit interface that POSTs a LovePostEntity as the request body to the love match path and
 * emits the parsed LoveMatchResult.
 */
package com.zalnevo.predictor.love.constellation.request;

import com.zalnevo.predictor.beans.lovebean.LoveMatchResult;
import com.zalnevo.predictor.beans.lovebean.LovePostEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LoveMatchService {
    @POST("api/v1/match/love")
    Observable<LoveMatchResult> postMatch(@Body LovePostEntity loveCookies);
}
