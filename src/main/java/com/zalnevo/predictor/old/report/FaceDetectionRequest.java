/*
 * Sends the face-detection POST through HttpConfig. The constructor fixes this call's settings,
 * setPost supplies the body, and createService builds the Rx Observable from a Retrofit instance.
 * The token string matches the path declared on FaceDetectionService, so change the two together.
 */
package com.zalnevo.predictor.old.report;

import com.zalnevo.predictor.beans.agedbean.FaceDetectionPost;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;

import retrofit2.Retrofit;

public class FaceDetectionRequest extends HttpConfig {

    /**
     * This is read only when createService runs, so call setPost before it or the body passed is
     * null.
     */
    public FaceDetectionPost post;

    public FaceDetectionRequest(HttpCallback httpCallback, com.trello.rxlifecycle.components.support.RxAppCompatActivity provider) {
        super(httpCallback, provider);
        setShowLoading(false);
        setCancelable(false);
        setExtraParams("POST");
        setSignKey("SIGN_KEY_PLACEHOLDER");
        setDesKey("DES_KEY_PLACEHOLDER");
        setConnectTimeout(60);
        setRetryCount(0);
        setBaseUrl("https://api-server.example/");
        setToken("api/v1/face/detect");
    }

    @Override
    public rx.Observable createService(Retrofit retrofit) {
        return retrofit.create(FaceDetectionService.class).detectFaces(post);
    }

    public void setPost(FaceDetectionPost post) {
        this.post = post;
    }
}
