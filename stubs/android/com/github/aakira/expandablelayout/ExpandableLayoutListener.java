/*
 * Stand-in for AAkira ExpandableLayout (com.github.aakira:expandablelayout, not served by Maven
 * Central): the listener of an expandable layout.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    /** Called before the layout starts to open. */
    void onPreOpen();

    /** Called before the layout starts to close. */
    void onPreClose();
}
