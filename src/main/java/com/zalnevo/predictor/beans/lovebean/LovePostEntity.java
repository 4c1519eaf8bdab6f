/*
 * Carries the two star-sign ids of a match request, one for the user and one for the partner,
 * added to whatever BaseEnity contributes. Both ids default to 0 until set, and no range is
 * checked here.
 */
package com.zalnevo.predictor.beans.lovebean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseEnity;

/**
 * 星座匹配请求参数
 */
public class LovePostEntity extends BaseEnity {
    //用户的星座
    private int constellation1_id;
    //合拍用户的星座
    private int constellation2_id;

    public int getConstellation1_id() {
        return constellation1_id;
    }

    public void setConstellation1_id(int constellation1_id) {
        this.constellation1_id = constellation1_id;
    }

    public int getConstellation2_id() {
        return constellation2_id;
    }

    public void setConstellation2_id(int constellation2_id) {
        this.constellation2_id = constellation2_id;
    }
}
