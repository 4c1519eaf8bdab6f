package com.zalnevo.predictor.pastLife.report;

import com.zalnevo.predictor.beans.pastlifebean.PastLifeBean;
import com.zalnevo.predictor.beans.pastlifebean.PastLifeResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.e_2;

public interface PastLifeReportApi {
    @POST("api/v1/preexistence/report/generate")
    e_2<PastLifeResult> generateReport(@Body PastLifeBean bean);
}
