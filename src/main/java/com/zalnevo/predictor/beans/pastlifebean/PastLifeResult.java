/*
 * Past-life reply: the common BaseResultEntity fields plus one report object, reachable both as a
 * public field and through its getter and setter.
 */
package com.zalnevo.predictor.beans.pastlifebean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

public class PastLifeResult extends BaseResultEntity {
    public PreexistenceMergeReportDTO report;

    public PreexistenceMergeReportDTO getReport() {
        return report;
    }

    public void setReport(PreexistenceMergeReportDTO report) {
        this.report = report;
    }
}
