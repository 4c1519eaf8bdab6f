/*
 * Response object that pairs the inherited status_result with an EthnicityReportDTO, which stays
 * null until setEthnicity_report is called.
 */
package com.zalnevo.predictor.beans.ethnicitybean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

public class EthnicityResult extends BaseResultEntity {
    private EthnicityReportDTO ethnicity_report;

    public EthnicityReportDTO getEthnicity_report() {
        return ethnicity_report;
    }

    public void setEthnicity_report(EthnicityReportDTO ethnicity_report) {
        this.ethnicity_report = ethnicity_report;
    }
}
