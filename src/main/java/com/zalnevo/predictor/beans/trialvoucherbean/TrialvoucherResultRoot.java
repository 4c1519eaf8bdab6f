package com.zalnevo.predictor.beans.trialvoucherbean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

/**
 * Reply of api/v1/freecoupons: how many vouchers of the asked type this device has received.
 */
public class TrialvoucherResultRoot extends BaseResultEntity {
    private int times;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
