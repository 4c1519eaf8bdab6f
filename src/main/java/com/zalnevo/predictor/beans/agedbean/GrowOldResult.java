/*
 * Aging response that adds an OldReportDTO to the fields of BaseResultEntity; it stays null until
 * set.
 */
package com.zalnevo.predictor.beans.agedbean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

public class GrowOldResult extends BaseResultEntity {

    private OldReportDTO old_report;

    public OldReportDTO getOld_report() {
        return old_report;
    }

    public void setOld_report(OldReportDTO old_report) {
        this.old_report = old_report;
    }
}
