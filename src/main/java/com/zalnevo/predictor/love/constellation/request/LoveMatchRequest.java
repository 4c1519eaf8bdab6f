/*
 * Configures a POST to the love match endpoint that shows a loading indicator the user cannot
 * cancel. The caller must set postEntity before the request runs, because createService sends it
 * as the body through LoveMatchService.
 */
package com.zalnevo.predictor.love.constellation.request;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.beans.lovebean.LovePostEntity;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class LoveMatchRequest extends HttpConfig {

    /**
     * Left null until setPostEntity is called; whatever it holds when createService runs becomes
     * the request body.
     */
    public LovePostEntity postEntity;

    public LoveMatchRequest(HttpCallback aHttpCallback, RxAppCompatActivity aRxAppCompatActivity) {
        super(aHttpCallback, aRxAppCompatActivity);
        setShowLoading(true);
        setCancelable(false);
        setExtraParams("POST");
        setToken("api/v1/match/love");
        setSessionId(aRxAppCompatActivity.getResources().getString(R.string.bu));
    }

    @Override
    public Observable createService(Retrofit aRetrofit) {
        return aRetrofit.create(LoveMatchService.class).postMatch(postEntity);
    }

    public void setPostEntity(LovePostEntity aPostEntity)
    {
        postEntity = aPostEntity;
    }
}
