/*
 * Configures a POST request for the face explain endpoint through the HttpConfig setters. When the
 * base class asks for the service, it builds the call from FaceScanApi using the current body.
 */
package com.zalnevo.predictor.facescan.explain;

import com.zalnevo.predictor.beans.facescan.FaceScanPost;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;

import retrofit2.Retrofit;

import rx.Observable;

public class FaceScanExplainRequest extends HttpConfig {

    public FaceScanPost body;

    public FaceScanExplainRequest(HttpCallback httpCallback, com.trello.rxlifecycle.components.support.RxAppCompatActivity lifecycle) {
        super(httpCallback, lifecycle);
        setShowLoading(false);
        setCancelable(false);
        setExtraParams("POST");
        setToken("api/v1/face/explain");
        setConnectTimeout(60);
        setRetryCount(0);
    }

    @Override
    public Observable createService(Retrofit retrofit) {
        // Reads body at the moment the service is built, so setBody has to run before the request
        // is made.
        return retrofit.create(FaceScanApi.class).explain(body);
    }

    public void setBody(FaceScanPost body) {
        this.body = body;
    }
}
