/*
 * Response object that holds the inherited status_result plus the AppearanceAnalyseReportDTO in
 * report, which is null until set.
 */
package com.zalnevo.predictor.beans.faceanalysisbean;

import com.zalnevo.predictor.beans.httpcontrolbean.BaseResultEntity;

public class FaceanalysisResult extends BaseResultEntity {
    public AppearanceAnalyseReportDTO report;

    public AppearanceAnalyseReportDTO getReport() {
        return report;
    }

    public void setReport(AppearanceAnalyseReportDTO report) {
        this.report = report;
    }
}
