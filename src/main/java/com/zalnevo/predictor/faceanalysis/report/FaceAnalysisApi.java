/*
 * Retrofit service declaration: generateReport posts a FaceanalysisPost as the request body to the
 * report generation path and emits the decoded FaceanalysisResult as an RxJava Observable.
 */
package com.zalnevo.predictor.faceanalysis.report;

import com.zalnevo.predictor.beans.faceanalysisbean.FaceanalysisPost;
import com.zalnevo.predictor.beans.faceanalysisbean.FaceanalysisResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FaceAnalysisApi {
    @POST("api/v1/appearance_analysis/report/generate")
    Observable<FaceanalysisResult> generateReport(@Body FaceanalysisPost faceanalysisPost);
}
