package com.zalnevo.predictor.svip.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
}
