/*
 * Configures a single HTTP request for the ethnicity report endpoint. The constructor fixes every
 * option on the HttpConfig base: no loading dialog, not cancelable, a 60 connect timeout and zero
 * retries. setBody stores the payload, and createService turns it into the Retrofit call.
 */
package com.zalnevo.predictor.ethnicityanalyzer.api;

import com.zalnevo.predictor.beans.ethnicitybean.EthnicityPost;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Request that generates an ethnicity report.
 */
public class EthnicityReportRequest extends HttpConfig {

    private EthnicityPost body;

    /**
     * createService reads this field when it runs, so the body must be set before that happens.
     */
    public void setBody(EthnicityPost body){
        this.body = body;
    }

    public EthnicityReportRequest(HttpCallback httpCallback, com.trello.rxlifecycle.components.support.RxAppCompatActivity lifecycleProvider) {
        super(httpCallback,lifecycleProvider);
        setShowLoading(false);
        setCancelable(false);
        setExtraParams("POST");
        setSignKey("YOUR_SIGN_KEY");
        setDesKey("YOUR_DES_KEY");
        setConnectTimeout(60);
        setRetryCount(0);
        setBaseUrl("https://api.example/");
        setToken("api/v1//ethnicity/report/generate");
    }

    @Override
    public Observable createService(Retrofit retrofit) {
        return retrofit.create(EthnicityReportApi.class).generateReport(body);
    }
}
