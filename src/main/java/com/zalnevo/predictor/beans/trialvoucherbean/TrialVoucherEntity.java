/*
 * Request for trial coupons. type chooses between querying the server (TYPE_QUERY, 0) and claiming
 * a coupon (TYPE_RECEIVE, 1), and coupons_type names the kind, day or comment. Nothing here
 * enforces those values, and type defaults to 0, the query case.
 */
package com.zalnevo.predictor.beans.trialvoucherbean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseEnity;

/**
 * 试用券
 */
public class TrialVoucherEntity extends BaseEnity {

    /**
     * 试用券 ------ 服务器查询
     */
    public static final int TYPE_QUERY = 0;
    /**
     * 试用券 ------ 领取
     */
    public static final int TYPE_RECEIVE = 1;

    /**
     * 试用券 天数----- 类型
     */
    public static final String COUPONS_TYPE_DAY = "day";

    /**
     * 试用券 评论----- 类型
     */
    public static final String COUPONS_TYPE_COMMENT = "comment";

    /**
     * 试用券 类型
     */
    private String coupons_type;

    /**
     * 查询 or 获取券
     */
    private int type;

    public String getCoupons_type() {
        return coupons_type;
    }

    public void setCoupons_type(String coupons_type) {
        this.coupons_type = coupons_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
