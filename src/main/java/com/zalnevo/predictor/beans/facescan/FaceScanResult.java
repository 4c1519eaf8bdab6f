/*
 * Response wrapper that adds a list of FaceScanInfo to the inherited status_result.
 */
package com.zalnevo.predictor.beans.facescan;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

import java.util.List;

public class FaceScanResult extends BaseResultEntity {
    private List<FaceScanInfo> face_infos;

    /**
     * Returns the stored list as is, without copying it; it is null until set.
     */
    public List<FaceScanInfo> getFace_scan_infos() {
        return face_infos;
    }

    public void setFace_scan_infos(List<FaceScanInfo> face_infos) {
        this.face_infos = face_infos;
    }
}
