/*
 * Configures and issues the past-life report call: the constructor sets transport options on
 * HttpConfig, setBean stores the payload, and createService builds the Retrofit call from
 * PastLifeApi with that payload, so setBean has to run before the service is created.
 */
package com.zalnevo.predictor.pastLife.report;

import com.zalnevo.predictor.beans.pastlifebean.PastLifeBean;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;

import retrofit2.Retrofit;

import rx.Observable;

public class PastLifeReportRequest extends HttpConfig {

    private PastLifeBean bean;

    public PastLifeReportRequest(HttpCallback callback, com.trello.rxlifecycle.components.support.RxAppCompatActivity lifecycleProvider) {
        super(callback, lifecycleProvider);
        // No loading indicator, and the flag below makes the request non-cancellable, with a 60
        // connect timeout and zero retries.
        setShowLoading(false);
        setCancelable(false);//设置是否可以退出
        setExtraParams("POST");
        setSignKey("SIGN_KEY_PLACEHOLDER");
        setDesKey("DES_KEY_PLACEHOLDER");
        setConnectTimeout(60);
        setRetryCount(0);
        setBaseUrl("http://api.example/");
        // The token is the same path that PastLifeReportApi declares in its POST annotation.
        setToken("api/v1/preexistence/report/generate");
    }

    public void setBean(PastLifeBean bean) {
        this.bean = bean;
    }

    @Override
    public Observable createService(Retrofit retrofit) {
        PastLifeReportApi service = retrofit.create(PastLifeReportApi.class);
        // Sends whichever bean was last passed to setBean.
        return service.generateReport(bean);
    }
}
