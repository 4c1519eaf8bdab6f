/*
 * Configures an HttpConfig for the face analysis report request and hands it the Retrofit call to
 * run. The constructor sets everything once: no loading indicator, not cancelable, a POST extra
 * parameter, sign and DES keys, a connect timeout of 60, zero retries, the base URL, and a token
 * equal to the endpoint path. setPost must come before createService, because createService reads
 * the post field when it builds the call.
 */
package com.zalnevo.predictor.faceanalysis.report;

import com.zalnevo.predictor.beans.faceanalysisbean.FaceanalysisPost;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;

import retrofit2.Retrofit;

import rx.Observable;

public class FaceAnalysisRequest extends HttpConfig {

    public void setPost(FaceanalysisPost post) {
        this.post = post;
    }

    private FaceanalysisPost post;

    public FaceAnalysisRequest(HttpCallback httpListener, com.trello.rxlifecycle.components.support.RxAppCompatActivity provider) {
        super(httpListener, provider);
        setShowLoading(false);
        setCancelable(false);
        setExtraParams("POST");
        setSignKey("YOUR_SIGN_KEY");
        setDesKey("YOUR_DES_KEY");
        setConnectTimeout(60);
        setRetryCount(0);
        setBaseUrl("http://face-api.example/");
        setToken("api/v1/appearance_analysis/report/generate");
    }

    @Override
    public Observable createService(Retrofit retrofit) {
        return retrofit.create(FaceAnalysisApi.class).generateReport(post);
    }
}
