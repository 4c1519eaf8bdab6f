package com.zalnevo.predictor.beans.httpcontrolbean;

import java.io.Serializable;

/**
 * Outcome of a server call: a code such as SUCCESS, FAIL, FACE_NOT_FOUND or TIME_LIMIT, and a
 * message. Callers read the code through the field or the getter alike.
 */
public class StatusResult implements Serializable {
    public String status_code;
    public String message;

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
