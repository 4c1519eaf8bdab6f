/*
 * Stand-in for AAkira ExpandableLayout (not served by Maven Central): a listener with empty
 * callbacks, to override only the ones needed.
 */
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }
}
