/*
 * Empty class with no fields or methods, carrying no behavior.
 */
package com.zalnevo.predictor.svip.subscription;

public class SubscribeStub {
}
