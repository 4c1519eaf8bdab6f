/*
 * Configures a hand identity request on HttpConfig and builds its Retrofit call in createService.
 * The constructor sets no loading display, no cancelling, extra params "POST", a token equal to
 * the endpoint path, connect timeout 60 and zero retries.
 */
package com.zalnevo.predictor.palmistry.identify;

import com.zalnevo.predictor.beans.palmistrybean.HandPost;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class HandIdentityRequest extends HttpConfig {

    public HandPost post;

    public HandIdentityRequest(HttpCallback httpCallback, RxAppCompatActivity provider) {
        super(httpCallback, provider);
        setShowLoading(false);
        setCancelable(false);
        setExtraParams("POST");
        setToken("api/v1/hand/identity");
        setConnectTimeout(60);
        setRetryCount(0);
    }

    public void setPost(HandPost post) {
        this.post = post;
    }

    @Override
    public Observable createService(Retrofit retrofit) {
        // The post field at the time of this call becomes the @Body of identify, so setPost has to
        // be called first.
        return retrofit.create(HandIdentityApi.class).identify(post);
    }
}
