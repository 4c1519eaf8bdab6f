/*
 * Configures an HttpConfig request for the daily crystal ball POST. The constructor sets the
 * loading and cancel flags, the method, the base URL, the token path and a session id from a
 * string resource. createService then builds the CrystalBallApi call.
 */
package com.zalnevo.predictor.crystalball.daily;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.beans.crystalballbean.CrystalBallPostEntity;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpConfig;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class DailyCrystalBallRequest extends HttpConfig{
    public CrystalBallPostEntity postEntity;

    public DailyCrystalBallRequest(HttpCallback cb, RxAppCompatActivity context) {
        super(cb, context);
        setShowLoading(true);
        setCancelable(true);
        setExtraParams("POST");
        setBaseUrl("http://api.example/");
        setToken("api/v1/daycrystal");
        setSessionId(context.getResources().getString(R.string.bu));
    }

    @Override
    public Observable createService(Retrofit retrofit) {
        // postEntity is passed when this runs, so setPostEntity has to be called before the
        // service is created.
        return retrofit.create(CrystalBallApi.class).postDailyCrystalBall(postEntity);
    }

    public void setPostEntity(CrystalBallPostEntity entity) {
        postEntity = entity;
    }
}
