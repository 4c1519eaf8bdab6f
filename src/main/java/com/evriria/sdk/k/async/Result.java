/*
 * Carries a task outcome as a status, an optional value and a message. The factories fix each
 * case: success holds a value with no message, while failure, timeout and error hold a message and
 * a null value.
 */
package com.evriria.sdk.k.async;

public class Result<T> {

	private ResultStatus status;
	private T value;
	private String message;

	/* Constructor */
	public Result(ResultStatus status, T value, String message) {
		this.status = status;
		this.value = value;
		this.message = message;
	}

	/**
	 * Only OK counts, so TIMED_OUT and ERROR are not successes.
	 */
	public boolean isSuccess() {
		return getStatus() == ResultStatus.OK;
	}

	/* Static factory methods */

	public static <T> Result<T> success(T value) {
		return new Result<T>(ResultStatus.OK, value, null);
	}

	public static <T> Result<T> failure(String message) {
		return new Result<T>(ResultStatus.FAILED, null, message);
	}

	public static <T> Result<T> timeout() {
		return new Result<T>(ResultStatus.TIMED_OUT, null, "Task timed out");
	}

	public static <T> Result<T> error(String error) {
		return new Result<T>(ResultStatus.ERROR, null, error);
	}

	/* Getters */

	public ResultStatus getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
