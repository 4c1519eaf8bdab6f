/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnevo.predictor.placeholder;

public class EmptyHolder {
}
