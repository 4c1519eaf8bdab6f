/*
 * Face detection response that adds a list of FaceInfo to the fields of BaseResultEntity.
 */
package com.zalnevo.predictor.beans.agedbean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;
import com.zalnevo.predictor.beans.httpcontrolbean.FaceInfo;

import java.util.List;

/**
 * 人脸识别 返回结果
 */
public class FaceDetectionResult extends BaseResultEntity {

    /**
     * Null until it is set or filled from the response.
     */
    private List<FaceInfo> face_info;

    public List<FaceInfo> getFace_info() {
        return face_info;
    }

    public void setFace_info(List<FaceInfo> face_info) {
        this.face_info = face_info;
    }
}
