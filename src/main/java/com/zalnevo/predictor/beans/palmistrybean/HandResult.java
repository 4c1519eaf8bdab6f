/*
 * Palm-reading result that adds a list of HandInfo entries to the common BaseResultEntity fields;
 * the list is null until set and is returned as stored.
 */
package com.zalnevo.predictor.beans.palmistrybean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

import java.util.List;

/**
 * 手相预测结果
 */
public class HandResult extends BaseResultEntity {
    private List<HandInfo> hand_infos;

    public List<HandInfo> getHand_infos() {
        return hand_infos;
    }

    public void setHand_infos(List<HandInfo> hand_infos) {
        this.hand_infos = hand_infos;
    }
}
