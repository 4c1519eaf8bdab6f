/*
 * Request body that carries only the device block filled by BaseEnity's constructor.
 */
package com.zalnevo.predictor.beans.crystalballbean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseEnity;

public class CrystalBallPostEntity extends BaseEnity {

}
