package com.evriria.sdk.k.async;

/**
 * How a task ended: with a value, with a failure, past its timeout, or with an error.
 */
public enum ResultStatus {
	OK, FAILED, TIMED_OUT, ERROR
}
