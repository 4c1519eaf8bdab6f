package com.evriria.sdk.view;

/**
 * A view that shows an ad; it is kept in the ViewRegistry while it does.
 */
public interface AdView {
}
