/*
 * Retrofit declaration of the face-detection POST: the post argument becomes the body, and the
 * reply arrives as an Observable.
 */
package com.zalnevo.predictor.old.report;

import com.zalnevo.predictor.beans.agedbean.FaceDetectionPost;
import com.zalnevo.predictor.beans.agedbean.FaceDetectionResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FaceDetectionService {

    @POST("api/v1/face/detect")
    rx.Observable<FaceDetectionResult> detectFaces(@Body FaceDetectionPost post);
}
