/*
 * Base for response objects: each subclass, such as EthnicityResult or FaceScanResult, inherits
 * its StatusResult in status_result.
 */
package com.zalnevo.predictor.beans.httpcontrolbean;

import java.io.Serializable;

public class BaseResultEntity implements Serializable {
    public StatusResult status_result;

    public StatusResult getStatus_result() {
        return status_result;
    }

    public void setStatus_result(StatusResult status_result) {
        this.status_result = status_result;
    }
}
