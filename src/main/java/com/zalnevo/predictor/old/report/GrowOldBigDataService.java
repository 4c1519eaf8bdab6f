/*
 * Retrofit declaration of the big-data report POST: the post argument becomes the body, and the
 * reply arrives as an Observable.
 */
package com.zalnevo.predictor.old.report;

import com.zalnevo.predictor.beans.agedbean.GrowOldPost;
import com.zalnevo.predictor.beans.agedbean.GrowOldResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GrowOldBigDataService {

    @POST("api/v1/old/bigdata/report/generate")
    rx.Observable<GrowOldResult> generateReport(@Body GrowOldPost post);
}
